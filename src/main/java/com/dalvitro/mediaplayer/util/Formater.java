package com.dalvitro.mediaplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formater {

	/**
	 * A date text that SQLite's date() reads and that sorts in time order.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String formatDateToString(Date date) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
	}
}
