package com.dalvitro.mediaplayer.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dalvitro.mediaplayer.log.ServiceLog;
import com.dalvitro.mediaplayer.log.ServiceLogList;
import com.dalvitro.mediaplayer.util.Formater;

/**
 * DataBase Helper Class
 * 
 * 
 */
public class DataBaseHelper {
	/**
	 * Shared by all calls; each call replaces it, so it holds only the latest instance. The
	 * command services and the screens call from their own threads, so the methods that use it
	 * are synchronized.
	 */
	static DAOHelper dao = null;

	/**
	 * Insert a Servicelog object into database
	 *
	 * @param context
	 * @param log
	 */
	public static synchronized void insert(Context context, ServiceLog log) {
		dao = new DAOHelper(context);
		try {
			dao.openToWrite();
			if (dao.isDatabaseOpen()) {
				// Before each insert, rows at least one day old are pruned. If date() cannot parse
				// a stored string it yields NULL, so that row is never pruned.
				String sql = "DELETE FROM " + "logs" + " WHERE date(" + "date" + ") <= date('now', '-1 days')";
				dao.write(sql);
				// quotes are doubled so the text stays inside the SQL literal
				String text = log.getText() == null ? null : log.getText().replace("'", "''");
				// A null text becomes the four letters null inside the quotes.
				sql = "INSERT INTO " + "logs" + " (" + "text" + ", " + "date" + ") VALUES ('" + text + "', '" + Formater.formatDateToString(log.getDateTime()) + "')";
				dao.write(sql);
			}
		} catch (SQLiteException ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} catch (Exception ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} finally {
			dao.close();
		}
	}

	/**
	 * Delete all logs from database
	 *
	 * @param context
	 */
	public static synchronized void delete(Context context) {
		dao = new DAOHelper(context);
		try {
			dao.openToWrite();
			if (dao.isDatabaseOpen()) {
				String sql = "DELETE FROM " + "logs";
				dao.write(sql);
			}
		} catch (SQLiteException ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} catch (Exception ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} finally {
			dao.close();
		}
	}

	/**
	 * Delete log by id from database
	 *
	 * @param context
	 * @param id
	 */
	public static synchronized void deleteLog(Context context, int id) {
		dao = new DAOHelper(context);
		try {
			dao.openToWrite();
			if (dao.isDatabaseOpen()) {
				// id is an int, so only digits reach the statement.
				String sql = "DELETE FROM " + "logs" + " WHERE " + "_id" + " = " + id + " ";
				dao.write(sql);
			}
		} catch (SQLiteException ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} catch (Exception ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} finally {
			dao.close();
		}
	}

	/**
	 * Get all Logs from the database and put them into an ArrayList
	 *
	 * @param context
	 */
	public static synchronized void fetchLogsAndAddToLogsList(Context context) {
		Cursor myCursor = null;
		dao = new DAOHelper(context);
		try {
			dao.openToRead();
			if (dao.isDatabaseOpen()) {
				// The sort compares text, so it is chronological only if the stored format sorts
				// the same way as the dates.
				String sql = "SELECT " + "_id, text, date" + " from " + "logs" + " ORDER BY date ASC";
				myCursor = dao.read(sql, null);
			}
		} catch (SQLiteException ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} catch (Exception ex) {
			Log.e("Home24-MediaPlayer", ex.getMessage(), ex);
			dao.close();
		} finally {
			dao.close();
		}
		if (myCursor != null) {
			ServiceLog serviceLog;
			// The list is cleared only when a cursor came back; after a failure the previous
			// entries remain.
			ServiceLogList.clear();
			if (myCursor.moveToFirst()) {
				do {
					// With an empty default, a NULL column stays null.
					String text = isNullColumn(myCursor.getString(1), "");
					String date = isNullColumn(myCursor.getString(2), "");
					serviceLog = new ServiceLog(text, date);
					ServiceLogList.add(serviceLog);
				} while (myCursor.moveToNext());
			}
			myCursor.close();
		}
	}

	/**
	 * Check if the column is null; falls back to the default only if it is
	 * not empty
	 *
	 * @param value
	 * @param retval
	 * @return String
	 */
	private static String isNullColumn(String value, String retval) {
		// An empty default counts as no default. For example (null, "") gives null, (null, "x")
		// gives "x", and ("a", "x") gives "a".
		String ret = null;
		if (retval.length() != 0) {
			ret = retval;
		}
		if (value != null) {
			ret = value;
		}
		return ret;
	}

}
