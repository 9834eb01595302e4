/*
 * Robolectric tests that drive the job detail activity and the route map it opens only through
 * views, checking shown text, started intents, notifications, toasts and the calls recorded by the
 * RongIM test instance. Each test first runs TestEnv.setUp, then builds its state with static
 * helpers in a fixed order: located() writes the stored city and Assist's static coordinates,
 * logIn() runs the launcher until Assist reports a logged-in user, and open() builds the detail
 * activity for a job id and waits for its load. The activities read these static Assist fields, so
 * a helper must run before the step that depends on it, as openMap does by calling located()
 * before open(). apply() and noticeShown() look for the green notices the detail screen adds as
 * views in its content frame.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.click;
import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import java.time.Duration;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.EnCodeUtil;
import net.cyrano.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs that start on the job detail screen (opened with the JOB_ID extra, as the find-job list does). */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/** What the main screen's location fix leaves behind: the GPS city and the device position. */
	static void located() {
		// Values go straight into the preferences and into Assist's static fields, so no location
		// service has to answer; tests that check the distance or the map's start point call this
		// before open().
		SharedPreferencesUtil.setGPSCity(RuntimeEnvironment.getApplication(), "深圳");
		Assist.GPS_Latitude = 22.5431;
		Assist.GPS_Longitude = 114.0579;
	}

	/** A returning user: the launcher logs in with the stored phone and password. */
	static void logIn(String phone) {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.setVersion(app, (float) Constant.APP_VERSION);
		SharedPreferencesUtil.setPhoneNumber(app, phone);
		// The stored password is the MD5 digest of the plain password, not the plain text itself.
		SharedPreferencesUtil.setPassword(app, EnCodeUtil.getMD5("123456"));
		// The started launcher is not kept; only the static login state it leaves in Assist is
		// used afterwards.
		TestEnv.start(SplashScreenActivity.class);
		// Both conditions are waited for, so callers see USERVALUE filled and not only the login
		// flag; two tests call this while a detail activity is already open.
		TestEnv.waitFor(() -> Assist.isLogin && !Assist.USERVALUE.getRealName().isEmpty());
	}

	/**
	 * Builds, creates and resumes the detail activity with a long JOB_ID extra, the same extra
	 * type the interview list sends, and returns it only once its job data is on screen.
	 */
	static JobDetailActivity open(long jobId) {
		Context app = RuntimeEnvironment.getApplication();
		JobDetailActivity a = Robolectric.buildActivity(JobDetailActivity.class,
				new Intent(app, JobDetailActivity.class).putExtra("JOB_ID", jobId)).setup().get();
		// Right after setup the loading view is still visible, so the job data arrives after
		// onCreate and not during it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		// An empty job type text means the detail response has not been bound yet.
		TestEnv.waitFor(() -> text(a, R.id.job_detail_textview_job_type).length() > 0);
		// One more second of main-looper time lets delayed posts run;
		// detailShowsTheJobAfterLoading relies on this when it expects the loading view to be
		// gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	/** Confirms the sign-up dialog and returns the new green notice's text. */
	static String apply(JobDetailActivity a) {
		// The child count taken before the click is what lets the wait tell a new notice from an
		// earlier one still in the frame; it is re-read on every call, so a second apply on the
		// same activity works too.
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		int shown = content.getChildCount();
		// The sign-up button only opens the confirmation dialog; nothing is sent until its yes
		// button is clicked.
		click(a, R.id.job_detail_button);
		assertEquals("确定报名该职位吗？", text(a, R.id.dialog_textview_question));
		click(a, R.id.dialog_button_yes);
		// The wait needs both a grown child count and the green text view inside the newest child.
		TestEnv.waitFor(() -> content.getChildCount() > shown
				&& content.getChildAt(content.getChildCount() - 1).findViewById(R.id.toast_green_textview) != null);
		// Reads the newest child, the same one the wait found.
		return text(content.getChildAt(content.getChildCount() - 1), R.id.toast_green_textview);
	}

	/**
	 * True as soon as any visible child of the content frame holds the green notice text view;
	 * false when none does, including an empty frame, which lets a test wait until every notice is
	 * gone or hidden.
	 */
	static boolean noticeShown(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE && v.findViewById(R.id.toast_green_textview) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * located() runs before open(3), so the distance line is asserted along with the exact
	 * formatting of every field, such as the spaced welfare list.
	 */
	@Test
	public void detailShowsTheJobAfterLoading() {
		located();
		JobDetailActivity a = open(3);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		assertEquals("仓储", text(a, R.id.job_detail_textview_job_type));
		assertEquals("31人", text(a, R.id.job_detail_textview_job_count));
		assertEquals("6000-8500元/月", text(a, R.id.job_detail_textview_salary));
		assertEquals("深圳南山智造科技有限公司", text(a, R.id.job_detail_textview_company_name));
		assertEquals("周一至周六 9:00-16:00", text(a, R.id.job_detail_textview_interview_date));
		assertEquals("高中及以上", text(a, R.id.job_detail_textview_edu_require));
		assertEquals("1年以上", text(a, R.id.job_detail_textview_experience_require));
		assertEquals(" 包住   餐补   五险一金   周末双休  ", text(a, R.id.job_detail_textview_job_welfare));
		assertEquals("深圳市南山区科技园高新南一道9号", text(a, R.id.job_detail_textview_company_address));
		assertEquals("距离 11公里", text(a, R.id.job_detail_textview_distance));
		// The slideshow and the view pager are checked only by their counts, two children and four
		// pages.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.job_detail_slideshow_viewgroup)).getChildCount());
		assertEquals(4, ((ViewPager) a.findViewById(R.id.job_detail_viewpager)).getAdapter().getCount());
		assertEquals("工作内容", text(a, R.id.job_detail_textview_list_title_1));
		assertEquals("薪资待遇", text(a, R.id.job_detail_textview_list_title_3));
		assertTrue(text(a, R.id.job_detail_entry_number_show).contains("王小明（13711112222）已报名"));
		// The factory intro button swaps the list under the titles: the first title becomes the
		// company intro and the second title is left empty.
		click(a, R.id.job_detail_button_factory_introduce);
		assertEquals("企业简介", text(a, R.id.job_detail_textview_list_title_1));
		assertTrue(text(a, R.id.job_detail_textview_list_detail_1).startsWith("深圳南山智造科技有限公司成立于2008年"));
		assertEquals("", text(a, R.id.job_detail_textview_list_title_2));
	}

	@Test
	public void applyingSendsAGuestToRegistrationAndSignsUpAUser() {
		// A guest is checked first, then the same open activity is reused after logIn, so the
		// detail screen reads the login state at click time and not at load.
		JobDetailActivity a = open(3);
		click(a, R.id.job_detail_button);
		Intent register = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// Because getBooleanExtra falls back to true here, a false result proves the extra was put
		// as false.
		assertEquals(false, register.getBooleanExtra("isSuccessToMainActivity", true));
		logIn("13800138000");
		assertEquals("报名成功", apply(a));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The sign-up's notification is expected to be the first one posted in this test.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("报名成功！您已报名深圳南山智造科技有限公司的仓管员职位，请留意系统通知。", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's pending intent opens the system notices screen.
		assertEquals(NoticeSystemActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Signing up again for the same job gives the already-applied notice and not a second
		// success.
		assertEquals("您已报名过该职位", apply(a));
		TestEnv.waitFor(() -> !noticeShown(a));		// each notice goes when its own 2.5 s delay ends
	}

	/**
	 * Job 2 already counts as one sign-up, so four successes for jobs 3 to 6 bring the user to
	 * five and job 7 is refused with the limit message.
	 */
	@Test
	public void signUpAnswersAlreadyMoreThanFiveAndFailure() throws Exception {
		logIn("13800138000");
		assertEquals("您已报名过该职位", apply(open(2)));
		for (long job = 3; job <= 6; job++) {
			assertEquals("报名成功", apply(open(job)));
		}
		assertEquals("您已报名5个职位，不能再报名了", apply(open(7)));
		// Job 8 is opened while the network is still up, so only the sign-up request itself fails.
		JobDetailActivity a = open(8);
		TestEnv.networkDown();
		assertEquals("报名失败，请稍后再试", apply(a));
	}

	/**
	 * The report button asks before dialling the service hotline; yes starts an ACTION_CALL intent
	 * with a tel: URI of the same number.
	 */
	@Test
	public void reportOffersTheServiceNumberAndCallsIt() {
		JobDetailActivity a = open(3);
		click(a, R.id.job_detail_button_report);
		assertEquals("是否拨打客服热线：4000000000？", text(a, R.id.dialog_textview_question));
		click(a, R.id.dialog_button_yes);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/**
	 * A guest gets the login toast plus RegisterActivity; once logged in, the same activity opens
	 * the advisor chat, checked through the target id and title the RongIM test instance recorded.
	 */
	@Test
	public void onlineConsultSendsAGuestToRegistrationAndOpensTheAdvisorChat() {
		JobDetailActivity a = open(3);
		click(a, R.id.job_detail_online_consult);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		logIn("13800138000");
		click(a, R.id.job_detail_online_consult);
		RongIM im = RongIM.getInstance();
		assertEquals("cyrano", im.getLastTargetId());
		assertEquals("求职顾问", im.getLastTitle());
	}

	/**
	 * Opens the map from job 3's company address after located(), then waits until the route list
	 * has an adapter, which is when the first route search has answered.
	 */
	static JobDetailMapActivity openMap() throws Exception {
		located();
		JobDetailActivity detail = open(3);
		click(detail, R.id.job_detail_linearlayout_company_address);
		JobDetailMapActivity map = TestEnv.next(detail);
		TestEnv.waitFor(() -> ((ListView) map.findViewById(R.id.job_detail_map_listview_route_line)).getAdapter() != null);
		return map;
	}

	static ListAdapter adapter(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Resource id the row's image drawable was created from, so icons can be compared with
	 * R.drawable ids.
	 */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void routeMapPlansBusTaxiAndWalkAndListsTheSteps() throws Exception {
		JobDetailMapActivity map = openMap();
		com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView);
		// The map's own location data starts at the latitude located() stored.
		assertEquals(22.5431, mapView.getMap().getMyLocationData().latitude, 1e-9);
		// Bus is the mode listed first; line numbers and minutes vary, so regexes match them.
		assertTrue(text(map, R.id.job_detail_map_textview_route_line_type).matches("深圳公交\\d+路"));
		assertTrue(text(map, R.id.job_detail_map_textview_route_line_detail).matches("约0小时\\d+分钟 \\| 10公里"));
		ListView routes = (ListView) map.findViewById(R.id.job_detail_map_listview_route_line);
		assertEquals(1, routes.getAdapter().getCount());
		// Clicking the only route expands its steps and turns the toggle button's text to the
		// collapse label.
		routes.performItemClick(null, 0, 0);
		assertEquals("收起详情", text(map, R.id.job_detail_map_button_route_line_detail));
		ListAdapter steps = adapter(map, R.id.job_detail_map_listview_route_line_detail);
		// Five steps: the start, three middle steps and the arrival at the company; the middle
		// step at index 2 carries the pressed bus icon.
		assertEquals(5, steps.getCount());
		View first = steps.getView(0, null, null), end = steps.getView(4, null, null);
		assertEquals("从我的位置出发", ((TextView) first.findViewById(R.id.job_detail_map_textview_route_line_detail_title)).getText().toString());
		assertEquals("到达终点：深圳南山智造科技有限公司", ((TextView) end.findViewById(R.id.job_detail_map_textview_route_line_detail_title)).getText().toString());
		assertEquals(R.drawable.map_bus_press, icon(steps.getView(2, null, null), R.id.job_detail_map_imageview_route_line_detail));

		// Switching mode collapses the details again at once, before the driving search answers.
		click(map, R.id.job_detail_map_linearlayout_taxi);
		assertEquals("查看详情", text(map, R.id.job_detail_map_button_route_line_detail));
		TestEnv.waitFor(() -> text(map, R.id.job_detail_map_textview_route_line_type).equals("打车路线 1"));
		steps = adapter(map, R.id.job_detail_map_listview_route_line_detail);
		// Driving lists four steps whose icons follow the turn direction, and its route row uses
		// the taxi icon.
		assertEquals(4, steps.getCount());
		assertEquals(R.drawable.map_instructions_up, icon(steps.getView(1, null, null), R.id.job_detail_map_imageview_route_line_detail));
		assertEquals(R.drawable.map_instructions_left, icon(steps.getView(2, null, null), R.id.job_detail_map_imageview_route_line_detail));
		assertEquals(R.drawable.map_taxi, icon(adapter(map, R.id.job_detail_map_listview_route_line).getView(0, null, null), R.id.job_detail_map_imageview_all_route_line));

		// Walking is checked only for its label once its search answers.
		click(map, R.id.job_detail_map_linearlayout_walk);
		TestEnv.waitFor(() -> text(map, R.id.job_detail_map_textview_route_line_type).equals("步行路线 1"));
	}

	@Test
	public void aModeChosenBeforeTheLastSearchAnswersListsOnlyItsOwnRoute() throws Exception {
		JobDetailMapActivity map = openMap();
		click(map, R.id.job_detail_map_linearlayout_taxi);
		click(map, R.id.job_detail_map_linearlayout_walk);		// before the driving search answers
		// Idling delivers every pending search answer; the late driving answer must neither
		// replace nor join the walking result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("步行路线 1", text(map, R.id.job_detail_map_textview_route_line_type));
		ListView routes = (ListView) map.findViewById(R.id.job_detail_map_listview_route_line);
		assertEquals(1, routes.getAdapter().getCount());
		routes.performItemClick(null, 0, 0);
		assertEquals("收起详情", text(map, R.id.job_detail_map_button_route_line_detail));
	}

	@Test
	public void routeMapFindsNoRouteWhenTheDeviceIsBeyondReach() throws Exception {
		System.setProperty("baidu.location.latitude", "51.5074");	// the device is in London now
		System.setProperty("baidu.location.longitude", "-0.1278");
		JobDetailMapActivity map = openMap();		// planned from the stored Shenzhen position
		TestEnv.waitFor(() -> Assist.GPS_Latitude == 51.5074);	// the map's own location fix
		// Each mode is searched from the new position, and each must end in the no-route toast and
		// the same message in the detail line.
		for (int mode : new int[] { R.id.job_detail_map_linearlayout_taxi, R.id.job_detail_map_linearlayout_walk, R.id.job_detail_map_linearlayout_bus }) {
			// Resetting toasts first keeps the previous mode's identical toast from satisfying the
			// wait.
			ShadowToast.reset();
			click(map, mode);
			TestEnv.waitFor(() -> "抱歉，未找到合适的路线".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("抱歉，未找到合适的路线", text(map, R.id.job_detail_map_textview_route_line_detail));
		}
	}

	@Test
	public void routeTimeCarriesMinutesIntoHoursAndDistanceIsWholeKilometres() throws Exception {
		JobDetailMapActivity map = openMap();
		click(map, R.id.job_detail_map_linearlayout_walk);
		TestEnv.waitFor(() -> text(map, R.id.job_detail_map_textview_route_line_type).equals("步行路线 1"));
		com.baidu.mapapi.search.core.RouteLine<?> line = ((net.cyrano.value.JobDetailMapRouteLineListValue)
				adapter(map, R.id.job_detail_map_listview_route_line).getItem(0)).getRouteLine();
		// Duration is in seconds and distance in metres.
		int s = line.getDuration(), m = line.getDistance();
		// The route must last at least an hour and not be a whole number of kilometres, otherwise
		// the carry into hours and the truncation of metres would go untested.
		assertTrue(s >= 3600 && m % 1000 != 0);
		// For example 4500 s and 10500 m give 4500 / 3600 = 1 hour, 4500 % 3600 / 60 = 15 minutes
		// and 10500 / 1000 = 10 km, with the remaining 500 m dropped.
		assertEquals(String.format("约%d小时%d分钟 | %d公里", s / 3600, s % 3600 / 60, m / 1000), text(map, R.id.job_detail_map_textview_route_line_detail));
	}
}
