/*
 * Defines the Room database that holds the single chat-history table, plus a chain of migrations
 * that bring older on-disk schemas up to version 7. Migrations 2→3 through 5→6 add columns in
 * place with a default of 0. Migration 6→7 rebuilds the table from the three parallel column
 * arrays, copies the rows across, swaps the tables and recreates the unique index. getInstance
 * lazily builds one shared instance and registers every step from 1 to 7, so Room can upgrade a
 * file at any older version.
 */
package com.JalsaNo.DB.Chat;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.JalsaNo.DB.ImproperTablesArgumentsException;
import com.JalsaNo.Util.Log;

@Database(entities = { IM.class }, version = 7)
public abstract class ChatDatabase extends RoomDatabase
{
    private static final String KEY_ID = "_id";

    private static final String KEY_DIALOG_ID = "DIALOG_ID";
    private static final String KEY_NAME = "NAME";

    private static final String KEY_SENDER = "SENDER";
    private static final String KEY_RECEIPIENT = "RECEIPIENT";
    private static final String KEY_TIMESTAMP = "TIMESTAMP";
    private static final String KEY_MESSAGE = "MESSAGE";

    private static final String KEY_MESSAGE_ID = "MESSAGE_ID";
    private static final String KEY_MESSAGE_SENDING_STATUS = "MESSAGE_SENDING_STATUS";
    private static final String KEY_NUM_DELIVER_ACK = "NUM_DELIVERERED_ACK";
    private static final String KEY_NUM_READ_ACK = "MESSAGE_NUM_READ_ACK";
    private static final String KEY_NUM_EXPECTED_RECEPIENTS = "MSG_NUM_EXPECTED_RECEPIENTS";
    private static final String KEY_IS_RESENT = "IS_RESENT";
    private static final String KEY_IS_FILE_PATH = "IS_FILE_PATH";
    private static final String KEY_MEDIA_STATUS = "MEDIA_STATUS";
    private static final String KEY_PRIORITY = "PRIORITY";

    // File name that Room opens under the app's database directory.
    private static final String DATABASE_NAME = "PTT";

    public static final String TAG = "PTT " + ChatDatabase.class.getSimpleName();

    // Shared instance, created once inside getInstance and reused by every later call.
    private static ChatDatabase instance;

    // PRIMARY_KEY and AUTOINCREMENT join with no separator, which is why AUTOINCREMENT carries its
    // own leading space.
    private static final String PRIMARY_KEY = "PRIMARY KEY";
    private static final String NOT_NULL = "NOT NULL";
    private static final String AUTOINCREMENT = " AUTOINCREMENT";

