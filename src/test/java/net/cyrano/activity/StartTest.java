/*
 * Drives the app from its launcher screen under Robolectric, against a backend that TestEnv resets
 * before each test, and checks where each start leads. A first start opens the three-page guide, a
 * stored login that works opens the main screen, and a refused login or a dead network ends on
 * registration. The helpers store the credentials and relaunch the splash screen, wait for it to
 * finish, and then build the screen it started; main() also waits until the job list holds jobs
 * beyond its leading rows. Further tests cover the job rows, the bottom tabs, the offer to switch
 * to the located city, the update check and download, and leaving with two presses of back.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import backend.BackendServer;
import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Stored password hash that the backend accepts for 13800138000, as storedLoginLogsInAtStart
	 * shows; the other hash in the refusal test is turned down.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
	/**
	 * Splash screen of the latest launch(). It is static because launch() is static, and the tests
	 * hand it to TestEnv.next afterwards to reach the screen it started.
	 */
	private static SplashScreenActivity splash;
	private BackendServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh backend, and this handle lets a test change the app version the
		// backend reports.
		server = TestEnv.setUp();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageEntersTheApp() throws Exception {
		SplashScreenActivity splash = TestEnv.start(SplashScreenActivity.class);
		FirstOpenActivity guide = TestEnv.next(splash);
		// The splash screen finishes as soon as it has handed over to the guide.
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.first_open_viewpager);
		View enter = guide.findViewById(R.id.first_open_button);
		assertEquals(3, pager.getAdapter().getCount());
		// The enter button stays hidden on the first page and appears only on page index 2, the
		// last of the three.
		assertEquals(View.INVISIBLE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// A second launch goes straight to the main screen, so the first start must have been
		// recorded.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void storedLoginLogsInAtStart() throws Exception {
		// store() also writes version 2.5, which takes this start past the guide; without it the
		// splash screen would open the guide as on a first start.
		store("13800138000", MD5_123456);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		MainActivity main = TestEnv.next(splash);
		assertTrue(Assist.isLogin);
		// The real name comes in after the login answer, so the test waits for it before opening
		// the tab that shows it.
		TestEnv.waitFor(() -> "李明".equals(Assist.USERVALUE.getRealName()));
		tap(main, R.id.main_bottom_layout_user_center);
		assertEquals("李明", text(main, R.id.main_user_center_textview_name));
		assertTrue(main.findViewById(R.id.main_user_center_layout_exit_user).isShown());
	}

	@Test
	public void refusedOrFailedStoredLoginEndsOnRegistrationAsAGuest() throws Exception {
		store("13800138000", "0123456789abcdef0123456789abcdef");
		assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());
		// A refused login shows the password error and erases the stored phone number, leaving the
		// user logged out.
		assertEquals(app.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPreferencesUtil.getPhoneNumber(app));
		assertFalse(Assist.isLogin);

		store("13800138000", MD5_123456);
		// With the correct hash but no network, the start still ends on registration, only with
		// the generic login-failure toast.
		TestEnv.networkDown();
		assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainScreenListsTheFirstPageOfJobsOfTheLocatedCityWithSalarySignUpsPlaceAndDistance() throws Exception {
		MainActivity main = main();
		assertEquals("深圳", text(main, R.id.main_find_job_button_city));
		ListView list = jobs(main);
		// The adapter puts three rows ahead of the jobs, so 3 + 20 means a first page of 20 jobs;
		// row() skips the same three rows.
		assertEquals(3 + 20, list.getAdapter().getCount());
		assertArrayEquals(new String[] { "普工", "3000-4500元/月", "已报名3人", "福田区华强北 0km" }, row(list, 0));
		// Job index 2 is adapter position 5; the distance is measured from the location fix that
		// TestEnv sets.
		assertArrayEquals(new String[] { "仓管员", "6000-8500元/月", "已报名1人", "南山区科技园 11km" }, row(list, 2));
	}

	@Test
	public void withoutALocationFixTheJobRowsShowThePlaceWithoutADistance() throws Exception {
		// Clearing both coordinates leaves no fix, so the place text loses its distance suffix.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		ListView list = jobs(main());
		assertArrayEquals(new String[] { "普工", "3000-4500元/月", "已报名3人", "福田区华强北" }, row(list, 0));
	}

	@Test
	public void tabsSwitchOverTheBottomBarAndTheUserCentreSendsAGuestToRegistration() throws Exception {
		MainActivity main = main();
		tap(main, R.id.main_bottom_layout_new_message);
		assertTrue(main.findViewById(R.id.main_new_message_notice_interview).isShown());
		assertFalse(jobs(main).isShown());
		// The selected tab's label takes the accent colour and the others go grey.
		assertEquals(Color.parseColor("#1080fe"), ((TextView) main.findViewById(R.id.main_bottom_textview_new_message)).getCurrentTextColor());
		assertEquals(Color.parseColor("#666666"), ((TextView) main.findViewById(R.id.main_bottom_textview_find_job)).getCurrentTextColor());
		tap(main, R.id.main_bottom_layout_find_job);
		assertTrue(jobs(main).isShown());
		assertFalse(main.findViewById(R.id.main_new_message_notice_interview).isShown());
		tap(main, R.id.main_bottom_layout_user_center);
		// A guest tapping the user centre is sent to registration, and the main screen closes.
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void locatedCityOtherThanTheSelectedOneIsOfferedAndYesReloadsTheListForIt() throws Exception {
		// The located city comes with its 市 suffix and differs from the selected 深圳; the question
		// and the city button show it without the suffix.
		System.setProperty("baidu.location.city", "广州市");
		MainActivity main = main();
		assertEquals("定位到您当前在广州，是否切换到该城市？", question(main));
		main.findViewById(R.id.dialog_button_yes).performClick();
		// The Guangzhou list holds 8 jobs after the three leading rows.
		TestEnv.waitFor(() -> jobs(main).getAdapter() != null && jobs(main).getAdapter().getCount() == 3 + 8);
		assertNull(question(main));
		assertEquals("广州", text(main, R.id.main_find_job_button_city));
		assertEquals("广州", Assist.SELECT_CITY);
	}

	@Test
	public void newerVersionOnWifiIsOfferedAndYesDownloadsItButTheUnsignedPackageIsNotOpened() throws Exception {
		wifi(true);
		// The server version 2.6 is newer than the stored 2.5, and on wifi that means a check at
		// this start.
		server.setAppVersion(2.6);
		File apk = new File(Constant.APKPATH, "cyrano-2.6.apk");
		// Any earlier download is removed, so the comparison below reads a file written by this
		// run.
		apk.delete();
		MainActivity main = main();
		assertEquals(app.getString(R.string.app_update_question), question(main));
		main.findViewById(R.id.dialog_button_yes).performClick();
		TestEnv.waitFor(() -> app.getString(R.string.app_downloaded).equals(ShadowToast.getTextOfLatestToast()));
		// The download must match the server's stub package byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/backend/apk/cyrano-2.6.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The sleep and the drain let anything the app schedules after the download run before the
		// check that no screen was started to open the package.
		Thread.sleep(3000);
		TestEnv.waitFor(() -> true);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void updateIsCheckedOnWifiOrEveryFourthStartAndOfferedOnlyWhenNewer() throws Exception {
		server.setAppVersion(2.6);
		// Each main() is a new start. Off wifi, starts 1 to 3 ask nothing, the 4th asks and the
		// 5th does not, which gives a check on every fourth start.
		for (int start = 1; start <= 3; start++) {
			assertNull(question(main()));
		}
		assertEquals(app.getString(R.string.app_update_question), question(main()));
		assertNull(question(main()));
		wifi(true);
		assertEquals(app.getString(R.string.app_update_question), question(main()));
		// A server version equal to the stored 2.5 is not newer, so even on wifi no question
		// appears.
		server.setAppVersion(2.5);
		assertNull(question(main()));
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeavesWithAnEmptyCacheFolder() throws Exception {
		MainActivity main = main();
		File cached = new File(Constant.APKPATH, "old.apk");
		cached.getParentFile().mkdirs();
		// This file sits in the APK folder so the test can see that leaving clears it.
		Files.write(cached.toPath(), new byte[] { 1 });
		back(main);
		assertEquals(app.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After more than two seconds the next press counts as a first press again and only warns.
		Thread.sleep(2100);
		ShadowToast.reset();
		back(main);
		assertEquals(app.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
		SecurityManager none = System.getSecurityManager();
		// System.exit is turned into a SecurityException so the test JVM keeps running;
		// checkPermission is emptied so that every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			// Reaching this line means back returned without calling exit.
			fail("the app did not leave");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The earlier manager is put back even when an assertion fails.
			System.setSecurityManager(none);
		}
		assertTrue(main.isFinishing());
		// After the exit, DGBPATH lists no entries, so the file written above must be gone.
		assertEquals(0, new File(Constant.DGBPATH).listFiles().length);
	}

	private void store(String phone, String md5) {
		SharedPreferencesUtil.setVersion(app, 2.5f);
		SharedPreferencesUtil.setPhoneNumber(app, phone);
		SharedPreferencesUtil.setPassword(app, md5);
	}

	/** Starts the app from its launcher (kept in splash); the screen it opens. */
	private static Intent launch() {
		// Drains the started intents queued by earlier starts, so the peek below returns only this
		// launch's intent.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drops what an earlier start opened
		}
		splash = TestEnv.start(SplashScreenActivity.class);
		// The splash screen decides where to go only after its login or check has run, so the test
		// waits for it to finish.
		TestEnv.waitFor(() -> splash.isFinishing());
		// It peeks rather than gets, so the intent stays queued on the splash screen for the next
		// step.
		return shadowOf(splash).peekNextStartedActivity();
	}

	/** A later start as a guest, up to the first page of jobs. */
	private MainActivity main() throws Exception {
		SharedPreferencesUtil.setVersion(app, 2.5f);
		launch();
		MainActivity main = TestEnv.next(splash);
		// A count above 3 means at least one job row has loaded beyond the leading rows.
		TestEnv.waitFor(() -> jobs(main).getAdapter() != null && jobs(main).getAdapter().getCount() > 3);
		return main;
	}

	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a wifi network whose state follows on, marked available, for the app to read
		// through ConnectivityManager.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static ListView jobs(Activity a) {
		// The pull-to-refresh wrapper holds the ListView as its first child.
		return (ListView) ((ViewGroup) a.findViewById(R.id.main_find_job_pulltorefresh_listview)).getChildAt(0);
	}

	/** Job, salary, sign-ups and place of the n-th job row, as the list's adapter draws it. */
	private static String[] row(ListView list, int n) {
		// Position 3 + n skips the leading rows, and a null convertView makes the adapter build a
		// fresh row.
		View row = list.getAdapter().getView(3 + n, null, list);
		return new String[] { text(row, R.id.main_list_item_textiew_job), text(row, R.id.main_list_item_textiew_salary),
				text(row, R.id.main_list_item_textiew_sign_up_number), text(row, R.id.main_list_item_textiew_location) };
	}

	/** The question of the dialog shown, or null. */
	private static String question(Activity a) {
		View q = a.findViewById(R.id.dialog_textview_question);
		// The result is null both when no dialog is inflated and when its question view is hidden.
		return q != null && q.isShown() ? ((TextView) q).getText().toString() : null;
	}

	/** A finger tap at the middle of the view, dispatched from the window as the screen would. */
	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Centre of the view in window coordinates; a 100×40 view at (0, 200) gives (50, 220).
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The up event comes 50 ms after the down, and idling the main looper then runs the click
		// handlers the touch posted.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(Activity a) {
		// Only the key-down event is sent, and that is what the back handling here reacts to.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
