package net.cyrano.module;

import static net.cyrano.TestEnv.drag;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.activity.MainActivity;
import net.cyrano.util.Assist;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the module tests share: reading texts, the green notice, and pulling the pull-to-refresh lists. */
final class Ui {

	/** Opens a module as the user does: the main screen (located, first jobs listed), then its row in the module entrance. */
	static <T extends Activity> T openModule(int rowId) throws Exception {
		MainActivity main = TestEnv.start(MainActivity.class);
		// Waits for a location fix and a listed first page before opening the module, so the
		// module starts from the position the main screen found.
		TestEnv.waitFor(() -> Assist.GPS_Latitude != 0 && list(main.findViewById(R.id.main_find_job_pulltorefresh_listview)).getCount() > 3);
		main.findViewById(rowId).performClick();
		return TestEnv.next(main);
	}

	/** Opens the screen and leaves it (back, then destroyed) while the loads it starts are held back, then lets them deliver. */
	static void leaveBeforeLoadsDeliver(Class<? extends Activity> cls) {
		// The 15 s bound lets a test that never counts down still end.
		CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {	// loads run one at a time, in order: theirs wait for this
			try {
				held.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
		screen.get().findViewById(R.id.button_back).performClick();
		// The screen is destroyed before the latch opens, so every load it started finishes after
		// its activity is gone.
		screen.pause().stop().destroy();
		held.countDown();
		AtomicBoolean done = new AtomicBoolean();
		// This task queues behind the held loads on the serial executor, so when it runs they have
		// all ended. The idle then delivers their main-thread results.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestEnv.waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the newest green notice (LoadToast) over the screen. */
	static String greenNotice(Activity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// The newest notice is added last, so the search runs from the end.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			TextView t = content.getChildAt(i).findViewById(R.id.toast_green_textview);
			if (t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}

	/** The ListView inside a PullToRefreshListView (its row 0 is the library's header). */
	static ListView list(View pullToRefresh) {
		return (ListView) ((ViewGroup) pullToRefresh).getChildAt(0);
	}

	/** Scrolls the list to its end and drags up there, which asks for the next page. */
	static void pullUp(View pullToRefresh) {
		ListView l = list(pullToRefresh);
		// Selecting the last row and idling scrolls the list to its end, since the drag asks for a
		// page only there.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging up from 300 to 100.
		drag(pullToRefresh, 300, 100);
	}

	/** Pulls up with the network down and waits for the failure to be told, then pulls up again with it back
	 * (which starts a load only if the failed one ended the pull) until the list holds that many rows. */
	static void pullUpFailsThenLoads(View pullToRefresh, int rows) throws IOException {
		TestEnv.networkDown();
		pullUp(pullToRefresh);
		TestEnv.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		TestEnv.server.useAsProxy();
		pullUp(pullToRefresh);
		TestEnv.waitFor(() -> list(pullToRefresh).getCount() == rows);
	}
}
