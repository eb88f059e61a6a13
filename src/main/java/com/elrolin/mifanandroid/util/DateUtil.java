/*
 * Formats a seconds-based timestamp as "MM-dd HH:mm:ss", dropping the year.
 */
package com.elrolin.mifanandroid.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getDate(long time) {
	    // Seconds times 1000 gives the milliseconds that Date expects.
	    Date date = new Date(time * 1000);
		SimpleDateFormat dateformat1 = new SimpleDateFormat("MM-dd HH:mm:ss");
	    return dateformat1.format(date);
	}
}
