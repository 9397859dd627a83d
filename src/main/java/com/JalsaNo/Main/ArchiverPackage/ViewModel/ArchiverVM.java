/*
 * Runs archiver requests through Retrofit and hands their results on. connectToArchiver maps the
 * core's subject and type to an action and makes sure a token exists, fetching one through
 * Authorization when needed; perform then starts the matching asynchronous calls. Each result goes
 * its own way: the application list into a LiveData that screens observe, branding into
 * MTBranding, the branding image into the splash file, and the message history into the chat
 * database, followed by a reload of the open ChatActivity. The same SimpleEventBus instance is
 * handed to every API.getApi call and to Authorization.
 */
package com.JalsaNo.Main.ArchiverPackage.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.JalsaNo.DB.DbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Main.ArchiverPackage.ArchiverResponse;
import com.JalsaNo.Main.ArchiverPackage.ERemoteActions;
import com.JalsaNo.Main.ArchiverPackage.ERemoteActions.ERemoteActionType;
import com.JalsaNo.Main.ArchiverPackage.Model.ApplicationInformation;
import com.JalsaNo.Main.ArchiverPackage.Model.Authorization;
import com.JalsaNo.Main.ArchiverPackage.Model.ClientInfo;
import com.JalsaNo.Main.ArchiverPackage.Model.IMMessage;
import com.JalsaNo.Main.ArchiverPackage.SimpleEventBus;
import com.JalsaNo.Main.IM.ChatActivity;
import com.JalsaNo.Main.IM.MessagesThread;
import com.JalsaNo.Main.MTBranding;
import com.JalsaNo.Main.ui.SplashImageView;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.Log;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Archiver data for the screens: the application white list (kiosk_white_list of
 * GET /getApplicationList), and the event bus that carries upload and download progress. Also does
 * what the core asks of the archiver (connectToArchiver): branding, branding image, keys, the
 * application list and the message history.
 */
public class ArchiverVM extends ViewModel {
    private static final String TAG = "PTT " + ArchiverVM.class.getSimpleName();

    /**
     * One bus per ViewModel, so it lives as long as the ViewModel does; every request built here
     * gets this same instance.
     */
    private final SimpleEventBus eventBus = new SimpleEventBus();
    /**
     * Holds the last white list. null is posted whenever a request fails, so observers must handle
     * null as well as a list.
     */
    private final MutableLiveData<List<ApplicationInformation.AppList>> applicationInfo = new MutableLiveData<>();

    public LiveData<List<ApplicationInformation.AppList>> getApplicationInfo() {
        return applicationInfo;
    }

    public SimpleEventBus getEventBus() {
        return eventBus;
    }

