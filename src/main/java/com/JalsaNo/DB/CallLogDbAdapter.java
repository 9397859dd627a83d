/*
 * Keeps a per-user SQLite call log, one database file per user, in a single table whose columns
 * are defined by three index-aligned arrays. open() must run before any other call, because every
 * query goes through the mDb it sets. Each insert first prunes the table in a batch once it passes
 * 300 rows, then stores the row with a decorated talker name and the current time. Readers return
 * either every row newest-first or the single newest row matching a filter built from call type,
 * session group and the local user's id. A static user field links each adapter to the helper that
 * names the database file.
 */
package com.JalsaNo.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.CallLogRowData;
import com.JalsaNo.Main.MTService;
import com.JalsaNo.Main.R;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;

import java.util.Date;
import java.util.Vector;

public class CallLogDbAdapter { 
	/**
	 * Used by deleteOldEntriesAsRequiered: once an id already has 5 rows of one call type, the
	 * oldest of those rows is removed.
	 */
	public static final int MAX_ENTRIES_PER_USER_PER_TYPE = 5;
	/**
	 * Also used there: once 10 distinct ids already exist for a call type and a new id arrives,
	 * all rows of the least recently active id of that type are removed.
	 */
	public static final int MAX_USERS_TO_STORE = 10;
	
	/**
	 * deleteoldestEntry checks this before each insert; going above 300 rows removes 50 at once.
	 */
	public static final int MAX_ENTRIES_HAS_STORE =300;
	
	/**
	 * Static and read when DatabaseHelper is built, so open() sets it from this adapter's own user
	 * just before building its helper.
	 */
	private static String user ;
	/**
	 * Kept per instance so that open() can put this adapter's user back into the static field,
	 * even if another adapter was constructed in between.
	 */
	private final String mUser;
	/**
	 * The file name is this prefix followed by the user, so user "abc" gets "PTT_CLOG" + "abc" and
	 * each user's log is a separate database.
	 */
	private static final String DATABASE_NAME_PREFIX = "PTT_CLOG";
	/**
	 * When an existing database has a lower stored version, SQLiteOpenHelper runs onUpgrade on the
	 * next open.
	 */
	private static final int DATABASE_VERSION = 3;
	
	private DatabaseHelper mDbHelper;
	/**
	 * Stays null until open() succeeds, and is set back to null if the writable database cannot be
	 * obtained. isClosed and the getLastPtt methods check for null; the other methods use it
	 * directly.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * Keeps the application context, which outlives any single screen. The database is not opened
	 * here; that waits for open().
	 */
	public CallLogDbAdapter(Context ctx, String pUser) {
		this.mCtx = ctx.getApplicationContext();
		CallLogDbAdapter.user = pUser;
		this.mUser = pUser;
	}
	
	
	/**
	 * Joins three parallel arrays into one statement. For example, names {a,b}, types
	 * {INTEGER,STRING} and constraints {"PRIMARY KEY",""} give "CREATE TABLE IF NOT EXISTS T (a
	 * INTEGER PRIMARY KEY,b STRING)". Arrays of unequal length throw before anything is built.
	 */
	public static String getCreateTableQuery(SQLiteDatabase db,String tableName, String[] columnNames, String[] columnTypes, String[] columnConstraints) throws ImproperTablesArgumentsException {
		if ((columnNames.length != columnTypes.length) || (columnTypes.length != columnConstraints.length))
			throw new ImproperTablesArgumentsException();
		
		StringBuffer createQuery = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		
		for (int i = 0; i < columnNames.length; i++) {
			createQuery.append(columnNames[i]);
			createQuery.append(" ");
			createQuery.append(columnTypes[i]);
			
			// A null or empty constraint adds nothing, so no stray space follows the type.
			if (columnConstraints[i] != null && columnConstraints[i].length() > 0 && !columnConstraints[i].equalsIgnoreCase("")) {
				createQuery.append(" ");
				createQuery.append(columnConstraints[i]);
			}	
			
			// A comma goes between columns only, never after the last one.
			if (i != columnNames.length - 1)
				createQuery.append(",");
		}
		
		createQuery.append(")");
		
		return createQuery.toString();
	}
	
	
	/**
	 * The three arrays below are matched by position, so reordering or adding a column in one
	 * array needs the same change in the other two.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TABLE_CALLLOG = "IPRS_CALLLOG";
		private static final String KEY_ID = "_id";
		private static final String KEY_CALLLOG_ID = "CALLLOG_ID";
		private static final String KEY_CALLLOG_CALLTYPE = "CALLLOG_CALLTYPE";
		private static final String KEY_CALLLOG_SESSIONTYPE = "CALLLOG_SESSIONTYPE";
		private static final String KEY_CALLLOG_TIMESTAMP = "CALLLOG_TIMESTAMP";
		private static final String KEY_CALLLOG_CALL_TALKERID = "CALLLOG_CALL_TALKERID";
		private static final String KEY_CALLLOG_CALL_INITATORID = "CALLLOG_CALL_INITATORID";
		private static final String KEY_CALLLOG_CALL_BURSTTYPE = "CALLLOG_CALL_BURSTTYPE";
		private static final String KEY_CALLLOG_TALKER_NAME = "CALLLOG_TALKER_NAME";
		private static final String KEY_CALLLOG_CALL_INITATORNAME = "CALLLOG_CALL_INITATORNAME";
		/**
		 * The spaces on both sides make PRIMARY_KEY+AUTOINCREMENT read "PRIMARY KEY AUTOINCREMENT
		 * " instead of running the words together.
		 */
		private static final String AUTOINCREMENT = " AUTOINCREMENT ";
		private static final String PRIMARY_KEY = "PRIMARY KEY";
		private static final String NOT_NULL = "NOT NULL";
		
