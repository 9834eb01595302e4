/*
 * Turns "yyyy-MM-dd" strings into "今天" or "昨天" when they match the date last captured by getDate,
 * and returns any other input unchanged. getDate must run first, and again once the day changes,
 * because timeFormat compares against static fields that start at -1 and "".
 */
package net.cyrano.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatUtil {
	private static int year = -1;
	private static int month = -1;
	private static int day = -1;
	private static String yesterday = "";

	public static void getDate() {
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so March gives 2 and becomes 3 to match the text.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// 昨天也可能在上个月或去年
		cal.add(Calendar.DAY_OF_MONTH, -1);
		// Zero-padded like the expected input, so a yesterday that falls in the previous month or
		// year is caught by the plain string compare.
		yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	public static String timeFormat(String updatedDate) {
		try {
			if (updatedDate.equals(yesterday))
				return "昨天";
			String[] updatedDateOfList = updatedDate.split("-");
			if (updatedDateOfList.length >= 3) {
				// Integer.valueOf drops leading zeros, so "03" matches month 3, and == unboxes
				// because year is an int.
				if (Integer.valueOf(updatedDateOfList[0]) == year) {
					if (Integer.valueOf(updatedDateOfList[1]) == month) {
						int listDay = Integer.valueOf(updatedDateOfList[2]);
						if (listDay == day) 
							return "今天";
						else if (listDay == day - 1) 
							return "昨天";
					}
				}
			}
		} catch (Exception e) {
			// Non-numeric parts end here and return the input as is; a null input comes back as
			// null.
			e.printStackTrace();
		}
		return updatedDate;
	}
}
