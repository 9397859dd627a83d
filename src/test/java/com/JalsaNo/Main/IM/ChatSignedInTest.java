/*
 * Runs the whole app through AppHost, from launch and the sign-in form to a chat, with an archiver
 * server whose URL reaches the app through the mtcore.archiver system property. The test seeds one
 * old message on the server before launch and signs in through the form. It then polls ChatStore
 * through find until the history row appears and the splash file exists. Next it opens a chat,
 * sends a text, waits for its sending status to reach 3, and has the core send a reply that must
 * show as the second, incoming adapter item. host.exit runs in finally, so a failed assertion
 * still ends the app.
 */
package com.JalsaNo.Main.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.DB.Chat.IM;
import com.JalsaNo.Main.AppHost;
import com.JalsaNo.Main.JalsaNoMain;
import com.JalsaNo.Main.R;
import com.JalsaNo.Manager.FileLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import archiver.ArchiverServer;
import mtcore.CoreEngine;

/**
 * The app as a user runs it, signed in as alice (101) through the core stand-in, with the archiver
 * replacement: the history and the splash image arrive after sign-in, a text to bob (102) is
 * delivered, bob's answer shows in the open conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSignedInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks for an exact text in the dialog, driving the host with 100 between up to 100 scans; it
     * returns null if the text never appears, and callers assert on that.
     */
    private IM find(AppHost host, long dialogId, String text) {
        for (int i = 0; i < 100; i++) {
            for (IM im : ChatStore.getDialog(app, dialogId)) {
                if (im.message.equals(text))
                    return im;
            }
            host.drive(100);
        }
        return null;
    }

    @Test
    public void historyThenTextsWithBob() throws Exception {
        // Cleared before start, so find and the adapter count see only rows from this run.
        ChatDatabase.getInstance(app).clearAllTables();
        ArchiverServer archiver = ArchiverServer.start();
        System.setProperty("mtcore.archiver", archiver.getUrl());
        // Seeds one message from 103 to 101, dated an hour before now.
        archiver.addMessage(103, 101, "carol wrote before", 0, 0, System.currentTimeMillis() - 3600000, null);
        AppHost host = new AppHost();
        try {
            historyThenTexts(host);
        } finally {
            host.exit();
        }
    }

    private void historyThenTexts(AppHost host) throws Exception {
        host.launch();
        host.perform("tap txtGiveAccess; type main_edit_user_name alice; type main_edit_password alice-pw; "
                + "type main_edit_server 127.0.0.1; tap main_btn_sign_in");

        // history: the core hands over the archiver's URL after sign-in
        IM old = find(host, 103, "carol wrote before");
        assertNotNull("history not stored", old);
        assertEquals("carol", old.name);
        File splash = new File(app.getExternalFilesDir(FileLogManager.APP_FOLDER_NAME), "splash.png");
        for (int i = 0; i < 50 && !splash.exists(); i++)
            host.drive(100);
        assertTrue("the archiver's branding image is not the splash image", splash.exists());

        IMManager.openChat(JalsaNoMain.getInstance(), 102, "bob");
        host.drive(300);
        ChatActivity chat = (ChatActivity) host.current();
        host.perform("type chat_text hi bob; tap chat_send");
        IM sent = find(host, 102, "hi bob");
        assertNotNull(sent);
        // The row is re-read each round, so the loop sees the status as stored.
        for (int i = 0; i < 50 && sent.messageSendingStatus != 3; i++) {
            host.drive(100);
            sent = find(host, 102, "hi bob");
        }
        assertEquals(3, sent.messageSendingStatus);

        // The core sends the reply from the other party; the call must return non-zero.
        assertTrue(CoreEngine.sendTextMessage("bob", "hi alice") != 0);
        assertNotNull(find(host, 102, "hi alice"));
        RecyclerView list = chat.findViewById(R.id.chat_messages);
        MessagesAdapter adapter = (MessagesAdapter) list.getAdapter();
        // Exactly two items: the sent text and the reply, whose message ends with a newline
        // followed by the reply text.
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.getItem(1).isIncoming);
        assertTrue(adapter.getItem(1).message.endsWith("\nhi alice"));
    }
}