    private static final String TABLE_CHAT_HISTORY = "IPRS_CHAT_HISTORY";
    // Entry i applies to COLUMN_NAMES[i] and COLUMN_TYPES[i], and all three arrays hold 16
    // entries. Entry 0 builds as "PRIMARY KEY" + " AUTOINCREMENT" + " " + "NOT NULL" = "PRIMARY
    // KEY AUTOINCREMENT NOT NULL", which is the _id definition the schema check expects.
    static final String[] COLUMN_CONSTRAINTS = { PRIMARY_KEY + AUTOINCREMENT + " " + NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL, NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL,
                                         NOT_NULL};
    // The types follow the order of COLUMN_NAMES; for example, index 5 (TIMESTAMP) is INTEGER and
    // index 6 (MESSAGE) is TEXT.
    static final String[] COLUMN_TYPES =       { "INTEGER", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER", "TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER"};
    // This order becomes the column order of the table rebuilt in MIGRATION_6_7, and the order of
    // both column lists in the copy statement.
    static final String[] COLUMN_NAMES =       { KEY_ID, KEY_DIALOG_ID, KEY_NAME, KEY_SENDER, KEY_RECEIPIENT, KEY_TIMESTAMP, KEY_MESSAGE,

                                               //fields used to synchronize ACKs for messages
                                               KEY_MESSAGE_ID,
                                               KEY_MESSAGE_SENDING_STATUS, KEY_NUM_DELIVER_ACK, KEY_NUM_READ_ACK,
                                               KEY_NUM_EXPECTED_RECEPIENTS,

                                               KEY_IS_RESENT, KEY_IS_FILE_PATH,

                                               KEY_MEDIA_STATUS,

                                               KEY_PRIORITY,
    };

    // Room needs a registered path starting at version 1; without this no-op step it would find no
    // route and refuse to open a version-1 file.
    static final Migration MIGRATION_1_2 = new Migration(1, 2)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            //Since we didn't alter the table, there's nothing else to do here.

            Log.d(TAG, "old version < 2");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            Log.d(TAG, "old version < 3");

            // SQLite requires a non-null default when a NOT NULL column is added to an existing
            // table, so every added column gets DEFAULT 0 and existing rows read 0.
            String ALTER_TBL = "ALTER TABLE " + TABLE_CHAT_HISTORY
                    + " ADD COLUMN ";

            database.execSQL(ALTER_TBL + KEY_MESSAGE_SENDING_STATUS + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL(ALTER_TBL + KEY_MESSAGE_ID + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL(ALTER_TBL + KEY_NUM_DELIVER_ACK + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL(ALTER_TBL + KEY_NUM_READ_ACK + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL(ALTER_TBL + KEY_NUM_EXPECTED_RECEPIENTS + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL(ALTER_TBL + KEY_IS_RESENT + " INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            Log.d(TAG, "old version < 4");

            String ALTER_TBL = "ALTER TABLE " + TABLE_CHAT_HISTORY
                    + " ADD COLUMN ";

            // Existing rows get IS_FILE_PATH = 0.
            database.execSQL(ALTER_TBL + KEY_IS_FILE_PATH + " INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            Log.d(TAG, "old version < 5");

            String ALTER_TBL = "ALTER TABLE " + TABLE_CHAT_HISTORY
                    + " ADD COLUMN ";

            // Existing rows get MEDIA_STATUS = 0.
            database.execSQL(ALTER_TBL + KEY_MEDIA_STATUS + " INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            Log.d(TAG, "old version < 6");

            String ALTER_TBL = "ALTER TABLE " + TABLE_CHAT_HISTORY
                    + " ADD COLUMN ";

            // Existing rows get PRIORITY = 0.
            database.execSQL(ALTER_TBL + KEY_PRIORITY + " INTEGER NOT NULL DEFAULT 0");

            Log.v(TAG, "creating index...");
            //create index:
            database.execSQL("CREATE UNIQUE INDEX unique_message ON IPRS_CHAT_HISTORY(SENDER, TIMESTAMP)");
        }
    };

    // Rebuilds the table so that every column takes exactly the type and constraints in the
    // arrays. The steps must run in this order: create the new table, copy the rows, drop the old
    // table, rename the new one, then add the index last, after the table has its final name.
    public static final Migration MIGRATION_6_7 = new Migration(6, 7)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            try
            {
                // Temporary table name; it stops existing once the rename step runs.
                final String TABLE_CHAT_HISTORY_NEW = "TABLE_CHAT_HISTORY_NEW";

                //(1) create the new table and copy the existing rows into it
                String createNewTableQuery = ChatDatabase.getCreateTableQuery(
                        TABLE_CHAT_HISTORY_NEW, COLUMN_NAMES, COLUMN_TYPES, COLUMN_CONSTRAINTS);
                Log.v("database", "createNewTableQuery = " + createNewTableQuery);
                // Because the statement uses IF NOT EXISTS, a table already present under the
                // temporary name is kept as it is rather than recreated.
                database.execSQL(createNewTableQuery);

                String copyTableQuery = ChatDatabase.getCopyTableQuery(TABLE_CHAT_HISTORY, TABLE_CHAT_HISTORY_NEW, COLUMN_NAMES);
                Log.v("database", "copyTableQuery = " + copyTableQuery);
                // Columns are copied by name, so the old table's physical column order does not
                // matter, but every name in COLUMN_NAMES must already exist there.
                database.execSQL(copyTableQuery);

                //(2) delete the current table
                String deleteExistingTableQuery = "DROP TABLE " + TABLE_CHAT_HISTORY;
                // Dropping the old table also drops its unique_message index.
                database.execSQL(deleteExistingTableQuery);

                //(3) rename the new one
                String renameToOldQuery = "ALTER TABLE " + TABLE_CHAT_HISTORY_NEW + " RENAME TO " + TABLE_CHAT_HISTORY;
                // After the rename, the table carries the name that the entity and the schema
                // check use.
                database.execSQL(renameToOldQuery);

                //create index again, under the name ChatDatabase_Impl validates:
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IPRS_CHAT_HISTORY_SENDER_TIMESTAMP` ON `IPRS_CHAT_HISTORY` (`SENDER`, `TIMESTAMP`)");
            }
            catch (ImproperTablesArgumentsException e)
            {
                // The exception can only come from building the first statement, so it is thrown
                // before any SQL runs and the table is left unchanged.
                e.printStackTrace();
            }
        }
    };

    // Builds "INSERT INTO to (cols) SELECT cols FROM from" with the same list on both sides. For
    // example, columns {_id, NAME} from T to N give "INSERT INTO N (_id, NAME) SELECT _id, NAME
    // FROM T".
    private static String getCopyTableQuery(
            String fromTableName,
            String toTableName,
            String[] columns)
    {
        StringBuffer queryBuffer = new StringBuffer("INSERT INTO " + toTableName + " (");

        for(String column : columns)
        {
            queryBuffer.append(column);

            // The comma is skipped when the current name equals the last entry's name.
            if(!column.equals(columns[columns.length-1]))
            {
                queryBuffer.append(", ");
            }
        }

        queryBuffer.append(") SELECT ");
        //add the columns:
        for(String column : columns)
        {
            queryBuffer.append(column);

            if(!column.equals(columns[columns.length-1]))
            {
                queryBuffer.append(", ");
            } else
            {
                // The trailing space keeps the last column name from running into the FROM
                // appended next.
                queryBuffer.append(" ");
            }
        }

        queryBuffer.append("FROM " + fromTableName);
        
        return queryBuffer.toString();
    }

    // Throws if the three arrays differ in length; otherwise it writes one "name TYPE constraint"
    // definition per index. For example, index 1 of the ChatDatabase arrays gives "DIALOG_ID
    // INTEGER NOT NULL", and the list is wrapped as "CREATE TABLE IF NOT EXISTS name (...)".
    private static String getCreateTableQuery(
            String tableName,
            String[] columns,
            String[] columnTypes,
            String[] columnConstraints)
            throws ImproperTablesArgumentsException
    {
        if( columns.length != columnTypes.length ||
                columnTypes.length != columnConstraints.length )
        {
            throw new ImproperTablesArgumentsException();
        }

        StringBuffer queryBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");

        for(int ii = 0; ii < columns.length; ++ii)
        {
            queryBuffer.append(columns[ii]);

            queryBuffer.append(" ");

            queryBuffer.append(columnTypes[ii]);

            // When the constraint is null or empty, only the name and type are written for that
            // column.
            if( columnConstraints[ii] != null && columnConstraints[ii].length() > 0 &&
                !columnConstraints[ii].equalsIgnoreCase("") )
            {
                queryBuffer.append(" ");

                queryBuffer.append(columnConstraints[ii]);
            }

            // Commas go between definitions only, so the closing parenthesis follows the last one
            // directly.
            if (ii != (columns.length - 1) )
            {
                queryBuffer.append(", ");
            }
        }
        queryBuffer.append(")");

        return queryBuffer.toString();
    }


    // Being synchronized means two threads making the first call still build only one instance.
    // The context passed to any call after the first is ignored.
    public static synchronized ChatDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is used so the singleton holds no shorter-lived context.
            // allowMainThreadQueries lets DAO calls run on the UI thread.
            instance = Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .addMigrations(
                            MIGRATION_1_2,
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7
                            )
                    .build();
        }

        return instance;
    }

    // Returns the DAO for the chat-history table.
    public abstract IMDao imDao();

}
