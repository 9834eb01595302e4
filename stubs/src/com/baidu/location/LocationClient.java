// Stand-in for the Baidu location SDK's LocationClient: a device stand-in that reports, on the main thread,
// the position set by the system properties baidu.location.city (e.g. 深圳市), baidu.location.latitude and
// baidu.location.longitude; without latitude/longitude it reports no fix (Double.MIN_VALUE coordinates, null city).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final float RADIUS = 30f;	// accuracy reported with a fix, in metres

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// Here any positive span repeats, but the Baidu SDK repeats only for spans of at least
			// 1000 ms.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix now; 0 when accepted, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		String lat = System.getProperty("baidu.location.latitude"), lng = System.getProperty("baidu.location.longitude");
		if (lat == null || lng == null) {
			return new BDLocation(null, Double.MIN_VALUE, Double.MIN_VALUE, 0f);
		}
		String city = option.isNeedAddress ? System.getProperty("baidu.location.city") : null;
		return new BDLocation(city, Double.parseDouble(lat), Double.parseDouble(lng), RADIUS);
	}
}