    private void requestApplicationList(final Context context) {
        // The token saved in PTT_PREFS under archiver_token; when none was stored it is an empty
        // string, which is passed on as it is.
        String token = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).getString("archiver_token", "");
        API.getApi(context, eventBus)
                .getAppInfo(token, ERemoteActionType.BRANDING_APPLICATION_LIST.getType())
                .enqueue(new Callback<ApplicationInformation>() {
                    @Override
                    public void onResponse(Call<ApplicationInformation> call, Response<ApplicationInformation> response) {
                        // A non-2xx answer and an empty body both count as failure.
                        if (response.isSuccessful() && response.body() != null) {
                            // postValue may be called from any thread; observers get the value on
                            // the main thread, and when several posts come quickly only the latest
                            // is delivered.
                            applicationInfo.postValue(response.body().whiteAppForKisokList);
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

    /**
     * Kept here: MessagesThread holds its listener only weakly.
     */
    private final MessagesThread.MessagesThreadListener historyListener = new MessagesThread.MessagesThreadListener() {
        @Override
        public void onTaskFinished(boolean reloadMessages) {
            // reloadMessages is only logged: the open conversation is reloaded whether or not new
            // unread messages arrived.
            Log.v(TAG, "archived messages stored, new unread: " + reloadMessages);
            // reload changes views, so it is posted to the main looper instead of running on
            // whatever thread calls this listener.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // getOpen is null when no conversation is resumed, and then nothing is
                    // reloaded.
                    if (ChatActivity.getOpen() != null)
                        ChatActivity.getOpen().reload();
                }
            });
        }
    };

    /**
     * What the core asks for (iprs_ui_connect_to_archiver, and (0, 0) once it set the archiver
     * URL): a token when there is none for this sign-in (archiver_time_stamp_token 0), then the
     * action ERemoteActions.fromInteger names; ALL_DATA is all of them and the message history.
     * Call on a thread with a Looper.
     */
    public void connectToArchiver(final Context context, int subject, int type) {
        // A null action means fromInteger knows no action for this pair. Both that case and an
        // archiver without a URL (isApiAvailable false) end the call after one log line.
        final ERemoteActionType action = ERemoteActions.fromInteger(subject, type);
        if (action == null || !API.isApiAvailable()) {
            Log.v(TAG, "archiver action " + subject + "/" + type + " not done: " + action + ", url " + API.getBaseUrl());
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
        // Authorization is skipped only when there is both a stored token and a nonzero token
        // timestamp; if either is missing, a fresh token is fetched first.
        if (!prefs.getString("archiver_token", "").isEmpty() && prefs.getLong("archiver_time_stamp_token", 0) != 0) {
            perform(context, action);
            return;
        }
        // On success the action runs; a failure is only logged and is not retried.
        Authorization authorization = new Authorization(context, eventBus);
        authorization.setCallback(new Authorization.IAuthResponse() {
            @Override
            public void onAuthSucceed(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons) {
                perform(context, action);
            }

            @Override
            public void onAuthFailure(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons, boolean isNetworkFail) {
                Log.e(TAG, "authorization for " + action + " failed, network failure: " + isNetworkFail);
            }
        });
        // The token request runs asynchronously, so on this path connectToArchiver returns before
        // perform is reached.
        authorization.fetchToken(null, null);
    }

    private void perform(Context context, ERemoteActionType action) {
        // ALL_DATA starts five independent requests at once. They finish in any order, and one
        // failing does not stop the others. Action types not listed here fall to default and are
        // only logged.
        switch (action) {
            case ALL_DATA:
                fetchClientInfo(context);
                fetchBrandingImage(context);
                fetchKeys(context);
                requestApplicationList(context);
                fetchHistory(context);
                break;
            case BRANDING_INFO:
                fetchClientInfo(context);
                break;
            case BRANDING_CLIENT_IMAGE:
                fetchBrandingImage(context);
                break;
            case BRANDING_APPLICATION_LIST:
                requestApplicationList(context);
                break;
            case UPDATE_KEYS:
                fetchKeys(context);
                break;
            default:
                Log.v(TAG, "archiver action " + action + " not handled");
        }
    }

    private void fetchClientInfo(final Context context) {
        API.getApi(context, eventBus).getClientInfo().enqueue(new Callback<ClientInfo>() {
            @Override
            public void onResponse(Call<ClientInfo> call, Response<ClientInfo> response) {
                // The parsed ClientInfo goes straight to MTBranding; a failed answer is only
                // logged.
                if (response.isSuccessful() && response.body() != null)
                    MTBranding.getInstance(context).setBrandingFromServer(response.body());
                else
                    Log.e(TAG, "client info request failed: " + response.code());
            }

            @Override
            public void onFailure(Call<ClientInfo> call, Throwable t) {
                Log.e(TAG, "client info request failed: " + t.getMessage());
            }
        });
    }

    /**
     * The organisation's image becomes the splash image (<ext files>/<APP_FOLDER_NAME>/splash.png).
     */
    private void fetchBrandingImage(final Context context) {
        API.getApi(context, eventBus).getBrandingImage().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed answer returns before any file is opened, so an earlier splash image
                // stays where it is.
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e(TAG, "branding image request failed: " + response.code());
                    return;
                }
                try {
                    // The folder is created on first use. If it cannot be made, opening the stream
                    // below throws and the catch logs it.
                    File dir = context.getExternalFilesDir(FileLogManager.APP_FOLDER_NAME);
                    if (!dir.exists())
                        dir.mkdirs();
                    // The path is built by plain concatenation, with no separator added here, and
                    // an existing file of that name is overwritten.
                    FileOutputStream out = new FileOutputStream(dir.getPath() + SplashImageView.SPLASH_IMAGE_NAME);
                    try {
                        // bytes() reads the whole image into memory before it is written.
                        out.write(response.body().bytes());
                    } finally {
                        // Closed in finally, so the file handle is released even when the write
                        // fails.
                        out.close();
                    }
                    // Reached only after a complete write, so the splash view is told only of a
                    // stored image.
                    SplashImageView.onSplashImageChanged();
                } catch (Exception e) {
                    Log.e(TAG, "branding image not stored: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "branding image request failed: " + t.getMessage());
            }
        });
    }

    /**
     * Nothing in the app takes the keys yet: they are fetched and their arrival logged.
     */
    private void fetchKeys(Context context) {
        API.getApi(context, eventBus).getKeys().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is not read; the HTTP code is logged whether it signals success or not.
                Log.v(TAG, "keys request answered " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "keys request failed: " + t.getMessage());
            }
        });
    }

    /**
     * All archived messages of this user into the chat database (MessagesThread).
     */
    private void fetchHistory(final Context context) {
        // The user id is the keep-alive connection's ID, turned into text for the request.
        String userId = String.valueOf(TCPKeekAliveService.theTCPConnectionInfo.getID());
        API.getApi(context, eventBus).getMessagesByUserID(userId, null, null).enqueue(new Callback<List<IMMessage>>() {
            @Override
            public void onResponse(Call<List<IMMessage>> call, Response<List<IMMessage>> response) {
                // Each successful answer starts a new MessagesThread with its own DbAdapter, so
                // storing runs on that thread. The shared historyListener then triggers the chat
                // reload.
                if (response.isSuccessful() && response.body() != null)
                    new MessagesThread(new DbAdapter(context), response.body()).setListener(historyListener).start();
                else
                    Log.e(TAG, "history request failed: " + response.code());
            }

            @Override
            public void onFailure(Call<List<IMMessage>> call, Throwable t) {
                Log.e(TAG, "history request failed: " + t.getMessage());
            }
        });
    }
}
