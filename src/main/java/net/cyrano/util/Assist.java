/*
 * Holds app-wide mutable state in static fields with no locking; CITY_OF_LIST stays null until
 * ArraysUtil.initCityOfList fills it.
 */
package net.cyrano.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

import net.cyrano.value.UserValue;

public class Assist {
	public static double GPS_Latitude = 0;
	public static double GPS_Longitude = 0;
	public static boolean isLogin = false;
	public static UserValue USERVALUE = new UserValue();
	public static String SELECT_CITY = "深圳";
	public static Bitmap mBitmap = null;
	
	public static ArrayList<String> CITY_OF_LIST = null;
}
