/*
 * Exercises the app's SQLite adapters by writing through the methods the service calls and reading
 * the rows back. The adapters covered are the call log, contacts, groups and their mapping, burst
 * files and chat. fresh runs before and after each test. It makes queued AsyncTasks run inline,
 * clears the static preferences ContactDBAdapter kept from an earlier application, and closes and
 * forgets the cached ChatDatabase. As a result, addToChat in the burst test writes into a database
 * opened for this application.
 */
package com.JalsaNo.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.Main.CallLogRowData;
import com.JalsaNo.Main.RowData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/** The SQLite adapters the service writes to: call log, contacts/groups and their mapping, bursts and chat. */
@RunWith(RobolectricTestRunner.class)
public class DbAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        // Without inline execution, a read right after a write could run before the write's
        // background task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the adapters' background tasks run at once
        ContactDBAdapter.sharedPreferences = null; // static, from an earlier application
        Field f = ChatDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        ChatDatabase db = (ChatDatabase) f.get(null);
        if (db != null)
            db.close();
        f.set(null, null);
    }

    @Test
    public void callLogKeepsCallsAsTheServiceLogsThem() throws Exception {
        CallLogDbAdapter log = new CallLogDbAdapter(app, "500").open();
        // iprs_ui_call_recorded_added_call_back: (callId, call type, session type, name, initiator, initiator, 1)
        assertTrue(log.insertCallLog(11, 1, 6, "Ann", 21, 21, 1));
        // Lets the clock move between the two inserts, so the newest-first order checked below
        // cannot hinge on equal times.
        Thread.sleep(2);
        assertTrue(log.insertCallLog(12, 2, 2, "Ben", 22, 22, 1));

        Vector<CallLogRowData> rows = log.getAllCallLog();
        assertEquals(2, rows.size());
        assertEquals(12, rows.get(0).id); // newest first
        // The assertions show how rows are read back: the name comes back in brackets, and
        // sessionType holds the call type argument while logSessionType holds the session type.
        assertEquals("(Ben)", rows.get(0).talkerName);
        assertEquals(11, rows.get(1).id);
        assertEquals(1, rows.get(1).sessionType);
        assertEquals(6, rows.get(1).logSessionType);
        assertEquals(" (Private call) (Ann)", rows.get(1).talkerName);
        assertEquals(21, rows.get(1).callInitId);

        // Clearing by call id removes only that row; call 11 stays.
        assertTrue(log.clearAllCallLogOfId(12));
        assertEquals(1, log.getAllCallLog().size());

        // past 300 rows the 50 oldest go before the next call is logged
        for (int i = 0; i < 300; i++)
            log.insertCallLog(100 + i, 2, 2, "X", 22, 22, 1);
        log.insertCallLog(999, 2, 2, "Last", 22, 22, 1);
        rows = log.getAllCallLog();
        // Worked count: 1 remaining row plus 300 plus 1 gives 302 inserted, and 50 trimmed leaves
        // 252. The trimmed rows are the oldest: call 11 and calls 100 to 148.
        assertEquals(252, rows.size());
        for (CallLogRowData r : rows)
            assertTrue(r.id != 11 && (r.id < 100 || r.id >= 149));
        log.close();
    }

    /**
     * Builds a contact or group row with only id, name and status set.
     */
    private static RowData row(long id, String name, int status) {
        RowData r = new RowData();
        r.setId(id);
        r.setName(name);
        r.setStatus(status);
        return r;
    }

    @Test
    public void contactsGroupsAndMappingAreStoredAndReturned() {
        app.getSharedPreferences("PTT_PREFS", Context.MODE_PRIVATE).edit().putLong("userId", 7).commit();
        // The user id is written to PTT_PREFS before the adapter opens, after fresh has cleared
        // the adapter's static preferences.
        ContactDBAdapter db = new ContactDBAdapter(app).open();
        db.addGroupLatestObject(new ArrayList<>(Arrays.asList(row(11, "Ops", 1), row(12, "Night", 1))));
        // Ann's name is stored with spaces around it and read back trimmed below. Ben has the
        // higher status, 2.
        db.addContactLatestObject(new ArrayList<>(Arrays.asList(row(21, " Ann ", 1), row(22, "Ben", 2))));
        // what the core's mapping callbacks hand the adapter
        db.addMultipleContactGroupMappingObject(11, Arrays.asList(21L, 22L));
        // true adds a mapping of contact 21 to group 12; the repeat checks that a duplicate does
        // not create a second row.
        db.addContactGroupMappingObjectonchanged(true, 12, 21);
        db.addContactGroupMappingObjectonchanged(true, 12, 21); // already mapped: kept once

        Vector<RowData> contacts = db.getAllContactsFromDb();
        assertEquals(2, contacts.size());
        assertEquals("Ben", contacts.get(0).getName()); // highest status first
        assertEquals("Ann", contacts.get(1).getName());
        assertEquals(2, db.getAllGroupsFromDb().size());
        assertEquals(Arrays.asList(11L, 12L), db.getAllGroupsListIDFromDb());
        assertEquals(Arrays.asList(21L, 22L), db.getAllContactListIDFromDb(11));
        assertEquals(Arrays.asList(21L), db.getAllContactListIDFromDb(12));
        // True once both contacts and groups have rows.
        assertTrue(db.checkContactANDGroupDataAvailabel());

        // false removes the mapping, here contact 22 from group 11.
        db.addContactGroupMappingObjectonchanged(false, 11, 22);
        assertEquals(Arrays.asList(21L), db.getAllContactListIDFromDb(11));

        // a new group list without group 12 drops its mapping
        db.addGroupLatestObject(new ArrayList<>(Arrays.asList(row(11, "Ops", 1))));
        assertEquals(Arrays.asList(11L), db.getAllGroupsListIDFromDb());
        assertTrue(db.getAllContactListIDFromDb(12).isEmpty());
        db.close();
    }

    /**
     * Burst files are looked up by the number passed with them (1000 here), not by file name.
     */
    @Test
    public void burstReadStateAndChatRowsAreKept() {
        DbAdapter db = new DbAdapter(app).open();
        String name = "og_Ann_1000.amr";
        assertFalse(db.fileExists(1000));
        db.addBurstFiles(name, 1000);
        assertTrue(db.fileExists(1000));
        // The read flag and duration come back as strings, "0" until marked read.
        assertEquals("0", db.getFileRead(1000));
        db.updateReadUnread(name, 1000, true);
        db.updateDuration(name, 1000, 3000);
        // Adding a listed file again keeps its row, so the read flag and duration set above
        // survive.
        db.addBurstFiles(name, 1000); // listed again: keeps its row
        assertEquals("1", db.getFileRead(1000));
        assertEquals("3000", db.getDuration(1000));
        db.updateReadUnread(name, 1000, false);
        assertEquals("0", db.getFileRead(1000));

        // incoming message as MessagesThread stores it: the first copy is added, the same sender and time is not
        assertTrue(db.addToChat("10", "20", "hello", 20, "Bob", 5, 0, 0, 0, 0, 0, false, 0, 1000L, 1));
        assertFalse(db.addToChat("10", "20", "hello", 20, "Bob", 5, 0, 0, 0, 0, 0, false, 0, 1000L, 1));
        // The row is read through ChatDatabase's own instance, which shows that DbAdapter writes
        // its chat rows into IPRS_CHAT_HISTORY.
        Cursor c = ChatDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT RECEIPIENT, SENDER, MESSAGE, DIALOG_ID, NAME, MESSAGE_ID, PRIORITY FROM IPRS_CHAT_HISTORY");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("10|20|hello|20|Bob|5|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|"
                + c.getLong(3) + "|" + c.getString(4) + "|" + c.getLong(5) + "|" + c.getInt(6));
        c.close();
        db.close();
    }
}
