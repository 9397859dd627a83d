/*
 * Adds the stored archiver token as an api_key query parameter to outgoing requests, except auth
 * requests and URLs that already carry api_key.
 */
package com.JalsaNo.Main.ArchiverPackage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryInterceptor implements Interceptor {

    private static final String API_KEY = "api_key";
    private static final String AUTH = "auth";
    /**
     * Static, so each new interceptor replaces the preferences used by all instances.
     */
    private static SharedPreferences sharedPreferences;

    public QueryInterceptor(Context context) {
        sharedPreferences = context.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.url().encodedPath().startsWith("/" + AUTH + "/")) {
            return chain.proceed(original);
        }
        HttpUrl originalHttpUrl = original.url();
        // Matches api_key= anywhere in the URL, so a key the caller supplies, as getAppInfo does,
        // is kept and not duplicated.
        if (originalHttpUrl.toString().contains("api_key=")) {
            return chain.proceed(original);
        }

        // An absent token is sent as an empty api_key.
        HttpUrl url = originalHttpUrl.newBuilder()
                .addQueryParameter(API_KEY, sharedPreferences.getString("archiver_token", ""))
                .build();

        // Request customization: add api key query parameter
        Request.Builder requestBuilder = original.newBuilder()
                .url(url);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
