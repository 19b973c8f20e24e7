package com.vallalio.gui;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as text in a locale's short date format, in a time zone.
 */
public class DateFormatter {
	private DateFormat format;

	public DateFormatter(TimeZone zone, Locale locale) {
		format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		format.setTimeZone(zone);
		format.setLenient(false);
	}

	/**
	 * Gives the calendar's date as text.
	 */
	public String parse(Calendar calendar) {
		return format.format(calendar.getTime());
	}

	/**
	 * Reads a date written in the same format.
	 */
	public Date readDate(String text) throws ParseException {
		return format.parse(text);
	}
}
