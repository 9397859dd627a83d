package com.JalsaNo.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.JalsaNo.DB.Chat.ChatDatabase;
import com.JalsaNo.DB.Chat.IM;
import com.JalsaNo.Util.Log;

/**
 * Burst files (read state and duration of each recorded burst) in an SQLite table, and chat rows
 * through the Room ChatDatabase. Use as new DbAdapter(ctx).open(), close() when done.
 */
public class DbAdapter {
	private static final String DATABASE_NAME = "PTT_BURSTS";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public DbAdapter(Context ctx) {
		this.mCtx = ctx.getApplicationContext();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TABLE_BURST_FILES = "IPRS_BURST_FILES";
		private static final String KEY_ID = "_id";
		private static final String KEY_FILE_NAME = "FILE_NAME";
		// The id of a burst is the millisecond time in its file name.
		private static final String KEY_FILE_ID = "FILE_ID";
		private static final String KEY_IS_READ = "IS_READ";
		private static final String KEY_DURATION = "DURATION";

		private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BURST_FILES + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_FILE_NAME + " TEXT NOT NULL, "
				+ KEY_FILE_ID + " INTEGER NOT NULL UNIQUE, "
				+ KEY_IS_READ + " INTEGER NOT NULL DEFAULT 0, "
				+ KEY_DURATION + " INTEGER NOT NULL DEFAULT 0)";

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v("PTT", "Bursts: " + CREATE_TABLE);
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns this even when the database cannot be opened; the burst methods then do nothing.
	 */
	public DbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			Log.e("PTT", "DbAdapter open failed: " + ex.getMessage());
			mDb = null;
		}
		return this;
	}

	public void close() {
		if (mDbHelper != null)
			mDbHelper.close();
	}

	public boolean isClosed() {
		return mDb == null || !mDb.isOpen();
	}

	/**
	 * Reads one column of the burst with this id, or null when it is not stored.
	 */
	private String getBurstValue(String column, long id) {
		if (isClosed())
			return null;
		Cursor c = mDb.query(DatabaseHelper.TABLE_BURST_FILES, new String[] { column },
				DatabaseHelper.KEY_FILE_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean fileExists(long id) {
		return getBurstValue(DatabaseHelper.KEY_FILE_ID, id) != null;
	}

	/**
	 * "0" for unread, "1" for read.
	 */
	public String getFileRead(long id) {
		String value = getBurstValue(DatabaseHelper.KEY_IS_READ, id);
		return value == null ? "0" : value;
	}

	/**
	 * Duration in milliseconds, "0" until the burst was played once.
	 */
	public String getDuration(long id) {
		String value = getBurstValue(DatabaseHelper.KEY_DURATION, id);
		return value == null ? "0" : value;
	}

	/**
	 * Stores a new burst as unread. A burst already stored keeps its row.
	 */
	public void addBurstFiles(String fileName, long id) throws SQLException {
		if (isClosed())
			throw new SQLException("burst database is not open");
		ContentValues v = new ContentValues();
		v.put(DatabaseHelper.KEY_FILE_NAME, fileName);
		v.put(DatabaseHelper.KEY_FILE_ID, id);
		mDb.insertWithOnConflict(DatabaseHelper.TABLE_BURST_FILES, null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private void updateBurst(String fileName, long id, ContentValues v) {
		if (isClosed())
			return;
		mDb.update(DatabaseHelper.TABLE_BURST_FILES, v,
				DatabaseHelper.KEY_FILE_NAME + " = ? AND " + DatabaseHelper.KEY_FILE_ID + " = ?",
				new String[] { fileName, String.valueOf(id) });
	}

	public void updateDuration(String fileName, long id, int duration) {
		ContentValues v = new ContentValues();
		v.put(DatabaseHelper.KEY_DURATION, duration);
		updateBurst(fileName, id, v);
	}

	public void updateReadUnread(String fileName, long id, boolean read) {
		ContentValues v = new ContentValues();
		v.put(DatabaseHelper.KEY_IS_READ, read ? 1 : 0);
		updateBurst(fileName, id, v);
	}

	/**
	 * Adds one chat row. Returns true only when the row was added, false when a message with the
	 * same sender and timestamp is already stored.
	 */
	public boolean addToChat(String receiver, String sender, String message, long dialogId, String name,
			long messageId, int sendingStatus, int numDeliveredAck, int numReadAck, int numExpectedRecipients,
			int isResent, boolean isFilePath, int mediaStatus, long timestamp, int priority) {
		IM im = new IM();
		im.receipient = receiver != null ? receiver : "";
		im.sender = sender != null ? sender : "";
		im.message = message != null ? message : "";
		im.dialogId = dialogId;
		im.name = name != null ? name : "";
		im.messageId = messageId;
		im.messageSendingStatus = sendingStatus;
		im.numDeliveredAck = numDeliveredAck;
		im.numReadAck = numReadAck;
		im.numExpectedRecipients = numExpectedRecipients;
		im.isResent = isResent;
		im.isFilePath = isFilePath ? 1 : 0;
		im.mediaStatus = mediaStatus;
		im.timestamp = timestamp;
		im.priority = priority;
		long rowId = ChatDatabase.getInstance(mCtx).imDao().insert(im);
		Log.v("PTT", "addToChat dialog " + dialogId + " row " + rowId);
		return rowId != -1;
	}
}
