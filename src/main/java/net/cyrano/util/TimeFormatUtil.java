package net.cyrano.util;

import java.util.Calendar;

public class TimeFormatUtil {
	private static int year = -1;
	private static int month = -1;
	private static int day = -1;

	public static void getDate() {
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
	}

	public static String timeFormat(String updatedDate) {
		try {
			String[] updatedDateOfList = updatedDate.split("-");
			if (updatedDateOfList.length >= 3) {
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
			e.printStackTrace();
		}
		return updatedDate;
	}
}
