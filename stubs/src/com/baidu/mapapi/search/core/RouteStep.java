// Stand-in for the Baidu search SDK's RouteStep: one leg of a route (where it starts, length, instruction text).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteStep {
	private final LatLng entrance;
	private final int distance;
	private final String instructions;

	protected RouteStep(LatLng entrance, int distance, String instructions) {
		this.entrance = entrance;
		this.distance = distance;
		this.instructions = instructions;
	}

	/** Where the leg starts. */
	public LatLng getEntrance() {
		return entrance;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}

	/** Text such as "右转，向东行驶800米". */
	public String getInstructions() {
		return instructions;
	}
}