		static final String[] columnNames = new String[] {
			KEY_ID,
			KEY_CALLLOG_ID,
			KEY_CALLLOG_CALLTYPE,
			KEY_CALLLOG_SESSIONTYPE,
			KEY_CALLLOG_TIMESTAMP,
			KEY_CALLLOG_TALKER_NAME,
			KEY_CALLLOG_CALL_TALKERID,
			KEY_CALLLOG_CALL_INITATORID,
			KEY_CALLLOG_CALL_BURSTTYPE,
		};
		
		static final String[] columnTypes = new String[] {
			"INTEGER",   // KEY_ID
			"INTEGER",   // KEY_CALLLOG_ID
			"INTEGER",   // KEY_CALLLOG_CALLTYPE
			"INTEGER",   // KEY_CALLLOG_SESSIONTYPE
			"INTEGER",   // KEY_CALLLOG_TIMESTAMP
			"STRING",   // KEY_CALLLOG_TALKER_NAME
			"INTEGER",   // KEY_CALLLOG_CALL_TALKERID
			"INTEGER",   // KEY_CALLLOG_CALL_INITATORID
			"INTEGER"    // KEY_CALLLOG_CALL_BURSTTYPE		
		};
		
		static final String[] columnConstraints = new String[] {
			PRIMARY_KEY+AUTOINCREMENT,   // KEY_ID
			NOT_NULL,   // KEY_CALLLOG_ID
			NOT_NULL,   // KEY_CALLLOG_CALLTYPE
			NOT_NULL,   // KEY_CALLLOG_SESSIONTYPE
			NOT_NULL,   // KEY_CALLLOG_TIMESTAMP
			NOT_NULL,   // KEY_CALLLOG_TALKER_NAME
			NOT_NULL,   // KEY_CALLLOG_CALL_TALKERID
			NOT_NULL,   // KEY_CALLLOG_CALL_INITATORID
			NOT_NULL    // KEY_CALLLOG_CALL_BURSTTYPE
		};
		
