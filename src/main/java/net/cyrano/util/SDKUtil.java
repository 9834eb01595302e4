/*
 * Reports whether the device API level is below a required one, reading Build.VERSION.SDK_INT
 * through reflection on the first call and caching it.
 */
package net.cyrano.util;

import android.os.Build;

import java.lang.reflect.Field;

public class SDKUtil {

	/**
	 * -100 means not read yet; -1 means reflection failed.
	 */
	private static int currentVersion = -100;

	private static int GetSDK()
	{
		int currentVersion = -1;
		try {
			Field fieldCurrentVersion = Build.VERSION.class.getDeclaredField("SDK_INT");
			// The field is static, so the object passed to getInt is ignored.
			currentVersion = fieldCurrentVersion.getInt(fieldCurrentVersion);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return currentVersion;
	}
	
	public static boolean isLow(int requireVersion)
	{
		if (currentVersion == -100) {
			currentVersion = GetSDK();
		}
		// An unknown level of -1 counts as low.
		if (currentVersion == -1 || currentVersion < requireVersion)
			return true;
		else
			return false;
	}
}
