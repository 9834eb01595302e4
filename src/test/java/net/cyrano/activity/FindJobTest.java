/*
 * Drives the main screen's find-job tab and the city picker against the backend replacement, which
 * is reset before each test with the device in Shenzhen. main waits for the first page, list digs
 * the ListView out of the pull-to-refresh wrapper, jobs turns its row count into shown jobs, and
 * pull drags the wrapper at either end of the list. The tests then check paging, opening rows,
 * searches and their history, choosing a city, the picker's grouping and search, and covers
 * loading into reused rows.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.click;
import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.view.component.assort.AssortAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindJobTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/** The main screen after its location fix has loaded the first page of the find-job tab. */
	static MainActivity main() {
		MainActivity m = TestEnv.start(MainActivity.class);
		// The first page holds 20 jobs, which is 23 rows.
		TestEnv.waitFor(() -> jobs(m) == 20);
		return m;
	}

	static ListView list(Activity m) {
		// The ListView is the wrapper's first child.
		return (ListView) ((PullToRefreshListView) m.findViewById(R.id.main_find_job_pulltorefresh_listview)).getChildAt(0);
	}

	/** Job rows shown: the list's rows less the pull header, the banner and the module row. */
	static int jobs(Activity m) {
		// For example, 23 rows give 20 jobs; no adapter yet counts as 0.
		return list(m).getAdapter() == null ? 0 : list(m).getAdapter().getCount() - 3;
	}

	/** Lays the list out at its top (dy > 0) or its end (dy < 0) and drags it by dy. */
	static void pull(Activity m, float dy) {
		ListView l = list(m);
		// The list must sit at the end the drag starts from; idling 100 ms lets the selection be
		// laid out before the touch.
		l.setSelection(dy > 0 ? 0 : l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View ptr = m.findViewById(R.id.main_find_job_pulltorefresh_listview);
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A negative dy drags up from the middle at the list's end, and a positive one drags down
		// at its top.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void browsingPullsPagesAndOpensJobs() throws Exception {
		MainActivity m = main();
		// The pull at the end loads page two, making 40 jobs.
		pull(m, -300);
		TestEnv.waitFor(() -> jobs(m) == 40);
		pull(m, 300);
		// Straight after the pull at the top, the adapter holds one row (1 − 3 = −2) until the
		// first page is back.
		assertEquals(-2, jobs(m));
		TestEnv.waitFor(() -> jobs(m) == 20);
		// Position 3 is the first row after the three extra rows; its item opens the straight-in
		// detail with id 501, while position 4 opens the job detail of job 2.
		list(m).performItemClick(null, 3, 3);
		Intent straightIn = shadowOf(m).getNextStartedActivity();
		assertEquals(StraightInDetailActivity.class.getName(), straightIn.getComponent().getClassName());
		assertEquals(501, straightIn.getLongExtra("STRAIGHT_IN_ID", -1));
		list(m).performItemClick(null, 4, 4);
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getLongExtra("JOB_ID", -1));
	}

	@Test
	public void pagingStopsAtTheLastPage() {
		MainActivity m = main();
		for (int page = 2; page <= 5; page++) {
			// The seed holds 94 jobs here, so pages two to four add 20 each and page five only 14;
			// min caps the last count, as page 5 gives min(94, 100) = 94.
			int shown = Math.min(94, page * 20);
			pull(m, -300);
			TestEnv.waitFor(() -> jobs(m) == shown);
		}
		pull(m, -300);
		// A sixth pull toasts that there is no more data, and the count stays at 94.
		TestEnv.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(94, jobs(m));
	}

	@Test
	public void searchPanelSearchesByHotCompanyButtonEnterAndHistoryAndClosesOnBack() throws Exception {
		MainActivity m = main();
		EditText edit = (EditText) m.findViewById(R.id.main_find_job_edittext_search);
		// Tapping the box opens the search panel and hides the city button.
		edit.performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_find_job_linearlayout_search_mode).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.main_find_job_button_city).getVisibility());
		ListView history = (ListView) m.findViewById(R.id.main_find_job_search_record_listview);
		// No search has been made yet, so there is no history adapter.
		assertEquals(null, history.getAdapter());
		Button hot = (Button) m.findViewById(R.id.main_find_job_button_search_mode_hot_company_item_1_1);
		assertEquals("富士康", hot.getText().toString());
		hot.performClick();
		assertEquals(View.GONE, m.findViewById(R.id.main_find_job_linearlayout_search_mode).getVisibility());
		// This company's search finds nothing: a toast says so, and the list keeps one row (−2
		// jobs) while the key stays in the box.
		TestEnv.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-2, jobs(m));
		assertEquals("富士康", edit.getText().toString());

		Thread.sleep(1000);
		edit.setText("华强");
		// The button searches the typed key; Enter does the same below.
		click(m, R.id.main_find_job_button_search);
		TestEnv.waitFor(() -> jobs(m) == 2);
		Thread.sleep(1000);
		edit.setText("普工");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestEnv.waitFor(() -> jobs(m) == 8);

		Thread.sleep(1000);
		edit.performClick();
		// Three keys have been searched so far, plus a fourth row whose view carries the clear
		// button used below; row 1 holds 华强.
		assertEquals(4, history.getAdapter().getCount());
		assertEquals("华强", history.getAdapter().getItem(1));
		// Tapping a history row puts its key in the box and searches it again.
		history.performItemClick(null, 1, 1);
		assertEquals("华强", edit.getText().toString());
		TestEnv.waitFor(() -> jobs(m) == 2);

		Thread.sleep(1000);
		edit.performClick();
		// Clearing removes the adapter and empties the stored record.
		history.getAdapter().getView(3, null, history).findViewById(R.id.search_record_listview_item_button_clear).performClick();
		assertEquals(null, history.getAdapter());
		assertEquals("", SharedPreferencesUtil.getSearchRecord(m));
		// Back closes the panel and shows the list again.
		click(m, R.id.button_back);
		assertEquals(View.GONE, m.findViewById(R.id.main_find_job_linearlayout_search_mode).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_find_job_pulltorefresh_listview).getVisibility());
	}

	@Test
	public void searchHistoryKeepsEachKeyOnce() throws Exception {
		MainActivity m = main();
		EditText edit = (EditText) m.findViewById(R.id.main_find_job_edittext_search);
		// 华强 is searched twice and the empty key last; the record keeps each key once, joined by
		// 、, and leaves the empty key out, while the empty search brings back the first 20 jobs.
		for (String key : new String[] {"华强", "普工", "华强", ""}) {
			edit.setText(key);
			click(m, R.id.main_find_job_button_search);
			Thread.sleep(1000);
		}
		TestEnv.waitFor(() -> jobs(m) == 20);
		assertEquals("华强、普工", SharedPreferencesUtil.getSearchRecord(m));
	}

	@Test
	public void choosingACityReloadsTheListForItAndShowsIt() throws Exception {
		MainActivity m = main();
		assertEquals("深圳", text(m, R.id.main_find_job_button_city));
		click(m, R.id.main_find_job_button_city);
		// The city button starts the picker for a result with request code 1.
		ShadowActivity.IntentForResult request = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
		ExpandableListView cities = (ExpandableListView) select.findViewById(R.id.main_find_job_select_city_expandablelistview);
		// Group 0's row shows the located city, which TestEnv sets to Shenzhen.
		View gps = cities.getExpandableListAdapter().getChildView(0, 0, true, null, cities);
		assertEquals("深圳", ((Button) gps.findViewById(R.id.assort_listview_gps_item_button)).getText().toString());
		// A hot-city button in group 1, which picks 广州 and finishes the picker.
		cities.getExpandableListAdapter().getChildView(1, 0, true, null, cities).findViewById(R.id.assort_listview_gps_item_button_1_2).performClick();
		assertTrue(select.isFinishing());
		// The two screens are built separately, so the picker's result is handed to the main
		// screen by hand.
		shadowOf(m).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("广州", text(m, R.id.main_find_job_button_city));
		// Guangzhou's list holds 8 jobs, and the choice is kept in the shared state.
		TestEnv.waitFor(() -> jobs(m) == 8);
		assertEquals("广州", Assist.SELECT_CITY);
	}

	static List<String> cities(ExpandableListView list, int group) {
		List<String> names = new ArrayList<String>();
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
			names.add((String) list.getExpandableListAdapter().getChild(group, c));
		}
		return names;
	}

	@Test
	public void cityListPutsGpsAndHotCitiesFirstThenGroupsByPinyinInitialAndSearchSkipsTheMarkers() {
		SelectCityActivity a = TestEnv.start(SelectCityActivity.class);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.main_find_job_select_city_expandablelistview);
		AssortAdapter adapter = (AssortAdapter) list.getExpandableListAdapter();
		// The two marker groups come first, in the order of the index strip's first two keys.
		assertEquals(0, adapter.indexOfKey("#"));
		assertEquals(1, adapter.indexOfKey("?"));
		View gps = adapter.getChildView(0, 0, true, null, list), hot = adapter.getChildView(1, 0, true, null, list);
		assertEquals("深圳", ((Button) gps.findViewById(R.id.assort_listview_gps_item_button)).getText().toString());
		assertEquals("深圳", ((Button) hot.findViewById(R.id.assort_listview_gps_item_button_1_1)).getText().toString());
		assertEquals("成都", ((Button) hot.findViewById(R.id.assort_listview_gps_item_button_4_3)).getText().toString());
		String last = "";
		// Every group after the markers is expanded and headed by a single letter, strictly
		// rising.
		for (int g = 2; g < adapter.getGroupCount(); g++) {
			assertTrue(list.isGroupExpanded(g));
			String letter = ((TextView) adapter.getGroupView(g, true, null, list)).getText().toString();
			assertTrue(letter.matches("[A-Z]") && letter.compareTo(last) > 0);
			last = letter;
		}
		assertTrue(cities(list, adapter.indexOfKey("B")).contains("北京"));
		List<String> s = cities(list, adapter.indexOfKey("S"));
		// Within S the order follows pinyin: shang, shen, su.
		assertTrue(s.indexOf("上海") < s.indexOf("深圳") && s.indexOf("深圳") < s.indexOf("苏州"));

		((EditText) a.findViewById(R.id.main_find_job_select_city_edittext)).setText("州");
		assertEquals(View.GONE, a.findViewById(R.id.main_find_job_select_city_relativelayout_all_city).getVisibility());
		ListView found = (ListView) a.findViewById(R.id.main_find_job_select_city_listview);
		// Typing 州 swaps the grouped list for a flat list of matches, none of them starting with
		// @.
		assertTrue(found.getCount() > 10);
		for (int i = 0; i < found.getCount(); i++) {
			String city = (String) found.getItemAtPosition(i);
			assertTrue(city.contains("州") && !city.startsWith("@"));
		}
		int guangzhou = 0;
		// Finds 广州's position; the loop relies on it being among the matches.
		while (!found.getItemAtPosition(guangzhou).equals("广州")) {
			guangzhou++;
		}
		// Picking a match returns RESULT_OK with the city under INTENT_CITY.
		found.performItemClick(null, guangzhou, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("广州", shadowOf(a).getResultIntent().getStringExtra("INTENT_CITY"));
	}

	/** Whether the job row at that list position shows its company's cover rather than the placeholder. */
	static boolean cover(ListView l, int position) {
		ImageView v = l.getChildAt(position - l.getFirstVisiblePosition()).findViewById(R.id.main_list_item_imageview_job);
		// A row still showing the logo_dark placeholder has no cover yet.
		return shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.logo_dark;
	}

	@Test
	public void aRowScrolledAwayWhileItsCoverLoadsKeepsTheCoverOfTheJobItNowShows() {
		// Touched as a phone is, the list keeps where it was scrolled to rather than a selection.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity m = main();
		ListView l = list(m);
		// Scrolls so rows 8 and 9 are on screen, then waits for both covers.
		l.setSelection(8);
		TestEnv.waitFor(() -> l.getFirstVisiblePosition() == 8 && cover(l, 8) && cover(l, 9));
		l.setSelection(3);
		TestEnv.waitFor(() -> l.getFirstVisiblePosition() == 3 && cover(l, 3) && cover(l, 4));
		// One row's height, taken from the tops of two neighbouring children.
		int row = l.getChildAt(1).getTop() - l.getChildAt(0).getTop();
		synchronized (TestEnv.server) {		// the backend stand-in answers one request at a time: none meanwhile
			l.scrollListBy(row * 3 / 2);	// rows 5 and 6 come in, with one cover not loaded yet
			l.scrollListBy(row * 9 / 5);	// row 5 leaves, and its view comes back as row 7, whose cover is kept
		}
		TestEnv.waitFor(() -> cover(l, 6));		// the cover of rows 5 and 6 has arrived
		// The reused view ends up with row 7's own cover, not the placeholder.
		assertTrue(cover(l, 7));
	}
}
