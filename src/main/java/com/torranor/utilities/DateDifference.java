/*
 * Static helpers with no shared state; both work in the device's default time zone.
 */
package com.torranor.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the track window: a date some days back, and "dd-MM-yyyy HH:mm" texts as
 * milliseconds.
 */
public class DateDifference {

	public static Date minusDays(int days) {
		Calendar calendar = Calendar.getInstance();
		// Subtracting days keeps the time of day and rolls back across month and year ends, so
		// minusDays(1) is this same moment one day earlier.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	/**
	 * Returns null when the text is not in the "dd-MM-yyyy HH:mm" form.
	 */
	public static Long DateToTimestamp(String date) {
		try {
			// The parser is lenient by default, so fields out of range roll over instead of
			// returning null.
			return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(date).getTime();
		} catch (ParseException e) {
			return null;
		}
	}
}