		public DatabaseHelper(Context context) {
			// The file name comes from the static user at construction time, which is why open()
			// assigns that field first.
			super(context, DATABASE_NAME_PREFIX+user, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Failures are logged and not rethrown, so the open continues even if the table was
			// not created.
			try {
				String createQuery = CallLogDbAdapter.getCreateTableQuery(db, TABLE_CALLLOG, columnNames, columnTypes, columnConstraints);
				Log.v("PTT", "Calllog:"+createQuery);
				db.execSQL(createQuery);
			}
			catch (SQLException e) {
				Log.e("PTT", "Files: Creating table problem SQL Exception: " + e.getMessage());
				e.printStackTrace();
			}
			catch (ImproperTablesArgumentsException e) {
				Log.e("PTT", "Files: Creating table problem own Exception: " + e.getMessage());
				e.printStackTrace();				
			}
			catch (Exception e) {
				Log.e("PTT", "Files: Creating table problem Exception: " + e.getMessage());
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("PTT", getClass().getSimpleName() + "Files: Upgrading database from version " + oldVersion + " to " +
					newVersion + ", which will destroy all old data");
			
			// The branches are exclusive. A version-1 database gets its rows cleared and four
			// columns added, with defaults so that NOT NULL holds. A version-2 database is dropped
			// and rebuilt.
			if(oldVersion<2)
			{
				Log.e("sss", "old version < 2");
				Log.d("PTT", "old version < 2");
				// The rows are emptied before the columns are added, so no old entries survive
				// this path.
				db.delete(TABLE_CALLLOG,null,null);
				// add the new columns here
				 db.execSQL("ALTER TABLE "+TABLE_CALLLOG+" ADD COLUMN "+KEY_CALLLOG_TALKER_NAME + " STRING  NOT NULL DEFAULT '' ");
			     db.execSQL("ALTER TABLE "+TABLE_CALLLOG+" ADD COLUMN "+KEY_CALLLOG_CALL_INITATORNAME + " STRING NOT NULL DEFAULT '' ");
			     db.execSQL("ALTER TABLE "+TABLE_CALLLOG+" ADD COLUMN "+KEY_CALLLOG_CALL_INITATORID + " INTEGER NOT NULL DEFAULT 0");
			     db.execSQL("ALTER TABLE "+TABLE_CALLLOG+" ADD COLUMN "+KEY_CALLLOG_CALL_BURSTTYPE + " INTEGER NOT NULL DEFAULT 0");
				
			}else if(oldVersion<3)
			{
				Log.e("sss", "old version < 3");
				Log.d("PTT", "old version < 3");
				db.delete(TABLE_CALLLOG,null,null);
				// The table is rebuilt from the current column arrays, so the table matches
				// onCreate's layout afterwards.
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_CALLLOG);
				try {
					String createQuery = CallLogDbAdapter.getCreateTableQuery(db, TABLE_CALLLOG, columnNames, columnTypes, columnConstraints);
					Log.v("PTT", "Calllog:"+createQuery);
					db.execSQL(createQuery);
				}
				catch (SQLException e) {
					Log.e("PTT", "Files: Creating table problem SQL Exception: " + e.getMessage());
					e.printStackTrace();
				}
				catch (ImproperTablesArgumentsException e) {
					Log.e("PTT", "Files: Creating table problem own Exception: " + e.getMessage());
					e.printStackTrace();				
				}
				catch (Exception e) {
					Log.e("PTT", "Files: Creating table problem Exception: " + e.getMessage());
				}	
			}
		}
	}
	
	/**
	 * Date.getTime gives milliseconds since the epoch in UTC, whatever the device time zone.
	 */
	private long getUTCTimeStamp() {
		java.util.Date date_ = new Date();
		return date_.getTime();
	}
	
	/**
	 * The timestamp is taken when this runs, not passed in, so a row's time is its insert time.
	 */
	private ContentValues createCallLogContextValues(long id, int callType,int logSessionType,String talkeralias,long talkerid,long initatorid,int callbrusttype) {
		ContentValues v = new ContentValues();
		v.put(DatabaseHelper.KEY_CALLLOG_ID, id);
		v.put(DatabaseHelper.KEY_CALLLOG_CALLTYPE, callType);
		v.put(DatabaseHelper.KEY_CALLLOG_SESSIONTYPE, logSessionType);
		v.put(DatabaseHelper.KEY_CALLLOG_TIMESTAMP, getUTCTimeStamp());
		v.put(DatabaseHelper.KEY_CALLLOG_TALKER_NAME, talkeralias);
		v.put(DatabaseHelper.KEY_CALLLOG_CALL_TALKERID, talkerid);
		v.put(DatabaseHelper.KEY_CALLLOG_CALL_INITATORID, initatorid);
		v.put(DatabaseHelper.KEY_CALLLOG_CALL_BURSTTYPE, callbrusttype);
		
		return v;
	}
	
	/**
	 * The result is the number of rows in the cursor, which equals the number of distinct ids for
	 * this call type.
	 */
	private int getNumberOfDistinctIDsOfType(int type) {
		String selectQuery = "SELECT DISTINCT " + DatabaseHelper.KEY_CALLLOG_ID + " FROM " + DatabaseHelper.TABLE_CALLLOG
				+ " WHERE " + DatabaseHelper.KEY_CALLLOG_CALLTYPE + " = " + type;
	
		Cursor cursor = mDb.rawQuery(selectQuery, null);
		return ((cursor != null) ? cursor.getCount() : 0);
	}
	
