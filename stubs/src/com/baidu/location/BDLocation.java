// Stand-in for the Baidu location SDK's BDLocation: one position fix (bd09ll coordinates, accuracy radius, city).
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final double latitude, longitude;
	private final float radius;

	BDLocation(String city, double latitude, double longitude, float radius) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	/** City name such as 深圳市; null without a fix or when the address was not asked for. */
	public String getCity() {
		return city;
	}

	/** Double.MIN_VALUE when there is no fix. */
	public double getLatitude() {
		return latitude;
	}

	/** Double.MIN_VALUE when there is no fix. */
	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}
}
