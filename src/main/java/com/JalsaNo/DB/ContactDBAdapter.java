/*
 * Keeps a per-user cache of contacts, groups and group-to-contact links in a local SQLite database
 * with three tables, each row tagged with the logged-in user id read as "userId" from the
 * "PTT_PREFS" shared preferences, or 0 when that key is absent. A caller must first call open(),
 * which builds the DatabaseHelper and fetches a writable database into mDb; most methods then test
 * mDb and isClosed() and quietly do nothing when the database is unavailable. The add methods do
 * their writes on AsyncTask background threads, while the check and get methods query on the
 * caller's thread. Replacing the group list also prunes links whose group id is no longer in the
 * groups table, through manageGroupContactMapping. close() cancels a replace task that is still
 * running, then closes the helper.
 */
package com.JalsaNo.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.JalsaNo.Main.RowData;
import com.JalsaNo.Util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ContactDBAdapter {

    /**
     * Used as the whole database file name by DatabaseHelper, not as a prefix joined to anything
     * else.
     */
    private static final String DATABASE_NAME_PREFIX = "CONTACT_GROUP_DB";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so one preferences handle is shared by every adapter instance; methods load it
     * lazily from the context when it is still null before reading "userId".
     */
    public static SharedPreferences sharedPreferences;
    private final Context mCtx;
    /**
     * Hold only the most recent replace task of each kind, so close() can cancel it while it runs;
     * the mapping tasks are not kept here.
     */
    AsyncTask<Void, Void, Void> contactTask, groupTask;
    private DatabaseHelper mDbHelper;
    /**
     * Null until open() succeeds, and also left null when getWritableDatabase fails, which
     * isClosed() reports as closed.
     */
    private SQLiteDatabase mDb;


    public ContactDBAdapter(Context ctx) {
        this.mCtx = ctx;

    }


    /**
     * Builds "CREATE TABLE IF NOT EXISTS name (col type constraint,...)" from three parallel
     * arrays, where index i of each array describes column i. For example names {a,b}, types
     * {INTEGER,VARCHAR} and constraints {NOT NULL,null} give "CREATE TABLE IF NOT EXISTS T (a
     * INTEGER NOT NULL,b VARCHAR)". The db argument is not read.
     */
    public static String getCreateTableQuery(SQLiteDatabase db, String tableName, String[] columnNames, String[] columnTypes, String[] columnConstraints)
            throws ImproperTablesArgumentsException {

        // All three arrays must be the same length, otherwise the column pairing would shift; a
        // null array fails here with a NullPointerException instead.
        if (columnNames.length != columnTypes.length || columnTypes.length != columnConstraints.length) {
            throw new ImproperTablesArgumentsException();
        }

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (int i = 0; i < columnNames.length; i++) {
            stringBuffer.append(columnNames[i]);
            stringBuffer.append(" ");
            stringBuffer.append(columnTypes[i]);

            // A null or empty constraint adds nothing, so the column ends at its type with no
            // trailing space.
            if (columnConstraints[i] != null) {
                if (columnConstraints[i].length() > 0 && !columnConstraints[i].equalsIgnoreCase("")) {
                    stringBuffer.append(" ");
                    stringBuffer.append(columnConstraints[i]);
                }
            }

            // Commas go only between columns, so the last column is followed directly by the
            // closing parenthesis; empty arrays give "()".
            if (i != columnNames.length - 1) {
                stringBuffer.append(",");
            }
        }

        stringBuffer.append(")");


        return stringBuffer.toString();

    }


    /*
     * Builds the values of a contact-group row for the mapping table
     */
    private ContentValues createGroupContactMappingValues(long groupID,
                                                          long contactsID) {
        // The mapping row needs the user id, so the shared preferences are loaded here when no
        // other method has set them yet.
        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences("PTT_PREFS",
                    Context.MODE_PRIVATE);
        }
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.KEY_GROUP_ID, groupID);
        // Tags the link with the logged-in user; a missing "userId" preference stores 0.
        cv.put(DatabaseHelper.KEY_USER_ID,
                sharedPreferences.getLong("userId", 0));
        cv.put(DatabaseHelper.KEY_CONTACT_ID, contactsID);
        return cv;
    }

    /**
     * Adds or removes a single group-to-contact link on a background thread and returns at once,
     * so the change is not yet visible when this method returns. Adding skips a pair that already
     * exists; removing deletes only the row that also matches the current user.
     */
    public void addContactGroupMappingObjectonchanged(
            final boolean isAddMember, final long groupID, final long contactsID) {

        Log.d("[PTT]", "DB LOGS inserted addContactGroupMappingObjectonchanged" + " isAddmember " + isAddMember + ", groupID "
                + groupID + "conactsID " + contactsID);

        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                // The background thread may run after close(), so it re-checks the database before
                // touching it and gives up silently.
                if (mDb == null || isClosed()) {
                    return null;
                }

                if (isAddMember) { // Add

                    // The existence check matches group id and contact id only, across all users,
                    // so a pair stored under another user id also blocks this insert.
                    if (!checkIsGroupID_ContactIDExistinDB(groupID, contactsID)) {

                        // The transaction wraps a single insert; a failed insert is only printed,
                        // and the transaction is still marked successful below, committing
                        // nothing.
                        mDb.beginTransaction();

                        ContentValues cv =
                                createGroupContactMappingValues(groupID, contactsID);
                        try {
                            mDb.insertOrThrow(
                                    DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING,
                                    null, cv);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // setTransactionSuccessful and endTransaction run only while the database
                        // is still open, because both fail once it has been closed.
                        if ((mDb != null) && !isClosed()) {
                            mDb.setTransactionSuccessful();
                            mDb.endTransaction();
                        }

                        Log.d("[PTT]", "DB LOGS addContactGroupMappingObjectLatest" + " database" + " Inserted" + cv.toString());
                    }
                } else {
                    // The where clause is built by joining numbers into the text; all three values
                    // are longs, so no quoting is needed.
                    String queryForDEleting =
                            DatabaseHelper.KEY_GROUP_ID + " = " + groupID + " AND "
                                    + DatabaseHelper.KEY_CONTACT_ID + " = "
                                    + contactsID + " AND "
                                    + DatabaseHelper.KEY_USER_ID + " = "
                                    + sharedPreferences.getLong("userId", 0);

                    Log.d("[PTT]", "DB LOGS addContactGroupMappingObjectLatest" + " database" + " deleted");

                    // No transaction is used for the delete; zero matching rows is not an error
                    // and simply removes nothing.
                    mDb.delete(DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING,
                            queryForDEleting, null);
                }
                return null;
            }

            ;
        }.execute();

    }

    /*
     * Replaces all the stored contacts with the given ones
     */
    public void addContactLatestObject(final ArrayList<RowData> contactListFromCll) {
        Log.d("[PTT]", "DB LOGS addContactLatestObject " + contactListFromCll.size());
        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }

        contactTask = new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                if (mDb == null || isClosed()) {
                    return null;
                }
                try {
                    // The delete runs before beginTransaction, so it commits on its own even if
                    // the inserts that follow fail.
                    mDb.delete(DatabaseHelper.TABLE_CONTACTS_LATEST, null, null);

                    Log.e("[PTT]", "DB LOGS addContactLatestObject total size " + contactListFromCll.size());
                } catch (Exception je) {
                    je.printStackTrace();
                }

                // All inserts share one transaction so the rows are written in one commit instead
                // of one per row.
                mDb.beginTransaction();

                for (int i = 0; i < contactListFromCll.size(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put(DatabaseHelper.KEY_CONTACT_ID, contactListFromCll
                            .get(i).getID());
                    cv.put(DatabaseHelper.KEY_USER_ID,
                            sharedPreferences.getLong("userId", 0));
                    // Names are trimmed before storing, so " Ann " is saved as "Ann"; a null name
                    // throws here and ends the task.
                    cv.put(DatabaseHelper.KEY_CONTACT_NAME, contactListFromCll
                            .get(i).getName().trim());
                    cv.put(DatabaseHelper.KEY_CONTACT_STATUS, contactListFromCll
                            .get(i).getStatus());
                    cv.put(DatabaseHelper.KEY_CONTACT_CORE_INDEX,
                            contactListFromCll.get(i).getCoreIndex());
                    cv.put(DatabaseHelper.KEY_CONTACT_INDEX, contactListFromCll
                            .get(i).getIndex());
                    cv.put(DatabaseHelper.KEY_CONTACT_IS_LARGE,
                            contactListFromCll.get(i).getIsLarge());
                    cv.put(DatabaseHelper.KEY_CONTACT_TYPE, contactListFromCll
                            .get(i).getIsType());
                    // SQLite has no boolean column type, so the selected flag is stored as 1 or 0
                    // and read back as == 1 by getAllContactsFromDb.
                    cv.put(DatabaseHelper.KEY_CONTACT_IS_SELECTED,
                            (contactListFromCll.get(i).getIsSelected() ? 1 : 0));

                    try {
                        // insert returns -1 on a failed row rather than throwing, so a single bad
                        // row does not stop the loop.
                        mDb.insert(DatabaseHelper.TABLE_CONTACTS_LATEST,
                                null, cv);
                        Log.d("[PTT]", "DB LOGS addContactLatestObject single group name " + contactListFromCll.get(i).getName().trim());
                    } catch (Exception e) {
                        Log.e("exc msg", e.getMessage());
                    }
                }
                // If the database was closed during the loop the task returns without committing.
                if ((mDb == null) || isClosed()) {
                    return null;
                }

                mDb.setTransactionSuccessful();
                mDb.endTransaction();

                return null;
            }

            ;
        }.execute();
    }

    /*
     * Replaces all the stored groups with the given ones
     */
    public void addGroupLatestObject(final ArrayList<RowData> groupListFromCll) {
        Log.d("[PTT]", "DB LOGS addGroupLatestObject " + "total size " + groupListFromCll.size());
        // The outer try catches failures from creating or starting the task on the caller's
        // thread; errors inside doInBackground are handled there.
        try {
            if (sharedPreferences == null) {
                sharedPreferences = mCtx.getSharedPreferences(
                        "PTT_PREFS", Context.MODE_PRIVATE);
            }
            groupTask = new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {

                    if (mDb == null || isClosed()) {
                        return null;
                    }
                    try {

                        // Runs outside the transaction, so the old groups stay deleted even when
                        // later inserts fail.
                        mDb.delete(DatabaseHelper.TABLE_GROUPS, null, null);
                    } catch (Exception je) {
                        je.printStackTrace();
                    }
                    mDb.beginTransaction();
                    for (int i = 0; i < groupListFromCll.size(); i++) {
                        ContentValues cv = new ContentValues();
                        cv.put(DatabaseHelper.KEY_GROUP_ID, groupListFromCll
                                .get(i).getID());
                        cv.put(DatabaseHelper.KEY_USER_ID,
                                sharedPreferences.getLong("userId", 0));
                        cv.put(DatabaseHelper.KEY_GROUP_NAME, groupListFromCll
                                .get(i).getName());
                        cv.put(DatabaseHelper.KEY_GROUP_STATUS, groupListFromCll
                                .get(i).getStatus());
                        cv.put(DatabaseHelper.KEY_GROUP_CORE_INDEX,
                                groupListFromCll.get(i).getCoreIndex());
                        cv.put(DatabaseHelper.KEY_GROUP_INDEX, groupListFromCll
                                .get(i).getIndex());
                        cv.put(DatabaseHelper.KEY_GROUP_IS_LARGE,
                                groupListFromCll.get(i).getIsLarge());
                        cv.put(DatabaseHelper.KEY_GROUP_TYPE, groupListFromCll
                                .get(i).getIsType());
                        cv.put(DatabaseHelper.KEY_GROUP_IS_SELECTED,
                                (groupListFromCll.get(i).getIsSelected() ? 1 : 0));

                        try {
                            Log.d("[PTT]", "DB LOGS addGroupLatestObject single group name" + groupListFromCll.get(i).getName());
                            // Checked per row, since close() may close the database while the loop
                            // is still running.
                            if (mDb.isOpen() && !isClosed()) {
                                // insertOrThrow is used so a failed row raises SQLException, which
                                // is printed before the loop moves to the next group.
                                mDb.insertOrThrow(
                                        DatabaseHelper.TABLE_GROUPS,
                                        null, cv);
                                Log.d("[PTT]", "DB LOGS addGroupLatestObject inserted single group name" + groupListFromCll.get(i).getName());
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    if ((mDb != null) && !isClosed()) {
                        mDb.setTransactionSuccessful();
                        mDb.endTransaction();
                    }

                    // Runs after the new groups are committed, on the same background thread, so
                    // it compares mappings against the fresh group list. Example: mappings for
                    // groups 4 and 9, new groups {4}, so every mapping row of group 9 is deleted.
                    manageGroupContactMapping();
                    return null;
                }

                ;
            }.execute();
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Links many contacts to one group with a single multi-row INSERT on a background thread.
     * Unlike the single add, it does not check for pairs already stored, so calling it twice
     * stores each pair twice.
     */
    public void addMultipleContactGroupMappingObject(final long groupID,
                                                     final List<Long> contactIds) {
        // The mCtx null test here is not repeated in the background checks below, which call mCtx
        // directly when the preferences are still unset.
        if (sharedPreferences == null && mCtx != null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                if (sharedPreferences == null) {
                    sharedPreferences = mCtx.getSharedPreferences(
                            "PTT_PREFS", Context.MODE_PRIVATE);
                }

                if (mDb == null || isClosed()) {
                    return null;
                }

                // The column order of this header must match the order of each value tuple built
                // below: group id, user id, contact id.
                String multiInsertQuery =
                        "INSERT INTO " + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                                + " (" + DatabaseHelper.KEY_GROUP_ID + ","
                                + DatabaseHelper.KEY_USER_ID + ","
                                + DatabaseHelper.KEY_CONTACT_ID + ") "
                                + " VALUES ";

                if (sharedPreferences == null) {
                    sharedPreferences = mCtx.getSharedPreferences(
                            "PTT_PREFS", Context.MODE_PRIVATE);
                }
                long useridofLiginUser =
                        sharedPreferences.getLong("userId", 0);
                // An empty list builds no tuples, and the statement is not run, since "VALUES"
                // with nothing after it is invalid SQL.
                if (contactIds.size() > 0) {

                    for (int i = 0; i < contactIds.size(); i++) {
                        long contctidvalues = contactIds.get(i);
                        // The first tuple is appended without a comma and every later one with a
                        // leading comma. Example: group 5, user 7, contacts [1,2] give "... VALUES
                        // (5,7,1),(5,7,2)".
                        multiInsertQuery =
                                (i != 0 ? multiInsertQuery + ",(" : multiInsertQuery + "(")
                                        + groupID + "," + useridofLiginUser + ","
                                        + contctidvalues + ")";

                    }
                    // insertValuesList runs the statement in its own transaction, so either all
                    // tuples are stored or none.
                    insertValuesList(multiInsertQuery);
                }
                return null;
            }

            ;
        }.execute();
    }

    /**
     * Runs on the caller's thread and returns true only when the current user has at least one
     * group or one contact, and also at least one mapping row. Example: 3 contacts, 0 groups and 2
     * mappings give true; 3 contacts and 0 mappings give false. Any exception, such as a null mDb,
     * gives false.
     */
    public boolean checkContactANDGroupDataAvailabel() {
        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }

        try {

            Cursor contactCursor = mDb.rawQuery("SELECT *" + " FROM "
                    + DatabaseHelper.TABLE_CONTACTS_LATEST + " WHERE " + DatabaseHelper.KEY_USER_ID + " = " + sharedPreferences.getLong("userId", 0), null);

            Cursor groupCursor =
                    mDb.rawQuery("SELECT *" + " FROM "
                            + DatabaseHelper.TABLE_GROUPS + " WHERE " + DatabaseHelper.KEY_USER_ID + " = " + sharedPreferences.getLong("userId", 0), null);

            Cursor mappingCursor =
                    mDb.rawQuery("SELECT *" + " FROM "
                            + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING + " WHERE " + DatabaseHelper.KEY_USER_ID + " = " + sharedPreferences.getLong("userId", 0), null);

            boolean available = false;
            // The cursors are only counted, never read, so SELECT * loads rows that are not used.
            if (((groupCursor != null && groupCursor.getCount() > 0) ||
                    (contactCursor != null && contactCursor.getCount() > 0))
                    &&
                    (mappingCursor != null && mappingCursor.getCount() > 0)) {
                available = true;
            }
            // The cursors are closed after the counts are read, since getCount needs an open
            // cursor.
            if (contactCursor != null) {
                contactCursor.close();
            }
            if (groupCursor != null) {
                groupCursor.close();
            }
            if (mappingCursor != null) {
                mappingCursor.close();
            }
            return available;
        } catch (Exception e) {
            Log.d("[PTT]", "DB LOGS checkContactANDGroupDataAvailabel exception " + e.getMessage());
        }
        return false;
    }

    /**
     * Tells whether the current user has a group of any type other than 3 that has no mapping row
     * for this user, and whose id is above 0. It reads the static sharedPreferences without
     * loading them, so an earlier call must have set them. Example: groups 4 (type 1) and 6 (type
     * 3), with mappings only for 6, give true because of group 4.
     */
    public boolean checkIsGroupAdded() {
        // GROUP BY makes each group id appear once, even when the table holds several rows with
        // that id.
        String queryForAddingGroup =
                "SELECT "
                        + DatabaseHelper.KEY_GROUP_ID
                        + " FROM "
                        + DatabaseHelper.TABLE_GROUPS
                        + " WHERE "
                        + DatabaseHelper.KEY_USER_ID
                        + " = "
                        + sharedPreferences.getLong("userId", 0)
                        + " AND "
                        + DatabaseHelper.KEY_GROUP_TYPE
                        + " != 3 AND "
                        + DatabaseHelper.KEY_GROUP_ID
                        + " NOT IN (SELECT " + DatabaseHelper.KEY_GROUP_ID
                        + " FROM "
                        + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                        + " WHERE "
                        + DatabaseHelper.KEY_USER_ID
                        + " = "
                        + sharedPreferences.getLong("userId", 0)
                        + ") GROUP BY " + DatabaseHelper.KEY_GROUP_ID;

        Log.e("queryForAddingGroup", "" + queryForAddingGroup);
        long groupIDAddingGroup = -1;
        try {
            Cursor mCursor = mDb.rawQuery(queryForAddingGroup, null);
            if ((mCursor != null) && mCursor.getCount() > 0) { // Fetch cursor completely, than process.
                mCursor.moveToFirst();
                do {
                    int column_groupid =
                            mCursor
                                    .getColumnIndex(DatabaseHelper.KEY_GROUP_ID);
                    groupIDAddingGroup =
                            mCursor.getLong(column_groupid);
                    Log.e("groupIDAddingGroup", "" + groupIDAddingGroup);
                    // Ids of 0 or below do not count; the first positive id closes the cursor and
                    // returns at once.
                    if (groupIDAddingGroup > 0) {
                        mCursor.close();
                        return true;
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when any mapping row links this group and contact, whatever its user id; also returns
     * false when the database is not open.
     */
    public boolean checkIsGroupID_ContactIDExistinDB(long groupid,
                                                     long contactid) {
        String query =
                "Select * from "
                        + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                        + " where " + DatabaseHelper.KEY_GROUP_ID + " = "
                        + groupid + " AND " + DatabaseHelper.KEY_CONTACT_ID
                        + " = " + contactid;
        Log.d("[PTT]",
                "DB LOGS checkIsGroupID_ContactIDExistinDB query " + query);
        boolean check = false;
        if (mDb == null || isClosed()) {
            return check;
        }
        // rawQuery runs outside the try, so a query error reaches the caller instead of being
        // printed.
        Cursor mCursor = mDb.rawQuery(query, null);

        try {
            if (mCursor.getCount() > 0) {
                check = true;
            }
            mCursor.close();
            mCursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return check;
    }

    // *** Only use to find personal contact with groupID = 0 ***
    public boolean checkIsPersonalContactExistingMappingDB(long contactid) {
        String query =
                "Select * from "
                        + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                        + " where " + DatabaseHelper.KEY_GROUP_ID + " = 0"
                        + " AND " + DatabaseHelper.KEY_CONTACT_ID
                        + " = " + contactid;
        Log.d("[PTT]",
                "DB LOGS checkIsGroupID_ContactIDExistinDB query " + query);
        boolean check = false;
        if (mDb == null || isClosed()) {
            return check;
        }

        Cursor mCursor = mDb.rawQuery(query, null);
        try {
            if (mCursor.getCount() > 0) {
                check = true;
            }
            mCursor.close();
            mCursor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Deletes every mapping row of every user on the caller's thread. Returns true when the
     * database is closed, otherwise true only if at least one row was removed, so an already empty
     * table gives false.
     */
    public boolean clearAllContactGroupMappingDb() {
        if (mDb == null || isClosed()) {
            return true;
        }
        return mDb.delete(DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING, null,
                null) > 0;
    }

    /*
     * Close the database
     */
    public void close() {
        // Only a task in RUNNING state is cancelled; cancel(true) interrupts the worker thread,
        // and the checks inside the loops then stop work once the database is closed.
        if (contactTask != null && contactTask.getStatus() == AsyncTask.Status.RUNNING) {
            contactTask.cancel(true);
        }
        if (groupTask != null && groupTask.getStatus() == AsyncTask.Status.RUNNING) {
            groupTask.cancel(true);
        }
        // The helper is closed only while the database is open, so a second close() call does
        // nothing.
        if (mDbHelper != null && !isClosed()) {
            mDbHelper.close();
        }

    }

    public void deletePersonalContactFromMapping() {
        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }
        try {
            long groupID = 0;
            Log.e("groupID", groupID + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Return the contact IDs mapped to the given group
     */
    public Vector<Long> getAllContactListIDFromDb(long groupID) {
        String mQuery = "SELECT * FROM "
                + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                + " WHERE " + DatabaseHelper.KEY_GROUP_ID + " = " + groupID;

        Vector<Long> cList = new Vector<Long>();
        Log.v("[PTT]", "DB LOGS " + "getting all contactidlistfromdb");

        // No closed check is made first, so this needs a successful open() and a non-null mDb.
        Cursor mCursor = mDb.rawQuery(mQuery, null);
        if ((mCursor != null) && mCursor.getCount() > 0) { // Fetch cursor completely, than process.
            mCursor.moveToFirst();
            do {
                int id_columnindex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_ID);
                long id = mCursor.getLong(id_columnindex);
                cList.add(id);
            } while (mCursor.moveToNext());
            // The cursor is closed and set to null inside the branch so the null test below skips
            // it; that test closes an empty cursor.
            mCursor.close();
            mCursor = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        Log.d("[PTT]", "DB LOGS getAllContactListIDFromDb " + cList.size());
        return cList;
    }

    /*
     * Return all stored contacts, ordered by status descending
     */
    public Vector<RowData> getAllContactsFromDb() {
        String mQuery =
                "SELECT * FROM " + DatabaseHelper.TABLE_CONTACTS_LATEST + " ORDER BY "
                + DatabaseHelper.KEY_CONTACT_STATUS + " DESC";

        Vector<RowData> cList = new Vector<RowData>();
        Log.v("[PTT]", "getting all contactsfromdb");

        Cursor mCursor = mDb.rawQuery(mQuery, null);
        if ((mCursor != null) && mCursor.getCount() > 0) { // Fetch cursor completely, than process.
            mCursor.moveToFirst();
            do {
                RowData contactBean = new RowData();
                // Column indexes are looked up by name on each row, so the result does not depend
                // on the column order used when creating the table.
                int idColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_ID);
                int cColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_CORE_INDEX);
                int indexColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_INDEX);
                int isLargeColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_IS_LARGE);
                int isSelectedColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_IS_SELECTED);
                int nameColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_NAME);
                int statusColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_STATUS);
                int typeColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_CONTACT_TYPE);
                contactBean.setId(mCursor.getLong(idColinIndex));
                contactBean.setCoreIndex(mCursor.getInt(cColinIndex));
                contactBean.setIndex(mCursor.getInt(indexColinIndex));
                contactBean.setIsLarge(mCursor.getInt(isLargeColinIndex));
                // Restores the flag written as 1 or 0 by addContactLatestObject; any value other
                // than 1 reads as not selected.
                contactBean.setSelected(mCursor.getInt(isSelectedColinIndex) == 1 ? true
                        : false);
                contactBean.setName(mCursor.getString(nameColinIndex));
                contactBean.setStatus(mCursor.getInt(statusColinIndex));
                contactBean.setType(mCursor.getInt(typeColinIndex));
                cList.add(contactBean);
            } while (mCursor.moveToNext());
            mCursor.close();
            mCursor = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        Log.d("[PTT]", "DB LOGS getAllContactsFromDb " + cList.size());
        return cList;
    }

    /*
     * Return all stored groups
     */
    public Vector<RowData> getAllGroupsFromDb() {
        String mQuery = "SELECT * FROM " + DatabaseHelper.TABLE_GROUPS;

        Vector<RowData> cList = new Vector<RowData>();
        Log.v("[PTT]", "getting all contactsfromdb");

        Cursor mCursor = mDb.rawQuery(mQuery, null);
        if ((mCursor != null) && mCursor.getCount() > 0) { // Fetch cursor completely, than process.
            mCursor.moveToFirst();
            do {
                RowData groupBean = new RowData();

                int idcoloumIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_ID);
                int cColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_CORE_INDEX);
                int indexColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_INDEX);
                int isLargeColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_IS_LARGE);
                int isSelectedColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_IS_SELECTED);
                int nameColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_NAME);
                int statusColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_STATUS);
                int typeColinIndex =
                        mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_TYPE);
                // Group rows fill the same RowData setters as contacts, so callers tell groups
                // from contacts by which method they called.
                groupBean.setId(mCursor.getLong(idcoloumIndex));
                groupBean.setCoreIndex(mCursor.getInt(cColinIndex));
                groupBean.setIndex(mCursor.getInt(indexColinIndex));
                groupBean.setIsLarge(mCursor.getInt(isLargeColinIndex));
                groupBean.setSelected(mCursor.getInt(isSelectedColinIndex) == 1 ? true
                        : false);
                groupBean.setName(mCursor.getString(nameColinIndex));
                groupBean.setStatus(mCursor.getInt(statusColinIndex));
                groupBean.setType(mCursor.getInt(typeColinIndex));
                cList.add(groupBean);
            } while (mCursor.moveToNext());
            mCursor.close();
            mCursor = null;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        Log.d("[PTT]", "DB LOGS getAllGroupsFromDb " + cList.size());
        return cList;
    }

    /*
     * Return the IDs of all groups that have a contact mapping
     */
    public Vector<Long> getAllGroupsListIDFromDb() {
        // GROUP BY collapses the rows of one group into one; only the group id column is read from
        // each, so which row SQLite picks for the other columns does not matter.
        String mQuery =
                "SELECT * FROM " + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                + " GROUP BY " + DatabaseHelper.KEY_GROUP_ID;

        Vector<Long> cList = new Vector<Long>();
        Log.v("[PTT]", "DB LOGS getting all groupidlistfromdb");
        try {
            Cursor mCursor = mDb.rawQuery(mQuery, null);
            if ((mCursor != null) && mCursor.getCount() > 0) { // Fetch cursor completely, than process.
                mCursor.moveToFirst();
                do {
                    int id_columnindex =
                            mCursor.getColumnIndex(DatabaseHelper.KEY_GROUP_ID);
                    long id = mCursor.getLong(id_columnindex);
                    cList.add(id);
                } while (mCursor.moveToNext());
                mCursor.close();
                mCursor = null;
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            // Errors, including a null mDb, are logged and an empty or partial Vector is returned.
            Log.d("[PTT]", "DB LOGS robin exception in groupcontacrt" + e.getMessage());
            e.printStackTrace();
        }
        Log.d("[PTT]", "DB LOGS getAllGroupsListIDFromDb " + cList.size());
        return cList;
    }

    /*
     * Generic query to insert all the column values of all the row.
     */
    public boolean insertValuesList(String query) {
        boolean inserted = false;
        try {

            // When the database is found closed, the helper's onOpen hook is called before isOpen
            // is checked again below.
            if (mDbHelper != null && !mDb.isOpen()) {
                mDbHelper.onOpen(mDb);
            }
            if (mDb.isOpen()) {
                Log.d("[PTT]", "DB LOGS insertValuesList " + query);
                mDb.beginTransaction();
                try {
                    mDb.execSQL(query);
                    // Without setTransactionSuccessful, the endTransaction in the finally rolls
                    // the statement back, so a throwing execSQL leaves no partial rows.
                    mDb.setTransactionSuccessful();
                } finally {
                    mDb.endTransaction();
                }
                inserted = true;
            } else {
                Log.d("[PTT]", "DB LOGS database is closed");
            }
        } catch (SQLException e) {
            Log.d("[PTT]", "DB LOGS database123" + e.getMessage());
            e.printStackTrace();
        } finally {
            Log.d("[PTT]", "DB LOGS insertValuesList final added");
            // The method returns true only when the statement was committed. Because this return
            // is in finally, it also discards
            // any exception thrown in the try, including ones the catch does not match.
            return inserted;
        }
    }

    /**
     * A database that was never opened counts as closed, so callers can use this one test for both
     * cases.
     */
    public boolean isClosed() {
        if (mDb == null) {
            return true;
        } else {
            return !mDb.isOpen();
        }
    }

    // Removes the mappings of groups that are no longer in the groups table
    public void manageGroupContactMapping() {

        if (sharedPreferences == null) {
            sharedPreferences = mCtx.getSharedPreferences(
                    "PTT_PREFS", Context.MODE_PRIVATE);
        }

        // Example: mappings for groups 0, 4 and 9, and groups {4}, select 0 and 9; 0 is then kept
        // by the test below and only 9 is deleted.
        String queryForTypeAndID =
                "SELECT " + DatabaseHelper.KEY_GROUP_ID
                        + " FROM "
                        + DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING
                        + " WHERE "
                        + DatabaseHelper.KEY_USER_ID
                        + " = "
                        + sharedPreferences.getLong("userId", 0)
                        + " AND " + DatabaseHelper.KEY_GROUP_ID
                        + " NOT IN (SELECT " + DatabaseHelper.KEY_GROUP_ID
                        + " FROM "
                        + DatabaseHelper.TABLE_GROUPS + " WHERE "
                        + DatabaseHelper.KEY_USER_ID + " = "
                        + sharedPreferences.getLong("userId", 0)
                        + ") GROUP BY " + DatabaseHelper.KEY_GROUP_ID;

        Log.e("queryForTypeAndID", "" + queryForTypeAndID);
        long abc = -1;
        try {
            Cursor mCursor = mDb.rawQuery(queryForTypeAndID, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    int column_groupid =
                            mCursor
                                    .getColumnIndex(DatabaseHelper.KEY_GROUP_ID);
                    abc = mCursor.getLong(column_groupid);
                    // Ids of 0 or below are never deleted, which keeps the personal contact links
                    // stored under group id 0.
                    if (abc > 0) {
                        // This delete matches the group id only, so mapping rows of that group for
                        // other users are removed too.
                        String whereClause = DatabaseHelper.KEY_GROUP_ID + " = " + abc;
                        mDb.delete(DatabaseHelper.TABLE_GROUPS_CONTACT_MAPPING,
                                whereClause, null);
                        Log.d("[PTT]", "DB LOGS manageGroupContactMapping " + abc);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Open the database and create table if needed
     */
    public ContactDBAdapter open() {
        try {
            mDbHelper = new DatabaseHelper(mCtx);
            try {
                mDb = mDbHelper.getWritableDatabase();
            } catch (SQLiteException sqle) {
                mDb = null;
            }
            return this;
        } catch (NullPointerException ne) {

        }
        return null;
    }

    /*
     * Update contact status
     */
    public void updateContactStatus(int status, int contactIndex) {
        try {
            if (mDb == null || isClosed()) {
                return;
            }
            String queryUpdateStatus =
                    "UPDATE " + DatabaseHelper.TABLE_CONTACTS_LATEST
                            + " SET " + DatabaseHelper.KEY_CONTACT_STATUS + " = "
                            + status + " WHERE "
                            + DatabaseHelper.KEY_CONTACT_INDEX + " = "
                            + contactIndex;
            // Runs on the caller's thread without a transaction; SQL errors are logged and
            // swallowed.
            mDb.execSQL(queryUpdateStatus);
            Log.d("[PTT]", "DB LOGS updateContactStatus contactIndex " + contactIndex + ", newState " + status);
        } catch (SQLException e) {
            Log.v("[PTT]", "exception in update status" + status
                    + "Throws an exceptions as:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Owns the table layout and creates the three tables when the database file is first made.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        // Property Information
        private static final String NOT_NULL = "NOT NULL";
        private static final String PRIMARY_KEY = "PRIMARY KEY";
        private static final String AUTOINCREMENT = " AUTOINCREMENT ";

        // Data members
        /**
         * Contact Table.
         */
        private static final String TABLE_CONTACTS_LATEST = "TABLE_CONTACTS_LATEST";

        /**
         * Several column names are the same strings as the group columns (status, coreIndex,
         * isLarge, isSelected, type), so the same code pattern serves both tables.
         */
        private static final String KEY_CONTACT_ID = "contactId";
        private static final String KEY_CONTACT_NAME = "name";
        private static final String KEY_CONTACT_STATUS = "status";
        private static final String KEY_CONTACT_CORE_INDEX = "coreIndex";
        private static final String KEY_CONTACT_INDEX = "Contactindex";
        private static final String KEY_CONTACT_IS_LARGE = "isLarge";
        private static final String KEY_CONTACT_IS_SELECTED = "isSelected";
        private static final String KEY_CONTACT_TYPE = "type";

        /**
         * Group Table.
         */
        private static final String TABLE_GROUPS = "TABLE_GROUPS";
        /**
         * The groups table and the mapping table both use this name, which the subqueries in
         * checkIsGroupAdded and manageGroupContactMapping rely on to match rows.
         */
        private static final String KEY_GROUP_ID = "GroupId";
        private static final String KEY_GROUP_NAME = "DisplayName";
        private static final String KEY_GROUP_STATUS = "status";
        private static final String KEY_GROUP_CORE_INDEX = "coreIndex";
        private static final String KEY_GROUP_INDEX = "Groupindex";
        private static final String KEY_GROUP_IS_LARGE = "isLarge";
        private static final String KEY_GROUP_IS_SELECTED = "isSelected";
        private static final String KEY_GROUP_TYPE = "type";

        /**
         * ContactGroup Mapping Table.
         */
        private static final String TABLE_GROUPS_CONTACT_MAPPING =
                "TABLE_GROUPS_CONTACT_MAPPING";
        /**
         * Present in all three tables, so every query can restrict rows to the logged-in user.
         */
        private static final String KEY_USER_ID = "UserId";

        private static final String KEY_ID = "_id";

        /**
         * The order of each array sets the column order in the created table; the three arrays of
         * a table must be the same length, or getCreateTableQuery throws.
         */
        static final String[] contactColumnNames =
                {KEY_CONTACT_ID, KEY_USER_ID, KEY_CONTACT_NAME, KEY_CONTACT_STATUS, KEY_CONTACT_TYPE, KEY_CONTACT_CORE_INDEX,
                        KEY_CONTACT_IS_LARGE, KEY_CONTACT_IS_SELECTED, KEY_CONTACT_INDEX};
        static final String[] contactColumnTypes =
                {"INTEGER", "INTEGER", "VARCHAR", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER"};
        /**
         * Every contact column is NOT NULL, so inserting a row with a null name fails for that
         * row.
         */
        static final String[] contactColumnConstraints =
                {NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL};

        /**
         * Same nine-column shape as the contact table, with group names for the id, name and index
         * columns.
         */
        static final String[] groupColumnNames =
                {KEY_GROUP_ID, KEY_USER_ID, KEY_GROUP_NAME, KEY_GROUP_STATUS, KEY_GROUP_TYPE, KEY_GROUP_CORE_INDEX,
                        KEY_GROUP_IS_LARGE, KEY_GROUP_IS_SELECTED, KEY_GROUP_INDEX};
        static final String[] groupColumnTypes =
                {"INTEGER", "INTEGER", "VARCHAR", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER"};
        static final String[] groupColumnConstraints =
                {NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL};

        // column names for mapping table
        static final String[] mappingColumnNames =
                {KEY_USER_ID, KEY_GROUP_ID, KEY_CONTACT_ID};
        static final String[] mappingColumnTypes =
                {"INTEGER", "INTEGER", "VARCHAR"};
        static final String[] mappingColumnConstraints =
                {NOT_NULL, NOT_NULL, NOT_NULL};

        /**
         * Passing version 1 means onCreate runs only when the file does not exist, and onUpgrade
         * only if the version number is raised.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME_PREFIX, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.v("[PTT]", "Contacttablelog: if");
            // Each table is created in its own try, so a failure in one is logged and the
            // remaining tables are still created.
            try {
                // Because each query uses IF NOT EXISTS, running onCreate again leaves an existing
                // table alone.
                String creatingGroupTableLog =
                        ContactDBAdapter.getCreateTableQuery(db, TABLE_GROUPS, groupColumnNames, groupColumnTypes, groupColumnConstraints);
                Log.e("[PTT]", "Grouptablelog:" + creatingGroupTableLog);
                db.execSQL(creatingGroupTableLog);
                Log.e("[PTT]", "Grouptablelog:" + creatingGroupTableLog);
            } catch (SQLException s) {
                Log.e("[PTT]", "conttableexception: Creating table problem SQL Exception: " + s.getMessage());
                s.printStackTrace();
            } catch (ImproperTablesArgumentsException i) {
                Log.e("[PTT]", "conttableexception: Creating table problem own Exception: " + i.getMessage());
                i.printStackTrace();
            } catch (Exception i) {
                Log.e("[PTT]", "conttableexception: Creating table problem Exception: " + i.getMessage());

            }

            try {
                String creatingMappingTableLog =
                        ContactDBAdapter.getCreateTableQuery(db, TABLE_GROUPS_CONTACT_MAPPING, mappingColumnNames, mappingColumnTypes, mappingColumnConstraints);
                Log.e("[PTT]", "mappingtablelog:" + creatingMappingTableLog);
                db.execSQL(creatingMappingTableLog);
                Log.e("[PTT]", "mappingtablelog:" + creatingMappingTableLog);
            } catch (SQLException s) {
                Log.e("[PTT]", "mappingconttableexception: Creating table problem SQL Exception: " + s.getMessage());
                s.printStackTrace();
            } catch (ImproperTablesArgumentsException i) {
                Log.e("[PTT]", "mappingconttableexception: Creating table problem own Exception: " + i.getMessage());
                i.printStackTrace();
            } catch (Exception i) {
                Log.e("[PTT]", "mappingconttableexception: Creating table problem Exception: " + i.getMessage());

            }

            try {
                String creatingContactTableLog =
                        ContactDBAdapter.getCreateTableQuery(db, TABLE_CONTACTS_LATEST, contactColumnNames, contactColumnTypes, contactColumnConstraints);
                Log.e("[PTT]", "Contacttablelog:" + creatingContactTableLog);
                db.execSQL(creatingContactTableLog);
                Log.e("[PTT]", "Contacttablelog:" + creatingContactTableLog);
            } catch (SQLException s) {
                Log.e("[PTT]", "conttableexception: Creating table problem SQL Exception: " + s.getMessage());
                s.printStackTrace();
            } catch (ImproperTablesArgumentsException i) {
                Log.e("[PTT]", "conttableexception: Creating table problem own Exception: " + i.getMessage());
                i.printStackTrace();
            } catch (Exception i) {
                Log.e("[PTT]", "conttableexception: Creating table problem Exception: " + i.getMessage());

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("[PTT]", getClass().getSimpleName() + "Files: Upgrading database from version "
                    + oldVersion + " to " + newVersion + ", which will destroy all old data");
            onCreate(db);
        }
    }
}
