/*
 * Implements ChatDatabase for Room: it creates the table and index on a fresh file, checks an
 * existing file's table against the expected columns and index, tracks changes to the table,
 * clears its rows and hands out a single IMDao. createOpenHelper passes a version-7 RoomOpenHelper
 * delegate to the configured SQLite helper factory. Room calls createAllTables for a new file and
 * the registered migrations for an older one, then checks the schema before onOpen runs.
 */
package com.JalsaNo.DB.Chat;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * volatile lets the unlocked read in imDao see a fully constructed DAO once another thread has
   * published it.
   */
  private volatile IMDao _iMDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // This version must match the @Database version in ChatDatabase, or Room opens the file at the
    // wrong schema level.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This definition matches, column for column, what MIGRATION_6_7 builds from the
        // ChatDatabase arrays, so fresh installs and upgraded files pass the same check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IPRS_CHAT_HISTORY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DIALOG_ID` INTEGER NOT NULL, `NAME` TEXT NOT NULL, `SENDER` TEXT NOT NULL, `RECEIPIENT` TEXT NOT NULL, `TIMESTAMP` INTEGER NOT NULL, `MESSAGE` TEXT NOT NULL, `MESSAGE_ID` INTEGER NOT NULL, `MESSAGE_SENDING_STATUS` INTEGER NOT NULL, `NUM_DELIVERERED_ACK` INTEGER NOT NULL, `MESSAGE_NUM_READ_ACK` INTEGER NOT NULL, `MSG_NUM_EXPECTED_RECEPIENTS` INTEGER NOT NULL, `IS_RESENT` INTEGER NOT NULL, `IS_FILE_PATH` INTEGER NOT NULL, `MEDIA_STATUS` INTEGER NOT NULL, `PRIORITY` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IPRS_CHAT_HISTORY_SENDER_TIMESTAMP` ON `IPRS_CHAT_HISTORY` (`SENDER`, `TIMESTAMP`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash under the fixed row id 42; on open, RoomOpenHelper compares
        // the stored value with the first hash passed to it below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3825545445766e4378f6197aa457019')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room recreates the file instead of migrating it; registered callbacks are told
        // afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `IPRS_CHAT_HISTORY`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker is set up, so user onOpen
        // callbacks can already run queries and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Library step that removes full-text sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, NOT NULL flag, primary-key position (1 for _id, 0 for
        // every other column) and default value. The check expects no declared default on any
        // column.
        final HashMap<String, TableInfo.Column> _columnsIPRSCHATHISTORY = new HashMap<String, TableInfo.Column>(16);
        _columnsIPRSCHATHISTORY.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("DIALOG_ID", new TableInfo.Column("DIALOG_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("NAME", new TableInfo.Column("NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("SENDER", new TableInfo.Column("SENDER", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("RECEIPIENT", new TableInfo.Column("RECEIPIENT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("TIMESTAMP", new TableInfo.Column("TIMESTAMP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MESSAGE", new TableInfo.Column("MESSAGE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MESSAGE_ID", new TableInfo.Column("MESSAGE_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MESSAGE_SENDING_STATUS", new TableInfo.Column("MESSAGE_SENDING_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("NUM_DELIVERERED_ACK", new TableInfo.Column("NUM_DELIVERERED_ACK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MESSAGE_NUM_READ_ACK", new TableInfo.Column("MESSAGE_NUM_READ_ACK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MSG_NUM_EXPECTED_RECEPIENTS", new TableInfo.Column("MSG_NUM_EXPECTED_RECEPIENTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("IS_RESENT", new TableInfo.Column("IS_RESENT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("IS_FILE_PATH", new TableInfo.Column("IS_FILE_PATH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("MEDIA_STATUS", new TableInfo.Column("MEDIA_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIPRSCHATHISTORY.put("PRIORITY", new TableInfo.Column("PRIORITY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIPRSCHATHISTORY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIPRSCHATHISTORY = new HashSet<TableInfo.Index>(1);
        // A unique index on (SENDER, TIMESTAMP) under any other name does not match this entry, so
        // the table would fail the check.
        _indicesIPRSCHATHISTORY.add(new TableInfo.Index("index_IPRS_CHAT_HISTORY_SENDER_TIMESTAMP", true, Arrays.asList("SENDER","TIMESTAMP")));
        final TableInfo _infoIPRSCHATHISTORY = new TableInfo("IPRS_CHAT_HISTORY", _columnsIPRSCHATHISTORY, _foreignKeysIPRSCHATHISTORY, _indicesIPRSCHATHISTORY);
        final TableInfo _existingIPRSCHATHISTORY = TableInfo.read(_db, "IPRS_CHAT_HISTORY");
        // TableInfo.read describes the table as it exists in the file. Any difference in columns,
        // foreign keys or indices yields a failed result whose message shows both descriptions,
        // and Room then refuses to open the file.
        if (! _infoIPRSCHATHISTORY.equals(_existingIPRSCHATHISTORY)) {
          return new RoomOpenHelper.ValidationResult(false, "IPRS_CHAT_HISTORY(com.JalsaNo.DB.Chat.IM).\n"
                  + " Expected:\n" + _infoIPRSCHATHISTORY + "\n"
                  + " Found:\n" + _existingIPRSCHATHISTORY);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f3825545445766e4378f6197aa457019", "d7bcb8a013269d52b5b95f6cb3b9c812");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configuration's factory, so the file name and the callback above
    // are what Room actually opens with.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only IPRS_CHAT_HISTORY is observed; there are no shadow or view tables to map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IPRS_CHAT_HISTORY");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though queries are allowed there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Only rows are deleted; the table, its index and the autoincrement bookkeeping stay in
      // place.
      _db.execSQL("DELETE FROM `IPRS_CHAT_HISTORY`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction closes: a full WAL checkpoint flushes the deleted rows to the
      // main file, and the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IMDao imDao() {
    // Fast path with no lock; the lock is taken only until the DAO has been created.
    if (_iMDao != null) {
      return _iMDao;
    } else {
      synchronized(this) {
        if(_iMDao == null) {
          _iMDao = new IMDao_Impl(this);
        }
        return _iMDao;
      }
    }
  }
}
