/*
 * Obtains an archiver user token over Retrofit, either by IMSI or by a stored user name and
 * password. It stores the token, with the time it was fetched, in the PTT_PREFS preferences and
 * reports the outcome to the single IAuthResponse set through setCallback. fetchTokenAfterDelay
 * posts a runnable on a Handler that later calls fetchToken, and cancelHandlerCallbacks drops any
 * such pending runs. The ArchiverResponse and JSON map given to a fetch are not used by the
 * request; they are handed back unchanged to the callback so the caller can resume its work.
 */
package com.JalsaNo.Main.ArchiverPackage.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Main.ArchiverPackage.ArchiverResponse;
import com.JalsaNo.Main.ArchiverPackage.ERemoteActions.ERemoteActionType;
import com.JalsaNo.Main.ArchiverPackage.SimpleEventBus;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Util.Log;

import java.net.ConnectException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Authorization {
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so it is shared by all instances and each constructor replaces it. The no-argument
     * Handler binds to the constructing thread's Looper, so construction must happen on a thread
     * that has one.
     */
    private static Handler authHandler;
    private IAuthResponse authResponse = null;
    private SimpleEventBus eventBus;

    public interface IAuthResponse {
        void onAuthSucceed(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons);

        void onAuthFailure(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons, boolean isNetworkFail);
    }

    public Authorization(Context context, SimpleEventBus eventBus) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        this.eventBus = eventBus;
        authHandler = new Handler();
    }

    public void cancelHandlerCallbacks() {
        authHandler.removeCallbacksAndMessages(null);
    }

    public void fetchToken(@Nullable ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons) {
        Callback<Token> callback = new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response1) {
                // A non-2xx HTTP status lands here with isSuccessful false and is reported with
                // isNetworkFail false, unlike the transport errors that reach onFailure.
                if (response1.isSuccessful()) {
                    Token token = response1.body();
                    Log.v("PTT", getClass().getName() + " successfully get token");

                    synchronized (this) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The timestamp is written next to the token so its age can be judged
                        // later; apply() saves asynchronously.
                        editor.putLong("archiver_time_stamp_token", System.currentTimeMillis());
                        editor.putString("archiver_token", token.getToken());
                        editor.apply();
                    }

                    if (authResponse != null)
                        authResponse.onAuthSucceed(response, jsons);
                } else {
                    try {
                        Log.e("PTT", getClass().getName() + " " + response1.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (authResponse != null)
                        authResponse.onAuthFailure(response, jsons, false);
                }
            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                Log.e("PTT", getClass().getName() + " call req failed with url "
                        + call.request().url() + ", reason: " + t.getMessage());
                // With no callback set, a failure is only logged and the API protocol is left
                // unchanged.
                if (authResponse != null) {
                    if (t instanceof ConnectException ||
                            t instanceof SSLHandshakeException) {
                        API.changeAPIProtocol();
                    }

                    authResponse.onAuthFailure(response, jsons, true);
                }
            }
        };

        Call<Token> token;
        // IMSI sign-in is the default when the flag was never stored. Only an explicit false
        // switches to the saved credentials, which fall back to empty strings.
        if (sharedPreferences.getBoolean("sign_in_with_imsi", true)) {
            Log.v("PTT", getClass().getName() + " try login with imsi: use imsi explicitly="
                    + sharedPreferences.getBoolean("sign_in_with_imsi",
                    false));
            token = API.getApi(context, eventBus).getUserToken(JalsaNoMain.getImsiString());
        } else {
            String userName = sharedPreferences.getString("userName", "");
            String password = sharedPreferences.getString("password", "");
            token = API.getApi(context, eventBus).getUserToken(userName, password);
        }

        // enqueue runs the request asynchronously, and the result arrives in the callback above.
        token.enqueue(callback);
    }

    public void fetchTokenAfterDelay(long timeMills,
                                     @Nullable ArchiverResponse response,
                                     Map<ERemoteActionType, JSONObject> jsons) {
        authHandler.postDelayed(new MyRunnable(response, jsons), timeMills);
    }

    private class MyRunnable implements Runnable {
        private ArchiverResponse response;
        private Map<ERemoteActionType, JSONObject> jsons;

        public MyRunnable(@Nullable ArchiverResponse response,
                          Map<ERemoteActionType, JSONObject> jsons) {
            this.response = response;
            this.jsons = jsons;
        }

        @Override
        public void run() {
            Log.v("PTT", "fetch token archiver request after delay");
            fetchToken(response, jsons);
        }
    }

    public void setCallback(IAuthResponse authResponse) {
        this.authResponse = authResponse;
    }
}
