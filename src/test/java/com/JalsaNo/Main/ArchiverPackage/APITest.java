package com.JalsaNo.Main.ArchiverPackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.JalsaNo.Main.ArchiverPackage.ERemoteActions.ERemoteActionType;
import com.JalsaNo.Main.ArchiverPackage.Model.Authorization;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The archiver client against a small archiver on 127.0.0.1: token, upload, download. */
@RunWith(RobolectricTestRunner.class)
public class APITest {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private HttpServer server;
    private byte[] download = PNG;

    @Before
    public void startArchiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/", ex -> {
            seen.put("auth", ex.getRequestURI().toString());
            boolean ok = ex.getRequestURI().getPath().equals("/auth/alice/secret");
            answer(ex, ok ? 200 : 401, ok ? "{\"token\":\"T1\"}" : "{}");
        });
        server.createContext("/uploadMedia", ex -> {
            seen.put("upload", ex.getRequestURI().getQuery() + " file-path=" + ex.getRequestHeaders().getFirst("file-path"));
            seen.put("uploadBody", new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
            answer(ex, 200, "{\"media_key\":\"m1\"}");
        });
        server.createContext("/downloadMedia", ex -> {
            seen.put("download", ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(200, download.length);
            ex.getResponseBody().write(download);
            ex.close();
        });
        server.start();
        API.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopArchiver() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper until the flag is set (callbacks may come on OkHttp's thread or the main one). */
    private static void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the archiver", done[0]);
    }

    private String fetchToken(String user, String password) throws InterruptedException {
        app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit().putBoolean("sign_in_with_imsi", false)
                .putString("userName", user).putString("password", password).commit();
        final boolean[] done = {false};
        final String[] outcome = {null};
        Authorization auth = new Authorization(app, new SimpleEventBus());
        auth.setCallback(new Authorization.IAuthResponse() {
            @Override
            public void onAuthSucceed(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons) {
                outcome[0] = "ok";
                done[0] = true;
            }

            @Override
            public void onAuthFailure(ArchiverResponse response, Map<ERemoteActionType, JSONObject> jsons, boolean isNetworkFail) {
                outcome[0] = "refused, network " + isNetworkFail;
                done[0] = true;
            }
        });
        auth.fetchToken(null, null);
        await(done);
        return outcome[0];
    }

    @Test
    public void authorizesUploadsAndDownloads() throws Exception {
        assertEquals("ok", fetchToken("alice", "secret"));
        assertEquals("/auth/alice/secret", seen.get("auth")); // no api_key on the auth request
        assertEquals("T1", app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).getString("archiver_token", ""));

        SimpleEventBus bus = new SimpleEventBus();
        File photo = new File(app.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), PNG);
        final long[] progress = {0, 0};
        UploadProgressRequestBody body = new UploadProgressRequestBody("row1", "image/png", photo, new ProgressListener() {
            @Override
            public void update(String id, long bytesRead, long contentLength, boolean done) {
                progress[0] = bytesRead;
                progress[1] += done ? 1 : 0;
            }
        });
        Response<JsonElement> uploaded = API.getApi(app, bus).uploadMedia("/sdcard/photo.png", 20,
                MultipartBody.Part.createFormData("file", photo.getName(), body)).execute();
        assertTrue(uploaded.isSuccessful());
        assertEquals("m1", uploaded.body().getAsJsonObject().get("media_key").getAsString());
        assertEquals("receiver_id=20&api_key=T1 file-path=/sdcard/photo.png", seen.get("upload"));
        assertTrue(seen.get("uploadBody").contains(new String(PNG, StandardCharsets.ISO_8859_1)));
        assertEquals(PNG.length, progress[0]);
        assertEquals(1, progress[1]);

        // the download goes to the file through DownloadMediaAsyncTask, which keeps it when it is an image
        File target = new File(app.getCacheDir(), "m1.png");
        Response<ResponseBody> response = API.getApi(app, bus).downloadMedia(null, "row1", "m1", true).execute();
        assertEquals("media_key=m1&full_size=true&api_key=T1", seen.get("download"));
        final boolean[] finished = {false};
        final boolean[] success = {false};
        DownloadMediaAsyncTask task = new DownloadMediaAsyncTask(target.getPath(), bus, new JSONObject(), "row1",
                () -> finished[0] = true);
        task.setArchiverResponse(result -> success[0] = true);
        task.execute(response);
        await(finished);
        assertTrue(success[0]);
        assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));

        // a full-size download that is no image is dropped
        download = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
        File bad = new File(app.getCacheDir(), "m2.png");
        finished[0] = false;
        new DownloadMediaAsyncTask(bad.getPath(), bus, new JSONObject(), "row2", () -> finished[0] = true)
                .execute(API.getApi(app, bus).downloadMedia(null, "row2", "m2", true).execute());
        await(finished);
        assertFalse(bad.exists());
    }

    @Test
    public void refusedCredentialsAreReported() throws Exception {
        assertEquals("refused, network false", fetchToken("alice", "wrong"));
        assertNotNull(seen.get("auth"));
        assertEquals("", app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).getString("archiver_token", ""));
    }
}
