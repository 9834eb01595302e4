package net.cyrano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import net.cyrano.util.Assist;
import net.cyrano.value.UserValue;

import org.robolectric.Robolectric;

/**
 * What the Robolectric tests share: the backend replacement reached as the app's HTTP proxy, the
 * device position the location stand-in reports, the app's process-wide state reset, and waiting for
 * loads that run on background threads.
 */
public final class TestEnv {
	public static BackendServer server;

	/** Call from @Before: a fresh backend seed, the device in Shenzhen, no login. */
	public static BackendServer setUp() throws Exception {
		// One server serves the whole JVM. Port 0 takes any free port, and each test resets the
		// server's seed instead of starting a new one.
		if (server == null) {
			server = BackendServer.start(0);
		}
		// Set again on every setUp, which also undoes an earlier networkDown.
		server.useAsProxy();
		server.reset();
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.latitude", "22.5431");
		System.setProperty("baidu.location.longitude", "114.0579");
		// The Assist fields are static and outlive a test in the same process, so each one is put
		// back here.
		Assist.isLogin = false;
		Assist.USERVALUE = new UserValue();
		Assist.SELECT_CITY = "深圳";
		Assist.CITY_OF_LIST = null;
		Assist.GPS_Latitude = 0;
		Assist.GPS_Longitude = 0;
		Assist.mBitmap = null;
		return server;
	}

	/** Points the app's HTTP proxy at a closed port, so that every request fails to connect until the next setUp. */
	public static void networkDown() throws IOException {
		// Binding and then closing leaves a port with no listener, so connections to it are
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** Runs the main looper until the condition holds (background loads post their results there). */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s deadline is measured on the wall clock, not the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Posted results are applied before each check, otherwise the condition could never
			// become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause gives background threads time to run between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Builds and shows the activity that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// Each call consumes one started intent, so repeated calls walk through the starts in
		// order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		// The cast is not checked: if the caller's T differs from the started class, the caller
		// fails with a ClassCastException.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A finger drag from fromY to toY over the view, as on the pull-to-refresh lists. */
	public static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// All three events share the same down time and a fixed x, 50 ms apart, ending at toY.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
