package net.cyrano.util;

import net.cyrano.value.Gps;

public class PositionUtil {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 火星坐标(GCJ-02)转百度坐标(BD-09)
	 */
	public static Gps Gcj02ToBd09(double lat, double lon) {
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new Gps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