	/**
	 * Counts every row by fetching them all and reading the cursor size.
	 */
	private int getNumberofCurrentrecords() {
		String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_CALLLOG;
	
		Cursor cursor = mDb.rawQuery(selectQuery, null);
		int count = ((cursor != null) ? cursor.getCount() : 0);
		if (cursor != null)
			cursor.close();
		return count;
	}
	
	/**
	 * Counts the rows that match both the id and the call type.
	 */
	private int getNumberOfCurrentRecordsPresentForIDAndType(long id, int type) {
		String selectQuery = "SELECT " + DatabaseHelper.KEY_CALLLOG_ID + " FROM " +
				DatabaseHelper.TABLE_CALLLOG + " WHERE " + DatabaseHelper.KEY_CALLLOG_CALLTYPE + " = " + type + " AND " + DatabaseHelper.KEY_CALLLOG_ID + " = " + id;
		
		Cursor cursor = mDb.rawQuery(selectQuery, null);
		return ((cursor != null) ? cursor.getCount() : 0);
	}
	
	/**
	 * Runs only when the total exceeds 300, so 301 rows trigger it and leave 251. The 50 rows
	 * removed are the first ones the rowid subquery yields.
	 */
	private void deleteoldestEntry() {
		if (getNumberofCurrentrecords()>CallLogDbAdapter.MAX_ENTRIES_HAS_STORE){
			mDb.execSQL(
					"Delete from " + DatabaseHelper.TABLE_CALLLOG+" where rowid IN (" +
					"Select rowid from "+DatabaseHelper.TABLE_CALLLOG +" limit 50);"
					);
		}	
	}
	
	/**
	 * Groups this type's rows by id, orders the groups by their newest timestamp ascending, and
	 * deletes every row of the first id. If id 5 was last seen at t=100 and id 8 at t=200, id 5
	 * goes. The outer AND keeps that id's rows of other types.
	 */
	private void deleteOldestIDForType(int type) {
		String deleteQuery = "DELETE FROM " + DatabaseHelper.TABLE_CALLLOG +
				" WHERE " + DatabaseHelper.KEY_CALLLOG_ID + " IN " + "( SELECT " + DatabaseHelper.KEY_CALLLOG_ID
				+ " FROM " + DatabaseHelper.TABLE_CALLLOG + " GROUP BY " + DatabaseHelper.KEY_CALLLOG_ID
				+ " , " + DatabaseHelper.KEY_CALLLOG_CALLTYPE + " HAVING " + DatabaseHelper.KEY_CALLLOG_CALLTYPE
				+ " = " + type + " ORDER BY MAX(" + DatabaseHelper.KEY_CALLLOG_TIMESTAMP + ") LIMIT 1) AND "
				+ DatabaseHelper.KEY_CALLLOG_CALLTYPE + " = " + type;
		
		mDb.execSQL(deleteQuery);
	}
	
	/**
	 * Removes exactly one row, the earliest-timestamp row for this id and type, matched through
	 * its _id.
	 */
	private void deleteOldestEntryOfIdAndType(long id, int type) {
		String del = "DELETE FROM " + DatabaseHelper.TABLE_CALLLOG + " WHERE " + DatabaseHelper.KEY_ID
				+ " = " + " (SELECT " + DatabaseHelper.KEY_ID + " FROM " + DatabaseHelper.TABLE_CALLLOG
				+ " WHERE " + DatabaseHelper.KEY_CALLLOG_CALLTYPE + " = " + type + " AND " + DatabaseHelper.KEY_CALLLOG_ID
				+ " = " + id + " ORDER BY " + DatabaseHelper.KEY_CALLLOG_TIMESTAMP + " ASC LIMIT 1)";
		
		mDb.execSQL(del);
	}
	
