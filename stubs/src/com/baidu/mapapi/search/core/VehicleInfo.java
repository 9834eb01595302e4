// Stand-in for the Baidu search SDK's VehicleInfo: the bus line ridden on one leg of a transit route.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private final String title;

	public VehicleInfo(String title) {
		this.title = title;
	}

	/** Line name, e.g. 深圳公交123路. */
	public String getTitle() {
		return title;
	}
}
