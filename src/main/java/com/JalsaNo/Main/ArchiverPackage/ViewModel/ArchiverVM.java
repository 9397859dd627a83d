package com.JalsaNo.Main.ArchiverPackage.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Main.ArchiverPackage.ArchiverResponse;
import com.JalsaNo.Main.ArchiverPackage.ERemoteActions.ERemoteActionType;
import com.JalsaNo.Main.ArchiverPackage.Model.ApplicationInformation;
import com.JalsaNo.Main.ArchiverPackage.Model.Authorization;
import com.JalsaNo.Main.ArchiverPackage.SimpleEventBus;
import com.JalsaNo.Util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Archiver data for the screens: the application white list (kiosk_white_list of
 * GET /getApplicationList), and the event bus that carries upload and download progress.
 */
public class ArchiverVM extends ViewModel {
    private static final String TAG = "PTT " + ArchiverVM.class.getSimpleName();

    private final SimpleEventBus eventBus = new SimpleEventBus();
    private final MutableLiveData<List<ApplicationInformation.AppList>> applicationInfo = new MutableLiveData<>();

    public LiveData<List<ApplicationInformation.AppList>> getApplicationInfo() {
        return applicationInfo;
    }

    public SimpleEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Loads the white list with the stored archiver token. When there is none, or the archiver
     * refuses it, a new token is fetched once and the list asked for again. A failure publishes
     * null. Call on a thread with a Looper (Authorization needs one).
     */
    public void fetchApplicationList(final Context context) {
        if (!API.isApiAvailable()) {
            Log.v(TAG, "no archiver url, application list not fetched");
            return;
        }
        final Authorization authorization = new Authorization(context, eventBus);
        authorization.setCallback(new Authorization.IAuthResponse() {
            @Override
            public void onAuthSucceed(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons) {
                requestApplicationList(context, null);
            }

            @Override
            public void onAuthFailure(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons, boolean isNetworkFail) {
                Log.e(TAG, "authorization failed, network failure: " + isNetworkFail);
                applicationInfo.postValue(null);
            }
        });

        SharedPreferences prefs = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        if (prefs.getString("archiver_token", "").isEmpty()) {
            authorization.fetchToken(null, null);
        } else {
            requestApplicationList(context, authorization);
        }
    }

    /**
     * authorization is null once a new token was fetched, so a second refusal ends the attempt.
     */
    private void requestApplicationList(final Context context, final Authorization authorization) {
        String token = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).getString("archiver_token", "");
        API.getApi(context, eventBus)
                .getAppInfo(token, ERemoteActionType.BRANDING_APPLICATION_LIST.getType())
                .enqueue(new Callback<ApplicationInformation>() {
                    @Override
                    public void onResponse(Call<ApplicationInformation> call, Response<ApplicationInformation> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            applicationInfo.postValue(response.body().whiteAppForKisokList);
                        } else if ((response.code() == 401 || response.code() == 403) && authorization != null) {
                            authorization.fetchToken(null, null);
                        } else {
                            Log.e(TAG, "application list request failed: " + response.code());
                            applicationInfo.postValue(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApplicationInformation> call, Throwable t) {
                        Log.e(TAG, "application list request failed: " + t.getMessage());
                        applicationInfo.postValue(null);
                    }
                });
    }
}
