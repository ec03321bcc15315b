package com.dalvitro.mediaplayer.log;

import android.util.Log;

import com.dalvitro.mediaplayer.util.Formater;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One entry of the command log.
 */
public class ServiceLog {
	private int id;
	private String text;
	private Date dateTime;

	public ServiceLog(int id, String text, Date dateTime) {
		this.id = id;
		this.text = text;
		this.dateTime = dateTime;
	}

	/**
	 * An entry read back from the database, its date in the text that Formater writes.
	 */
	public ServiceLog(String text, String date) {
		this.text = text;
		try {
			this.dateTime = new SimpleDateFormat(Formater.DATE_PATTERN, Locale.US).parse(date);
		} catch (ParseException e) {
			Log.e("Home24-MediaPlayer", e.getMessage(), e);
		}
	}

	public String getText() {
		return text;
	}

	public Date getDateTime() {
		return dateTime;
	}
}
