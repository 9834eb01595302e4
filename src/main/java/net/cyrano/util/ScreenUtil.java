/*
 * Caches the display's size and density in static fields; each getter fills all four from the
 * given activity's default display while its value is still negative, and after that returns the
 * cached value no matter which activity is passed.
 */
package net.cyrano.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
	private static int ScreenWidth = -1;
	private static int ScreenHeight = -1;
	private static int HalfScreenHeight = -1;
	private static double ScreenDensity = -1.0;
	/**
	 * Public, so calling it again replaces the cached values, for example after a rotation.
	 */
	public static void setData(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenDensity = dm.density;
        ScreenWidth = dm.widthPixels;
        ScreenHeight = dm.heightPixels;
        // A right shift by one halves and rounds down: 1921 gives 960.
        HalfScreenHeight = ScreenHeight >> 1;
	}
	public static double getScreenDensity(Activity activity) {
		if(ScreenDensity < 0){
			setData(activity);
		}
		return ScreenDensity;
	}
	public static int getHalfScreenHeight(Activity activity) {
		if(HalfScreenHeight < 0){
			setData(activity);
		}
		return HalfScreenHeight;
	}
	public static int getScreenHeight(Activity activity) {
		if(ScreenHeight < 0){
			setData(activity);
		}
		return ScreenHeight;
	}
	public static int getScreenWidth(Activity activity) {
		if(ScreenWidth < 0){
			setData(activity);
		}
		return ScreenWidth;
	}
}
