// Stand-in for what the Baidu map SDK's route overlays (overlay utility) share: markers for a route's start,
// the start of each further leg (titled with its instruction) and its end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {
	RouteLine<? extends RouteStep> routeLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/** Icon of the start marker; null for the default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end marker; null for the default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		// Markers only; the library's route overlays also draw the route line itself.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine == null) {
			return options;
		}
		options.add(new MarkerOptions().position(routeLine.getStarting()).icon(getStartMarker()).title("起点"));
		List<? extends RouteStep> steps = routeLine.getAllStep();
		for (int i = 1; i < steps.size(); i++) {
			options.add(new MarkerOptions().position(steps.get(i).getEntrance()).title(steps.get(i).getInstructions()));
		}
		options.add(new MarkerOptions().position(routeLine.getTerminal()).icon(getTerminalMarker()).title("终点"));
		return options;
	}
}
