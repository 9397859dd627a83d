/*
 * Checks that ChatDatabase upgrades chat files left by each older schema version. For versions 1
 * to 6, the test writes the PTT file by hand with the columns that version had and one old row,
 * and marks its version. It then opens the file through getInstance and inserts IM rows through
 * imDao. getInstance keeps a static instance, so forgetInstance clears it by reflection before and
 * after each test and before each version, and every open reads the file just written.
 */
package com.JalsaNo.DB.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    /** Columns each schema version added to IPRS_CHAT_HISTORY (index = version). */
    private static final String[][] ADDED = {{}, {}, {}, {"MESSAGE_SENDING_STATUS", "MESSAGE_ID", "NUM_DELIVERERED_ACK",
            "MESSAGE_NUM_READ_ACK", "MSG_NUM_EXPECTED_RECEPIENTS", "IS_RESENT"}, {"IS_FILE_PATH"}, {"MEDIA_STATUS"}, {"PRIORITY"}};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Closes any open database before dropping the reference. Without this, the next getInstance
     * would hand back the connection of an earlier file instead of opening the current one.
     */
    @Before
    @After
    public void forgetInstance() throws Exception {
        Field f = ChatDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        ChatDatabase db = (ChatDatabase) f.get(null);
        if (db != null)
            db.close();
        f.set(null, null);
    }

    /**
     * Only sender, timestamp and text vary between the rows the test inserts; the other fields are
     * fixed, with priority 1.
     */
    private static IM im(String sender, long timestamp, String text) {
        IM im = new IM();
        im.sender = sender;
        im.receipient = "10";
        im.dialogId = 20;
        im.name = "Bob";
        im.message = text;
        im.timestamp = timestamp;
        im.priority = 1;
        return im;
    }

    /**
     * Runs COUNT(*) with the caller's WHERE clause and bind arguments, and closes the cursor even
     * if reading fails.
     */
    private long count(ChatDatabase db, String where, Object... args) {
        Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM IPRS_CHAT_HISTORY WHERE " + where, args);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /** A chat file of each older version opens through the migrations, keeps its row and takes a new IM. */
    @Test
    public void olderVersionsMigrate() throws Exception {
        for (int version = 1; version <= 6; version++) {
            // Needed inside the loop too, or getInstance would return the database opened for the
            // previous version.
            forgetInstance();
            File file = app.getDatabasePath("PTT");
            app.deleteDatabase("PTT");
            // On a fresh application the databases folder may not exist yet, and opening by file
            // does not create it.
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL("CREATE TABLE IPRS_CHAT_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, DIALOG_ID INTEGER NOT NULL,"
                    + " NAME TEXT NOT NULL, SENDER TEXT NOT NULL, RECEIPIENT TEXT NOT NULL, TIMESTAMP INTEGER NOT NULL,"
                    + " MESSAGE TEXT NOT NULL)");
            // Replays each version's added columns up to this one. Version 4, for example, gets
            // the six columns of version 3 plus IS_FILE_PATH, while versions 1 and 2 keep the bare
            // table.
            for (int v = 2; v <= version; v++)
                for (String column : ADDED[v])
                    old.execSQL("ALTER TABLE IPRS_CHAT_HISTORY ADD COLUMN " + column + " INTEGER NOT NULL DEFAULT 0");
            // Only a version 6 file already carries the unique index on sender and timestamp.
            if (version == 6)
                old.execSQL("CREATE UNIQUE INDEX unique_message ON IPRS_CHAT_HISTORY(SENDER, TIMESTAMP)");
            old.execSQL("INSERT INTO IPRS_CHAT_HISTORY (DIALOG_ID, NAME, SENDER, RECEIPIENT, TIMESTAMP, MESSAGE)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{20, "Bob", "20", "10", 500, "kept"});
            // The stored version is what decides which migrations ChatDatabase runs when it opens
            // the file.
            old.setVersion(version);
            old.close();

            ChatDatabase db = ChatDatabase.getInstance(app);
            assertTrue("from version " + version, db.imDao().insert(im("20", 1000L, "new")) > 0);
            // Same sender and timestamp as the kept row, so insert returns -1 rather than adding a
            // row. The migrated table enforces that pair as unique whichever version it started
            // from.
            assertEquals("from version " + version, -1, db.imDao().insert(im("20", 500L, "dup")));
            // The old row is still there, with PRIORITY 0 as the value it got when that column was
            // added.
            assertEquals("from version " + version, 1, count(db, "MESSAGE = ? AND PRIORITY = ?", "kept", 0));
        }
    }
}
