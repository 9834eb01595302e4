// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route and its legs.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	DrivingRouteLine(LatLng starting, LatLng terminal, int distance, int duration, List<DrivingStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	public static class DrivingStep extends RouteStep {
		DrivingStep(LatLng entrance, int distance, String instructions) {
			super(entrance, distance, instructions);
		}
	}
}
