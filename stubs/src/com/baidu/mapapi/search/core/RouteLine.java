// Stand-in for the Baidu search SDK's RouteLine: one planned route (ends, length, duration, legs).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final LatLng starting, terminal;
	private final int distance, duration;
	private final List<T> steps;

	/** An empty route. */
	public RouteLine() {
		this(null, null, 0, 0, new ArrayList<T>());
	}

	protected RouteLine(LatLng starting, LatLng terminal, int distance, int duration, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
