/*
 * Runs IMDao's single insert: an insertion adapter binds each IM field into one fixed INSERT OR
 * IGNORE statement, and insert runs it inside a transaction and returns the row id.
 */
package com.JalsaNo.DB.Chat;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Written in the shape room-compiler gives a DAO (no annotation processor runs in this build), next
 * to the shipped ChatDatabase_Impl.
 */
public final class IMDao_Impl implements IMDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IM> __insertionAdapterOfIM;

  public IMDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIM = new EntityInsertionAdapter<IM>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the row id; OR IGNORE skips a
        // row whose SENDER and TIMESTAMP pair is already stored, and insertAndReturnId then gives
        // -1.
        return "INSERT OR IGNORE INTO `IPRS_CHAT_HISTORY` (`_id`,`DIALOG_ID`,`NAME`,`SENDER`,`RECEIPIENT`,`TIMESTAMP`,`MESSAGE`,`MESSAGE_ID`,`MESSAGE_SENDING_STATUS`,`NUM_DELIVERERED_ACK`,`MESSAGE_NUM_READ_ACK`,`MSG_NUM_EXPECTED_RECEPIENTS`,`IS_RESENT`,`IS_FILE_PATH`,`MEDIA_STATUS`,`PRIORITY`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IM value) {
        // Bind indices follow the column order in createQuery, starting at 1; a new column must go
        // into both at the same position.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.dialogId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.sender == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sender);
        }
        if (value.receipient == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.receipient);
        }
        stmt.bindLong(6, value.timestamp);
        if (value.message == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.message);
        }
        stmt.bindLong(8, value.messageId);
        stmt.bindLong(9, value.messageSendingStatus);
        stmt.bindLong(10, value.numDeliveredAck);
        stmt.bindLong(11, value.numReadAck);
        stmt.bindLong(12, value.numExpectedRecipients);
        stmt.bindLong(13, value.isResent);
        stmt.bindLong(14, value.isFilePath);
        stmt.bindLong(15, value.mediaStatus);
        stmt.bindLong(16, value.priority);
      }
    };
  }

  @Override
  public long insert(final IM im) {
    // Throws when called inside a suspending transaction; the insert is rolled back unless
    // setTransactionSuccessful runs before endTransaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfIM.insertAndReturnId(im);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
