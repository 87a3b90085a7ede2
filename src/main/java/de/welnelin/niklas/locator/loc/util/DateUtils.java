package de.welnelin.niklas.locator.loc.util;

import java.util.Date;

/**
 * Helpers for dates.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * @return how long ago the date was, as text, for example "5 Minuten"
	 */
	public static String buildBeforeTimeDurationText(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 60) {
			return minutes + (minutes == 1 ? " Minute" : " Minuten");
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + (hours == 1 ? " Stunde" : " Stunden");
		}
		long days = hours / 24;
		return days + (days == 1 ? " Tag" : " Tagen");
	}

}