	/**
	 * For a known id, caps that id's rows. For a new id, caps the number of ids. For example, if
	 * id 12 already has 5 rows of type 1, one is removed, leaving room for the next insert.
	 */
	private void deleteOldEntriesAsRequiered(long id, int type,int callsessiontype) {
		Log.v("PTT", "calllog delete start");
		int curNum = getNumberOfCurrentRecordsPresentForIDAndType(id, type);
		Log.v("PTT", "calllog current entries exist for calltype : "+type +" current records : "+curNum +" : user -> "+id);
		if (curNum > 0) { // user exists
			if (curNum >= MAX_ENTRIES_PER_USER_PER_TYPE) {
				// delete an entry
				Log.v("PTT", "calllog same user check : need to delete") ;
				
				deleteOldestEntryOfIdAndType(id, type);
			}else{
				
				Log.v("PTT", "calllog same user check : need not to delete") ;
			}
		}
		else {
			int distinctcalllogid =getNumberOfDistinctIDsOfType(type);
			Log.v("PTT", "calllog distinct ids for calltype :"+type+" : "+distinctcalllogid);
			if (distinctcalllogid >= MAX_USERS_TO_STORE) {
				// delete oldest users entry of this type
				Log.v("PTT","calllog need to delete 1 Id of type : "+type) ;
				deleteOldestIDForType(type);
			}else{
				    Log.v("PTT", "calllog need not to delete 1 Id of type : "+type) ;
			}
		}
		
		Log.v("PTT", "calllog delete end");
	}
	
	
	/**
	 * An initiator id of -1 means "use the current call's initiator" from MTService. Returns true
	 * only when the insert yields a non-negative row id.
	 */
	public boolean insertCallLog(long id, int type,int logSessionType,String talkeralias,long talkerid,long initatorid,int callbrusttype) {
		Log.v("PTT", "calllog record insert start : "+id);
		if(initatorid==-1){
			initatorid=MTService.Call_InitiatorId;
		}
		long rowId = -1;
		deleteoldestEntry();
		
		String privatecallwording="";
		// Session types 6 and 7 are labelled as private calls.
		if(logSessionType==6||logSessionType==7){
			privatecallwording=mCtx.getString(R.string.privateCall);
		}
		
		// Assigned after the private wording, so for call types 4 or 5 the alert wording replaces
		// it.
		if(type==4||type==5){
			privatecallwording=mCtx.getString(R.string.alertCall);
		}
		
		
		// With alias "Bob" and wording "Private", the stored name is " (Private) (Bob)", with a
		// leading space. With no wording it is "(Bob)".
		ContentValues initialValues = createCallLogContextValues(id, type,logSessionType,!privatecallwording.equals("")?" ("+privatecallwording+") ("+talkeralias+")":"("+talkeralias+")",talkerid,initatorid,callbrusttype);
		try{
			// insertOrThrow raises on failure. The catch leaves rowId at -1, so the method returns
			// false.
			rowId = mDb.insertOrThrow(DatabaseHelper.TABLE_CALLLOG, null, initialValues);
		} 
		catch(SQLException exc){
			exc.printStackTrace();
		}
		
		if (rowId >= 0)
        {Log.v("PTT", "calllog record insert : true ");
           
            return true;
        }
		
		Log.v("PTT", "calllog record insert : false ");
		return false;
	}
	
