/*
 * Exercises the nearby-work module: a Baidu map centred on the user with a numbered marker for
 * each job of the first page, the dialog a tapped marker opens, and a distance-ordered list the
 * user switches to and pages through. nearby() opens the module from the main screen and returns
 * once the list holds a row past its header. tapCentre fakes a finger tap at the map's middle,
 * where the test data puts a job at the user's own position. The list starts hidden behind the
 * map, so the tests tap the recent-distance tab before using it and the map-mode tab to bring the
 * map back.
 */
package net.cyrano.module;

import static net.cyrano.module.Ui.list;
import static net.cyrano.module.Ui.pullUp;
import static net.cyrano.TestEnv.drag;
import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.activity.JobDetailActivity;
import net.cyrano.activity.ModuleNearbyWorkActivity;
import net.cyrano.activity.StraightInDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyWorkTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/** The nearby jobs opened from the main screen, with the first page listed. */
	static ModuleNearbyWorkActivity nearby() throws Exception {
		ModuleNearbyWorkActivity a = Ui.openModule(R.id.main_layout_module_nearby_work);
		TestEnv.waitFor(() -> list(a.findViewById(R.id.module_nearby_work_listview)).getCount() > 1);
		return a;
	}

	/** A tap at the map's centre, where the user's own spot and its top marker are drawn. */
	static void tapCentre(MapView mapView) {
		long t = SystemClock.uptimeMillis();
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
		// Down and up land on the same point 50 ms apart, so the map sees a tap rather than a
		// move.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void mapShowsPositionAndNumberedMarkersWhoseDialogAndListRowsOpenJobs() throws Exception {
		ModuleNearbyWorkActivity a = nearby();
		MapView mapView = a.findViewById(R.id.bmapView);
		BaiduMap map = mapView.getMap();
		assertEquals(22.5431, map.getMyLocationData().latitude, 1e-9);
		// The map is centred on the user's located position.
		assertEquals(114.0579, map.getCenter().longitude, 1e-9);
		// There is one marker for each job of the first page, which holds 20 jobs.
		assertEquals(20, map.getMarkers().size());
		Marker top = map.getMarkers().get(1);	// job 2, drawn over job 1 at the user's own spot
		assertEquals("1", top.getTitle());
		assertEquals(22.5431, top.getPosition().latitude, 1e-9);

		// The tap lands on the top marker, so the dialog shows job 2's details.
		tapCentre(mapView);
		assertEquals("质检员", text(a, R.id.dialog_textview_title));
		assertEquals("4500-6500元/月", text(a, R.id.dialog_textview_1));
		assertEquals("深圳华强电子有限公司", text(a, R.id.dialog_textview_2));
		assertTrue(text(a, R.id.dialog_textview_3).startsWith("包吃 包住"));
		a.findViewById(R.id.dialog_textview_yes).performClick();
		Intent job = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(2, job.getLongExtra("JOB_ID", 0));

		View ptr = a.findViewById(R.id.module_nearby_work_listview);
		// The list stays hidden behind the map until the distance tab is chosen.
		assertEquals(View.INVISIBLE, ptr.getVisibility());
		a.findViewById(R.id.module_nearby_work_linearlayout_recent_distance).performClick();
		assertEquals(View.VISIBLE, ptr.getVisibility());
		ListView lv = list(ptr);
		lv.performItemClick(null, 1, 1);	// job 1, a straight-in offer
		Intent offer = shadowOf(a).getNextStartedActivity();
		assertEquals(StraightInDetailActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(501, offer.getLongExtra("STRAIGHT_IN_ID", 0));
		// Position 2 is job 2, an ordinary job, so it opens the job detail.
		lv.performItemClick(null, 2, 2);
		assertEquals(2, shadowOf(a).getNextStartedActivity().getLongExtra("JOB_ID", 0));
	}

	/**
	 * A pull-down refresh gives the list a new adapter, and tapping the centre marker afterwards
	 * must still open job 2's dialog.
	 */
	@Test
	public void markersStillOpenTheirJobsAfterTheListIsPulledDown() throws Exception {
		ModuleNearbyWorkActivity a = nearby();
		View ptr = a.findViewById(R.id.module_nearby_work_listview);
		a.findViewById(R.id.module_nearby_work_linearlayout_recent_distance).performClick();
		ListAdapter before = list(ptr).getAdapter();
		// Dragging from y 100 down to 300 pulls down, which reloads the first page.
		drag(ptr, 100, 300);
		// A new adapter alone is not enough: the wait also needs rows past the header.
		TestEnv.waitFor(() -> list(ptr).getAdapter() != before && list(ptr).getCount() > 1);
		a.findViewById(R.id.module_nearby_work_linearlayout_map_mode).performClick();
		MapView mapView = a.findViewById(R.id.bmapView);
		tapCentre(mapView);
		assertEquals("质检员", text(a, R.id.dialog_textview_title));
	}

	/**
	 * The server sorts jobs by great-circle distance from the user before it slices pages, so
	 * distances must rise across page joins as well as within each page.
	 */
	@Test
	public void listIsOrderedByDistanceAcrossPagesUntilTheLast() throws Exception {
		ModuleNearbyWorkActivity a = nearby();
		View ptr = a.findViewById(R.id.module_nearby_work_listview);
		a.findViewById(R.id.module_nearby_work_linearlayout_recent_distance).performClick();
		// After the first 20 rows, each pull adds a page of 20 until the fifth, which holds the
		// last 14 of 94 jobs.
		for (int rows : new int[] {40, 60, 80, 94}) {
			pullUp(ptr);
			TestEnv.waitFor(() -> list(ptr).getCount() == 1 + rows);
		}
		// A sixth pull finds no page left and only shows the no-more-data toast.
		pullUp(ptr);
		TestEnv.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		ListView lv = list(ptr);
		double last = 0;
		for (int i = 1; i < lv.getCount(); i++) {
			// getView with no convertView builds every row, including rows never scrolled into
			// view.
			String location = text(lv.getAdapter().getView(i, null, lv), R.id.main_list_item_textiew_location);
			// Keeps the number after the last space and drops the km suffix and thousands commas:
			// 龙华区民治 12.8km gives 12.8.
			double km = Double.parseDouble(location.substring(location.lastIndexOf(' ') + 1, location.length() - 2).replace(",", ""));
			assertTrue(location, km >= last);
			last = km;
		}
		assertEquals(1 + 94, lv.getCount());
	}

	@Test
	public void aFailedPageIsToldEndsThePullAndComesNextAndALoadEndingAfterLeavingIsDropped() throws Exception {
		// Opens and leaves the module while its loads are held back, so a load that ends after the
		// screen is gone must not fail the test.
		Ui.leaveBeforeLoadsDeliver(ModuleNearbyWorkActivity.class);

		ModuleNearbyWorkActivity a = nearby();
		View ptr = a.findViewById(R.id.module_nearby_work_listview);
		a.findViewById(R.id.module_nearby_work_linearlayout_recent_distance).performClick();
		// 40 rows means the page that failed on the first pull arrived on the second.
		Ui.pullUpFailsThenLoads(ptr, 1 + 40);
		ListView lv = list(ptr);
		View row21 = lv.getAdapter().getView(21, null, lv);	// page 2 begins, the failed page was not skipped
		assertEquals("SMT操作员", text(row21, R.id.main_list_item_textiew_job));
		assertEquals("龙华区民治 12.8km", text(row21, R.id.main_list_item_textiew_location));
	}
}
