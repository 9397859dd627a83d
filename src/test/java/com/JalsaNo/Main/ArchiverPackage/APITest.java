/*
 * Exercises the archiver client over HTTP against an in-process server on the loopback interface.
 * Before each test the server gets two contexts: one records the auth request URI and grants a
 * JSON token for a single exact path, and the other answers every download with an HTML page under
 * status 200. The client's base URL is then pointed at the server's port. Token tests go through
 * fetchToken, which writes credentials to PTT_PREFS, calls Authorization.fetchToken and polls a
 * callback flag with await. The download test feeds a real Retrofit response into
 * DownloadMediaAsyncTask, whose executor is made synchronous.
 */
package com.JalsaNo.Main.ArchiverPackage;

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

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** The archiver client against a small archiver on 127.0.0.1: token, download. */
@RunWith(RobolectricTestRunner.class)
public class APITest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's handler threads write this map and the test thread reads it, hence the
     * concurrent map; "auth" is the only key ever put, holding the last auth request URI.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void startArchiver() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress below; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/", ex -> {
            seen.put("auth", ex.getRequestURI().toString());
            // Only this exact path succeeds, so the client must send user and password as path
            // segments; any other path, such as one with a wrong password, gets 401 and an empty
            // JSON object.
            boolean ok = ex.getRequestURI().getPath().equals("/auth/alice/secret");
            answer(ex, ok ? 200 : 401, ok ? "{\"token\":\"T1\"}" : "{}");
        });
        server.createContext("/downloadMedia", ex -> {
            // HTML under status 200 makes the HTTP call succeed while the content is no image,
            // which is the case the drop test needs.
            byte[] page = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        // The port comes from the bound address, so each test run talks to its own server.
        API.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Running the task's executor inline makes the background step happen inside execute, so
        // await only has to idle the main looper for the completion callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopArchiver() {
        // Stops with no grace delay, so the next test binds a fresh server.
        server.stop(0);
    }

    /**
     * The exact body length is sent as Content-Length; closing the body stream in
     * try-with-resources finishes the exchange.
     */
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
        // Gives up after 1000 rounds of idle plus 10 ms sleep, about 10 seconds, and then fails
        // the assertion; idling delivers main-looper callbacks, and the sleep gives OkHttp's
        // thread time to run.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the archiver", done[0]);
    }

    private String fetchToken(String user, String password) throws InterruptedException {
        // commit writes synchronously, so the credentials are in the preferences before fetchToken
        // reads them.
        app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit().putBoolean("sign_in_with_imsi", false)
                .putString("userName", user).putString("password", password).commit();
        // One-element arrays let the anonymous callback set values that this method reads after
        // await.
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
                // The failure branch records the network flag, so a refusal by the server yields
                // "refused, network false".
                outcome[0] = "refused, network " + isNetworkFail;
                done[0] = true;
            }
        });
        // Both arguments are null; the result arrives only through the callback set above.
        auth.fetchToken(null, null);
        await(done);
        return outcome[0];
    }

    /** A full-size download that is no image (an error page) is not kept; ChatActivityTest keeps an image. */
    @Test
    public void fullSizeDownloadThatIsNoImageIsDropped() throws Exception {
        // The target lies in the cache dir; the test checks afterwards that nothing is left there.
        File bad = new File(app.getCacheDir(), "m2.png");
        // A synchronous call to the download endpoint; isSuccessful holds because the status is
        // 200, even though the body is HTML.
        Response<ResponseBody> response = API.getApi(app, new SimpleEventBus()).downloadMedia(null, "row2", "m2", true).execute();
        assertTrue(response.isSuccessful());
        final boolean[] finished = {false};
        final boolean[] success = {false};
        DownloadMediaAsyncTask task = new DownloadMediaAsyncTask(bad.getPath(), new SimpleEventBus(), new JSONObject(), "row2",
                () -> finished[0] = true);
        // success can only become true if the task reports a result through this listener.
        task.setArchiverResponse(result -> success[0] = true);
        task.execute(response);
        await(finished);
        // The finished callback ran, but the result listener did not, and no file remains at the
        // path.
        assertFalse(success[0]);
        assertFalse(bad.exists());
    }

    @Test
    public void refusedCredentialsAreReported() throws Exception {
        // The wrong password gives a 401, which must reach onAuthFailure with the network flag
        // false.
        assertEquals("refused, network false", fetchToken("alice", "wrong"));
        assertNotNull(seen.get("auth"));
        // No token was stored after the refusal.
        assertEquals("", app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).getString("archiver_token", ""));
    }

    /** The core names the archiver by a bare host; a new host whose address is part of the old one's is taken. */
    @Test
    public void aNewArchiverHostIsTakenAlsoWhenTheOldAddressContainsIt() {
        API.setBaseUrl("10.0.0.12");
        API.setBaseUrl("10.0.0.1");
        assertEquals("http://10.0.0.1", API.getBaseUrl());
    }
}
