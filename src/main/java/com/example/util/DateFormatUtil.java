/*
 * Provides one lazily created shared formatter that renders epoch-millisecond times as "yyyy-MM-dd
 * HH:mm" text in the default time zone; getInstance creates it under a class lock on the first
 * call.
 */
package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	private static DateFormatUtil INSTANCE = null;
	private SimpleDateFormat BOOKMARKS_TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public static DateFormatUtil getInstance() {
		if (INSTANCE == null) {
			synchronized (DateFormatUtil.class) {
				if (INSTANCE == null) {
					INSTANCE = new DateFormatUtil();
				}
			}
		}

		return INSTANCE;
	}

	private DateFormatUtil() {
	}

	public String getBookmarkTime(long time) {
		return BOOKMARKS_TIME_FORMAT.format(new Date(time));
	}
}
