package com.dalvitro.mediaplayer.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DataBase Helper Class
 * 
 * 
 */
public class DAOHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Home24MediaPlayer";
	private Context context;
	private SQLiteDatabase myDatabase;
	private OpenHelper myDatabaseHelper;

	/**
	 * Inner class takes care of database creation and version control.
	 * 
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			// Passes version 1; onUpgrade is empty, so raising this version runs no schema change.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			// Dates are stored as text, so the date() filters and the ORDER BY date elsewhere work
			// on the stored string.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "logs" + " (_id integer primary key autoincrement, " + "text" + " varchar(1000)," + "date" + " varchar(100) )");
			db.setVersion(DATABASE_VERSION);
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public synchronized void close() {
			super.close();
		}
	}

	/**
	 * Main constructor for the DAO object
	 * 
	 * @param _context
	 */
	public DAOHelper(Context _context) {
		this.context = _context;
	}

	public boolean isDatabaseOpen() {
		// Must follow openToRead or openToWrite, because myDatabase is only assigned there. True
		// only when the connection is open and no thread holds its lock.
		return (!myDatabase.isDbLockedByCurrentThread() && !myDatabase.isDbLockedByOtherThreads() && myDatabase.isOpen()) ? true : false;
	}

	/**
	 * Create a read-only database instance.
	 * 
	 * @return this DAOHelper object.
	 * @throws SQLiteException
	 */
	public DAOHelper openToRead() throws SQLiteException {
		// Every open call builds a new helper; close() acts only on the helper from the latest
		// call.
		myDatabaseHelper = new OpenHelper(context);
		myDatabase = myDatabaseHelper.getReadableDatabase();
		myDatabase.setLockingEnabled(true);
		return this;
	}

	/**
	 * Create a read-write database instance.
	 * 
	 * @return this DAOHelper object.
	 * @throws SQLiteException
	 */
	public DAOHelper openToWrite() throws SQLiteException {
		myDatabaseHelper = new OpenHelper(context);
		myDatabase = myDatabaseHelper.getWritableDatabase();
		myDatabase.setLockingEnabled(true);
		return this;
	}

	/**
	 * Close the database instance.
	 */
	public void close() {
		if (myDatabaseHelper != null)
			myDatabaseHelper.close();
	}

	/*
	 * 
	 * DATABASE QUERY - WRITE
	 */

	/**
	 * Executes the statement, but only if the database is open and not
	 * locked.
	 * 
	 * @param sqlstmt
	 * 
	 * @throws SQLiteException
	 */
	public void write(String sqlstmt) throws SQLiteException {
		// When the check fails, the statement is skipped without an error.
		if (isDatabaseOpen()) {
			myDatabase.execSQL(sqlstmt);
		}
	}

	/*
	 * 
	 * DATABASE QUERY - READ
	 */

	/**
	 * @param query
	 * @param args
	 * 
	 * @throws SQLiteException
	 */
	public Cursor read(String query, String[] args) throws SQLiteException {
		Cursor myCursor = null;
		if (isDatabaseOpen()) {
			// Returns null when the database is not open; otherwise the cursor starts on its first
			// row.
			myDatabase = myDatabaseHelper.getReadableDatabase();
			myCursor = myDatabase.rawQuery(query, args);
			if (myCursor != null) {
				myCursor.moveToFirst();
			}
		}
		return myCursor;
	}

}
