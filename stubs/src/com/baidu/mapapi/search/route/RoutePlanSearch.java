// Stand-in for the Baidu search SDK's RoutePlanSearch: a routing-server stand-in. For two located points it
// plans one route per request along a corner path (first north/south, then a turn east/west), whose length is
// the great-circle distance split between the two legs in proportion to the north-south and east-west offsets.
// The duration comes from the mode's typical speed. Answers reach the listener on the main thread. A request
// with a missing point, or with points farther apart than the mode reaches, gets error RESULT_NOT_FOUND and no
// routes: transit and walking reach 100 km (one city), driving 5,000 km (the width of the country).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RoutePlanSearch {
	private static final double WALK_SPEED = 1.2, DRIVE_SPEED = 8.3, BUS_SPEED = 5.5;	// m/s: about 4, 30, 20 km/h
	private static final int MAX_WALK = 500;		// metres walked to and from the bus at most
	private static final int STOP_SPACING = 800;	// metres between bus stops
	private static final int CITY_REACH = 100000, COUNTRY_REACH = 5000000;	// metres: farthest transit or walk, farthest drive

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener and any answer not yet delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		Path p = Path.of(option.from, option.to, COUNTRY_REACH);
		final DrivingRouteResult result;
		if (p == null) {
			result = new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, Collections.<DrivingRouteLine>emptyList());
		} else {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			steps.add(new DrivingRouteLine.DrivingStep(p.from, p.leg1, "从起点向" + p.ns + "行驶" + p.leg1 + "米"));
			steps.add(new DrivingRouteLine.DrivingStep(p.corner, p.leg2, p.turn + "，向" + p.ew + "行驶" + p.leg2 + "米，到达终点"));
			result = new DrivingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
					new DrivingRouteLine(p.from, p.to, p.distance, (int) Math.round(p.distance / DRIVE_SPEED), steps)));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		Path p = Path.of(option.from, option.to, CITY_REACH);
		final WalkingRouteResult result;
		if (p == null) {
			result = new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, Collections.<WalkingRouteLine>emptyList());
		} else {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			steps.add(new WalkingRouteLine.WalkingStep(p.from, p.leg1, "从起点向" + p.ns + "步行" + p.leg1 + "米"));
			steps.add(new WalkingRouteLine.WalkingStep(p.corner, p.leg2, p.turn + "，向" + p.ew + "步行" + p.leg2 + "米，到达终点"));
			result = new WalkingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
					new WalkingRouteLine(p.from, p.to, p.distance, (int) Math.round(p.distance / WALK_SPEED), steps)));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	/**
	 * Walk to a stop, ride one bus line, walk to the end. The line is named after the city and a number
	 * derived from the two points, so the same request always gets the same line.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		Path p = Path.of(option.from, option.to, CITY_REACH);
		final TransitRouteResult result;
		if (p == null) {
			result = new TransitRouteResult(ERRORNO.RESULT_NOT_FOUND, Collections.<TransitRouteLine>emptyList());
		} else {
			int walk = Math.min(MAX_WALK, p.distance / 4), ride = p.distance - 2 * walk;
			int number = Math.floorMod(Objects.hash(p.from.latitude, p.from.longitude, p.to.latitude, p.to.longitude), 999) + 1;
			String line = (option.city == null ? "" : option.city) + "公交" + number + "路";
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			steps.add(new TransitRouteLine.TransitStep(p.from, walk, "从起点向" + p.ns + "步行" + walk + "米，到达上车站", null));
			steps.add(new TransitRouteLine.TransitStep(p.at(walk), ride, "乘坐" + line + "，经过" + Math.max(1, Math.round((float) ride / STOP_SPACING)) + "站，到达下车站", new VehicleInfo(line)));
			steps.add(new TransitRouteLine.TransitStep(p.at(walk + ride), walk, "步行" + walk + "米，到达终点", null));
			result = new TransitRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(
					new TransitRouteLine(p.from, p.to, p.distance, (int) Math.round(2 * walk / WALK_SPEED + ride / BUS_SPEED), steps)));
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	/** The corner path between two points: leg1 north or south to the corner, then leg2 east or west. */
	private static class Path {
		final LatLng from, to, corner;
		final int distance, leg1, leg2;
		final String ns, ew, turn;

		private Path(LatLng from, LatLng to) {
			this.from = from;
			this.to = to;
			corner = new LatLng(to.latitude, from.longitude);
			distance = (int) Math.round(DistanceUtil.getDistance(from, to));
			double dNS = DistanceUtil.getDistance(from, corner), dEW = DistanceUtil.getDistance(corner, to);
			leg1 = dNS + dEW == 0 ? distance : (int) Math.round(distance * dNS / (dNS + dEW));
			leg2 = distance - leg1;
			boolean north = to.latitude >= from.latitude, east = to.longitude >= from.longitude;
			ns = north ? "北" : "南";
			ew = east ? "东" : "西";
			turn = north == east ? "右转" : "左转";
		}

		/** The path, or null when a point is missing or the path is longer than reach metres. */
		static Path of(PlanNode from, PlanNode to, int reach) {
			Path p = from == null || to == null || from.location == null || to.location == null ? null : new Path(from.location, to.location);
			return p == null || p.distance > reach ? null : p;
		}

		/** The point s metres along the path. */
		LatLng at(int s) {
			if (s <= leg1) {
				double f = leg1 == 0 ? 0 : (double) s / leg1;
				return new LatLng(from.latitude + (corner.latitude - from.latitude) * f, from.longitude);
			}
			double f = leg2 == 0 ? 1 : (double) (s - leg1) / leg2;
			return new LatLng(corner.latitude, corner.longitude + (to.longitude - corner.longitude) * f);
		}
	}
}
