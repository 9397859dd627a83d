/*
 * Holds one lazily built Retrofit client for the archiver server, shared statically across the
 * app, together with the base URL it targets. setBaseUrl, testUrl and changeAPIProtocol change
 * base_url. setBaseUrl and changeAPIProtocol also clear api, so the next getApi call rebuilds the
 * client against the new address. getApi sets up OkHttp with a disk cache, the API-key and
 * progress interceptors and long timeouts, then has Retrofit generate ArchiverAPI. allowChangeUrl
 * records whether the last address given was a bare host, the only case in which switching between
 * http and https is allowed.
 */
package com.JalsaNo.Main.ArchiverPackage;

import android.content.Context;

import com.JalsaNo.Main.ArchiverPackage.Model.ApplicationInformation;
import com.JalsaNo.Main.ArchiverPackage.Model.ClientInfo;
import com.JalsaNo.Main.ArchiverPackage.Model.IMMessage;
import com.JalsaNo.Main.ArchiverPackage.Model.Token;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public class API {

    private final static long CACHE_SIZE_BYTES = 10 * 1024 * 1024; // 10 MiB

    private static String base_url = "";
    private static boolean allowChangeUrl = true;

    private static ArchiverAPI api;

    /**
     * Retrofit endpoints of the archiver server. Those marked Cache-Control: no-cache make OkHttp
     * revalidate with the server instead of answering from the cache set up in getApi. Paths under
     * /auth/ go out without the api_key parameter that QueryInterceptor adds to other requests.
     */
    public interface ArchiverAPI {

        @GET("/auth/{sip}/{password}")
        @Headers("Cache-Control: no-cache")
        Call<Token> getUserToken(@Path("sip") String sip, @Path("password") String password);

        @GET("/auth/{imsi}")
        @Headers("Cache-Control: no-cache")
        Call<Token> getUserToken(@Path("imsi") String imsi);

        @Multipart
        @Headers("Cache-Control: no-cache")
        @POST("/uploadMedia")
        Call<JsonElement> uploadMedia(@Header("file-path") String filePath, @Query("receiver_id") long receiverId,
                                      @Part MultipartBody.Part postMedia);

        @Headers("Cache-Control: no-cache")
        @GET("/getClientInfo")
        Call<ClientInfo> getClientInfo();

        @GET("/getMessagesByUserID")
        Call<List<IMMessage>> getMessagesByUserID(@Query("user_id") String user_id,
                                                  @Query("start_time") String start_time,
                                                  @Query("end_time") String end_time);

        /**
         * Streamed, so large media is not held in memory. Range asks the server to resume part way
         * through. identifier names the SimpleEventBus channel, and ProgressInterceptor reports
         * progress on it only when full_size is true.
         */
        @Streaming
        @GET("/downloadMedia")
        @Headers("Cache-Control: no-cache")
        Call<ResponseBody> downloadMedia(@Header("Range") String range,
                                         @Header("identifier") String identifier,
                                         @Query("media_key") String media_key,
                                         @Query("full_size") boolean is_full_size);

        @GET("/getBrandingImage")
        Call<ResponseBody> getBrandingImage();

        @GET("/getKeys")
        Call<ResponseBody> getKeys();


        @Headers("Cache-Control: no-cache")
        @GET("/getApplicationList")
        Call<ApplicationInformation> getAppInfo(@Query("api_key") String apiKey, @Query("type") int type);

        @DELETE("/deleteChat")
        Call<ResponseBody> deleteChat(@Query("sender_id") long id);

        @DELETE("/deleteChat")
        Call<ResponseBody> deleteChat(@Query("sender_id") long id, @Query("receiver_id") long receiverId);
    }

    public synchronized static void changeAPIProtocol() {
        if (allowChangeUrl) {
            api = null;
            // https must be tested first, since an https address also starts with http.
            if (base_url.startsWith("https")) {
                base_url = "http" + base_url.substring("https".length());
            } else if (base_url.startsWith("http")) {
                base_url = "https" + base_url.substring("http".length());
            }
        }
    }

    /**
     * @return Instance of Archiver API
     */
    public static ArchiverAPI getApi(Context context, SimpleEventBus eventBus) {
        // Built once. The context and eventBus from this first call stay inside the client, and
        // those passed on later calls are ignored until api is cleared. base_url must already hold
        // a parseable URL.
        if (api == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            ProgressInterceptor progressInterceptor = new ProgressInterceptor(eventBus);

            // QueryInterceptor runs before ProgressInterceptor, so the api key is already on the
            // request when the progress wrapper sees it.
            OkHttpClient client = builder
                    .cache(new Cache(context.getCacheDir(), CACHE_SIZE_BYTES))
                    .addInterceptor(new QueryInterceptor(context))
                    .addInterceptor(progressInterceptor)
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .build();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(base_url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            api = retrofit.create(ArchiverAPI.class);
        }

        return api;
    }

    private static boolean addressHasChanged(@NotNull String baseUrl) {

        if (baseUrl.startsWith("http")) { // full url address
            allowChangeUrl = false;
            return !base_url.equals(baseUrl);
        } else { // bare host address
            allowChangeUrl = true;
            return !base_url.equals("https://" + baseUrl) && !base_url.equals("http://" + baseUrl);
        }
    }

    public static void setBaseUrl(String baseUrl) {
        if (addressHasChanged(baseUrl)) {
            api = null;
            // A bare host takes the scheme of the current address, or https when none is stored
            // yet. If the current address has neither scheme, the call returns without storing
            // anything, after api has already been cleared.
            if (!baseUrl.startsWith("http")) {
                if (base_url.equals("") || base_url.startsWith("https://")) {
                    baseUrl = "https://" + baseUrl;
                } else if (base_url.startsWith("http://")) {
                    baseUrl = "http://" + baseUrl;
                } else {
                    return;
                }
            }
            base_url = baseUrl;
        }
    }

    public static String getBaseUrl() {
        return base_url;
    }

    public static boolean isApiAvailable() {
        return !base_url.equals("");
    }

    /**
     * Test input url for validation
     *
     * @param baseUrl
     * @return true if url address is Full url (include 'http'), or bare host address (just include ip address).
     */
    public static boolean testUrl(@NotNull String baseUrl) { // check if url address is valid
        if (!baseUrl.startsWith("http")) { // bare host address
            baseUrl = "http://" + baseUrl;
        }

        // check if url is valid
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl != null) {
            return true;
        } else {
            base_url = ""; // indicating for not existence baseUrl
            return false;
        }
    }

}