	/**
	 * Returns every row, newest first. Each row's index is its position in the returned list,
	 * starting at 0. An empty table gives an empty vector.
	 */
	public Vector<CallLogRowData> getAllCallLog(){
		Vector<CallLogRowData> tmpListCLResults = new Vector<CallLogRowData>();
		String sql;
		Log.v("PTT", "getting all calllogs");
		Cursor c = null;
		
			sql = "SELECT * FROM " + DatabaseHelper.TABLE_CALLLOG +" ORDER BY "+
					DatabaseHelper.KEY_CALLLOG_TIMESTAMP + " DESC";
			c=mDb.rawQuery(sql, null);
			
		if(c!=null&& c.getCount()>0){
			int index=0;
			c.moveToFirst(); 
			do{
				CallLogRowData row = new CallLogRowData();
				
				final int ID_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_ID);
		     	final int TYPE_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALLTYPE);
		     	final int LOGSESS_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_SESSIONTYPE);
		     	final int TIME_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_TIMESTAMP);
				final int TALKER_NAME_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_TALKER_NAME);
				final int TALKER_ID_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALL_TALKERID);
				final int INITIATOR_ID_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALL_INITATORID);
				final int BRUSTTYPE_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALL_BURSTTYPE);
				
				row.id = c.getLong(ID_COLUMN_INDEX);
				row.sessionType = c.getInt(TYPE_COLUMN_INDEX);
				row.logSessionType = c.getInt(LOGSESS_COLUMN_INDEX);
				row.index = index;
				
				// The timestamp is read as text and parsed back into milliseconds for the Date.
				long time = Long.parseLong(c.getString(TIME_COLUMN_INDEX));
				row.date = new Date(time);
				
				// setting display string after getting time
				row.displayName = "XXX";
				row.talkerName =c.getString(TALKER_NAME_INDEX);
				row.talkerid=c.getInt(TALKER_ID_INDEX);
				row.callInitId=c.getInt(INITIATOR_ID_INDEX);
				row.callbrustType=c.getInt(BRUSTTYPE_INDEX);
					tmpListCLResults.add(row);
				index++;
			}while(c.moveToNext());
			
			
			
			}	
		if(c!=null)
			c.close();
		return tmpListCLResults;
		}
	
	/**
	 * Returns the newest row matching a filter built from the session group and the call-type
	 * rule, or null when nothing matches, the database is not open or the query throws.
	 */
	public CallLogRowData getLastPttForType(int type,int sessiontytype) {
		CallLogRowData row=null;
		String logType="";	
		String user="";
		
		String session="";
		// sessiontytype 1 selects private sessions 6 and 7. sessiontytype 2 selects sessions 2, 4
		// and 1.
		if(sessiontytype==1){
			session= "('7','6')";
		}else if(sessiontytype==2){
			session=  "('2','4','1')";
		}
		
		// When the branding asks for sessions to repeat always, the caller's type is replaced by
		// 2, which drops the initiator filter.
		if(BrandingManager.getBranding().isSessionToRepeatAlways()){
			type=2;
		}
		
		// Type 0 takes call types 1 and 2 started by someone else. Type 1 takes call type 3
		// started by the local user. Types 2 and 3 take 1, 2 or 3 from anyone. The local id comes
		// from TCPKeekAliveService.theTCPConnectionInfo.
		if(type==0){
			user=" AND CALLLOG_CALL_INITATORID <> "+TCPKeekAliveService.theTCPConnectionInfo.getID().toString();
			logType= "('1','2')";
		}
		else if(type==1){
			user=" AND CALLLOG_CALL_INITATORID = "+TCPKeekAliveService.theTCPConnectionInfo.getID().toString();
			logType= "('3')";
		}else if(type==2||type==3)
		{
			logType= "('1','2','3')";
		}
		
		// For type 1, sessiontytype 1 and local id 42, the clause reads: CALLLOG_SESSIONTYPE IN
		// ('7','6') AND CALLLOG_ID NOT IN ('99','0') AND CALLLOG_CALL_BURSTTYPE IN ('1') AND
		// CALLLOG_CALLTYPE IN ('3') AND CALLLOG_CALL_INITATORID = 42.
		String query="CALLLOG_SESSIONTYPE IN "+session+" AND CALLLOG_ID NOT IN ('99','0') AND CALLLOG_CALL_BURSTTYPE IN ('1') AND CALLLOG_CALLTYPE IN "+logType+user;
		 
		Cursor c=null;
		try{
		if (mDb != null) {
			// Ordering by timestamp descending with limit "1" returns only the newest match.
			c = mDb.query(false, DatabaseHelper.TABLE_CALLLOG, null,
				query, null,
				null, null, DatabaseHelper.KEY_CALLLOG_TIMESTAMP + " DESC", "1");
			}
		else {
			Log.v("PTT", "Inside CallLogDbAdapter mDb null1.");
			}
		} catch (Exception e) {
			Log.v("PTT", "Inside CallLogDbAdapter exception1:" + e.getMessage());
		}
		if(c!=null&& c.getCount()>0){
			c.moveToFirst(); 
			// Only id, call type, session type and date are filled in; the talker fields stay at
			// their defaults.
			row = new CallLogRowData();
			
			final int ID_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_ID);
		    final int TYPE_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALLTYPE);
		    final int LOGSESS_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_SESSIONTYPE);
		    final int TIME_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_TIMESTAMP);
			  
			row.id = c.getLong(ID_COLUMN_INDEX);
			row.sessionType = c.getInt(TYPE_COLUMN_INDEX);
		    row.logSessionType = c.getInt(LOGSESS_COLUMN_INDEX);
				  
			long time = Long.parseLong(c.getString(TIME_COLUMN_INDEX));
			row.date = new Date(time);
			}	
		if(c!=null)
			c.close();
		return row;
	}
	
	
	public CallLogRowData getLastPttForPrivateCall(int type) {
	
	// Fixes the session group to private sessions 6 and 7.
	return getLastPttForType(type, 1);
	
	}
	
	/**
	 * Uses the same type rule as getLastPttForType, but over sessions 7, 6, 4 and 1 together, and
	 * without the branding override of type.
	 */
	public CallLogRowData getLastPttForTypeForSessionToRepeat(int type)
	{
		String logType="";	
		String user="";
		if(type==0){
			user=" AND CALLLOG_CALL_INITATORID <> "+TCPKeekAliveService.theTCPConnectionInfo.getID().toString();
			logType= "('1','2')";
		}
		else if(type==1){
			user=" AND CALLLOG_CALL_INITATORID = "+TCPKeekAliveService.theTCPConnectionInfo.getID().toString();
			logType= "('3')";
		}else if(type==2||type==3)
		{
			logType= "('1','2','3')";
		}
		
		String session="('7','6','4','1')";
		
		String query="CALLLOG_SESSIONTYPE IN "+session+" AND CALLLOG_ID NOT IN ('99','0') AND CALLLOG_CALL_BURSTTYPE IN ('1') AND CALLLOG_CALLTYPE IN "+logType+user;
		 
		Cursor c=null;
		if (mDb != null) {
			try{
			c = mDb.query(false, DatabaseHelper.TABLE_CALLLOG, null,
				query, null,
				null, null, DatabaseHelper.KEY_CALLLOG_TIMESTAMP + " DESC", "1");
			}catch (Exception e)
			{
				Log.v("PTT", "Inside CallLogDbAdapter exception:"+e.getMessage());
			}
			}
		else {
			Log.v("PTT", "Inside CallLogDbAdapter mDb null.");
			}
		CallLogRowData row=null;
		
		if(c!=null&& c.getCount()>0){
			c.moveToFirst(); 
			row = new CallLogRowData();
			
			final int ID_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_ID);
			final int TYPE_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_CALLTYPE);
			final int LOGSESS_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_SESSIONTYPE);
			final int TIME_COLUMN_INDEX = c.getColumnIndex(DatabaseHelper.KEY_CALLLOG_TIMESTAMP);
			
			row.id = c.getLong(ID_COLUMN_INDEX);
			row.sessionType = c.getInt(TYPE_COLUMN_INDEX);
			row.logSessionType = c.getInt(LOGSESS_COLUMN_INDEX);
				 
			long time = Long.parseLong(c.getString(TIME_COLUMN_INDEX));
			row.date = new Date(time);
					
			}	
		if(c!=null)
			c.close();
		
		
		
		return row;
	}
	
	/**
	 * Returns false when the table was already empty, since no row was deleted.
	 */
	public boolean clearAllCallLog(){
		//deleteAll
		return mDb.delete(DatabaseHelper.TABLE_CALLLOG, null, null) > 0;
	}
	
	public boolean clearAllCallLogOfId(long id){
		// The id is passed as a bound argument rather than joined into the SQL text.
		return mDb.delete(DatabaseHelper.TABLE_CALLLOG, DatabaseHelper.KEY_CALLLOG_ID + " = ?",
				new String[] { String.valueOf(id) }) > 0;
	}
	
	/**
	 * Reports closed before open(), after a failed open, and after close().
	 */
	public boolean isClosed() {
		if (mDb == null)
			return true;
		
		return !mDb.isOpen();
	}
	
	/**
	 * The static user is reassigned before building the helper because the helper reads it for the
	 * file name. If the database cannot be opened, this still returns the adapter, with mDb null.
	 * A NullPointerException during setup returns null instead, so callers must handle both
	 * outcomes.
	 */
	public CallLogDbAdapter open() {
		try{
		CallLogDbAdapter.user = mUser;
		mDbHelper = new DatabaseHelper(mCtx);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			mDb = null;
		}
		return this;}catch(NullPointerException ex){
			return null;
		}
	}
	
	/**
	 * Closing the helper closes the database it opened. mDb is not cleared, so isClosed relies on
	 * isOpen() afterwards.
	 */
	public void close() {
		if (mDbHelper != null)
			mDbHelper.close();
	}
	
}
