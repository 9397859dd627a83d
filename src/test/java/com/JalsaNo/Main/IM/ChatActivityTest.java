/*
 * Drives the chat screen through an AppHost against an archiver server started for each test,
 * first sending a gallery image and then receiving one. setUp points the client at that server,
 * sets the own connection ID, resets the credentials and token in PTT_PREFS, and empties the chat
 * database, so each run starts with no rows. The test gets a token through ArchiverVM, clicks the
 * attach and gallery buttons, and answers the chooser with a FileProvider URI. awaitRow then polls
 * stored rows until they reach given media statuses, and viewed reads back what each viewer intent
 * points at.
 */
package com.JalsaNo.Main.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.DB.Chat.IM;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.AppHost;
import com.JalsaNo.Main.ArchiverPackage.API;
import com.JalsaNo.Main.ArchiverPackage.ViewModel.ArchiverVM;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;
import com.JalsaNo.Util.MTJavaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import archiver.ArchiverServer;

/**
 * The chat screen with the archiver replacement (stubs/java/archiver): media up and down. The
 * signed-in user is alice (101), the other party bob (102).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * ME is compared as a long with the server's sender_id; BOB is an int, passed as the dialog ID
     * extra and widened when compared with recipient_id.
     */
    private static final long ME = 101;
    private static final int BOB = 102;
    /** A 4x4 png. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQi1oARwzEcQC/IxGBJc2P+wAAAABJRU5ErkJggg==");

    private final Application app = RuntimeEnvironment.getApplication();
    private ArchiverServer archiver;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, whose URL becomes the client's base URL.
        archiver = ArchiverServer.start();
        API.setBaseUrl(archiver.getUrl());
        // Gives the app the same own ID that the test uses as ME.
        TCPKeekAliveService.theTCPConnectionInfo.setID(ME);
        // Clears any token and its time stamp left by another test; commit is synchronous, so the
        // values hold before any screen starts.
        app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("sign_in_with_imsi", false).putString("userName", "alice").putString("password", "alice-pw")
                .putString("archiver_token", "").putLong("archiver_time_stamp_token", 0).commit();
        // Emptying all tables means awaitRow and the adapter see only rows made in this test.
        ChatDatabase.getInstance(app).clearAllTables();
        host = new AppHost();
    }

    private ChatActivity openChat() {
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_DIALOG_ID, BOB).putExtra(ChatActivity.EXTRA_DIALOG_NAME, "bob");
        // AppHost starts the intent and returns the created activity.
        return (ChatActivity) host.start(intent);
    }

    private static MTJavaMessage fromBob(String body, int type) {
        // dialogId and dialogName are set after construction, so IMManager files the message under
        // the other party's conversation.
        MTJavaMessage m = new MTJavaMessage(BOB, "bob", false, System.currentTimeMillis(), type, 7, body);
        m.dialogId = BOB;
        m.dialogName = "bob";
        return m;
    }

    /**
     * Scans the conversation up to 100 times, driving the host with 100 between scans, for a row
     * of the given direction and media status; returns null if none appears, so the caller's
     * assertNotNull names what did not finish.
     */
    private IM awaitRow(boolean incoming, int mediaStatus) {
        for (int i = 0; i < 100; i++) {
            for (IM im : ChatStore.getDialog(app, BOB)) {
                // A row counts as incoming when its sender is not ME, so incoming true matches
                // rows from the other party and false matches own rows.
                if (im.sender.equals(String.valueOf(ME)) != incoming && im.mediaStatus == mediaStatus)
                    return im;
            }
            host.drive(100);
        }
        return null;
    }

    @Test
    public void imageFromGalleryUploadsAndReceivedImageDownloads() throws Exception {
        // a token, as after sign-in
        new ArchiverVM().connectToArchiver(app, 2, 3); // keys
        // The connect call stores the token asynchronously; the host is driven up to 50 times
        // until the token is non-empty.
        for (int i = 0; i < 50 && app.getSharedPreferences("PTT_PREFS", 0).getString("archiver_token", "").isEmpty(); i++)
            host.drive(100);

        ChatActivity chat = openChat();
        chat.findViewById(R.id.attach_media).performClick();
        chat.findViewById(R.id.gallery_img_btn).performClick();
        // The gallery button must have launched a chooser for a result; its intent is reused below
        // so that receiveResult matches the pending request.
        ShadowActivity.IntentForResult pick = shadowOf((Activity) chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // the gallery answers with a content URI of the picture
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beach.png");
        // The png goes into the public downloads folder, from where the app's .provider
        // FileProvider serves it as a content URI.
        Files.write(picked.toPath(), PNG);
        Uri content = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", picked);
        shadowOf((Activity) chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));

        // The own row must reach media status 4, and its sending status must then be 2.
        IM sent = awaitRow(false, 4);
        assertNotNull("upload did not finish", sent);
        assertEquals(2, sent.messageSendingStatus);
        List<org.json.JSONObject> kept = archiver.getMessages();
        // The newest message kept by the server is this upload; its text ends with an underscore
        // and the picked file's name.
        org.json.JSONObject upload = kept.get(kept.size() - 1);
        assertEquals(ME, upload.getLong("sender_id"));
        assertEquals(BOB, upload.getLong("recipient_id"));
        assertTrue(upload.getString("text").endsWith("_beach.png"));
        // a tap on the picture sent opens it in the viewer the system picks
        chat.onItemClick(new android.view.View(chat) {{ setId(R.id.OutImageId); }}, 0);
        // onItemClick is called directly, at position 0, with a bare View carrying the outgoing
        // image ID.
        assertTrue(viewed().length > 0);

        // bob sends a picture: the preview comes at once, the picture on a tap of the download icon
        String text = archiver.putMedia(BOB, ME, "dog.png", PNG);
        // The text returned by putMedia refers to the stored picture; delivering it with type 2
        // makes the app fetch a preview without any tap.
        IMManager.onMessageAdded(app, fromBob(text, 2));
        // The part after the first underscore is the stored name, used for both the preview and
        // the full-size path.
        String stored = text.substring(text.indexOf('_') + 1);
        File preview = new File(app.getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "ss/" + stored);
        for (int i = 0; i < 50 && !preview.exists(); i++)
            host.drive(100);
        assertTrue(preview.exists());

        RecyclerView list = chat.findViewById(R.id.chat_messages);
        // The last adapter position holds the message just received.
        int position = list.getAdapter().getItemCount() - 1;
        chat.onItemClick(new android.view.View(chat) {{ setId(R.id.inDownloadIcon); }}, position);
        // The tap on the download icon must bring the incoming row to media status 7.
        assertNotNull("download did not finish", awaitRow(true, 7));
        // The full-size copy lands under hs/ in the public downloads app folder and must have
        // exactly the png's size.
        File full = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS
                + File.separator + FileLogManager.APP_FOLDER_NAME), "hs/" + stored);
        assertEquals(PNG.length, full.length());
        chat.onItemClick(new android.view.View(chat) {{ setId(R.id.InImageId); }}, position);
        // The viewer opened by tapping the incoming image must read back the whole downloaded
        // picture.
        assertEquals(PNG.length, viewed().length);
    }

    /** What the viewer the chat started reads through the app's FileProvider. */
    private byte[] viewed() throws Exception {
        // Each call consumes the next started activity from the application's shadow, then opens
        // its data URI through the content resolver and reads it fully.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull("no viewer started", viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            return in.readAllBytes();
        }
    }
}
