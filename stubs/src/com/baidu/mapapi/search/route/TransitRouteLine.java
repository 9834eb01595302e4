// Stand-in for the Baidu search SDK's TransitRouteLine: a bus route and its walking and bus legs.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	TransitRouteLine(LatLng starting, LatLng terminal, int distance, int duration, List<TransitStep> steps) {
		super(starting, terminal, distance, duration, steps);
	}

	public static class TransitStep extends RouteStep {
		private final VehicleInfo vehicleInfo;

		TransitStep(LatLng entrance, int distance, String instructions, VehicleInfo vehicleInfo) {
			super(entrance, distance, instructions);
			this.vehicleInfo = vehicleInfo;
		}

		/** The bus line of a bus leg; null for a walking leg. */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
