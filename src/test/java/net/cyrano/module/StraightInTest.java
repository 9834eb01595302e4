/*
 * Tests the straight-in module: the list of recruitment offers with their countdowns, the offer
 * detail, signing up through it, calling the reception adviser, and TimerTextView's countdown on
 * its own. List tests open the module from the main screen. Detail tests build
 * StraightInDetailActivity directly with an offer id through detail(), which returns once the
 * company name is filled and the loading overlay is gone. Sign-up answers come from the backend
 * server, which refuses a second sign-up for the same job and any sign-up once a phone holds five.
 * The countdown test moves time only through the main looper's clock, so each idled second is one
 * tick.
 */
package net.cyrano.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.cyrano.module.Ui.greenNotice;
import static net.cyrano.TestEnv.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.activity.ModuleStraightInActivity;
import net.cyrano.activity.RegisterActivity;
import net.cyrano.activity.StraightInDetailActivity;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.view.component.TimerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StraightInTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	@Test
	public void listShowsOffersAndOpensOnlyRunningOnes() throws Exception {
		ModuleStraightInActivity list = Ui.openModule(R.id.main_layout_module_straight_in);
		ListView lv = list.findViewById(R.id.main_straight_in_listview);
		TestEnv.waitFor(() -> lv.getChildCount() > 0);
		// Unlike the pull-to-refresh lists, this ListView has no header row, so child 0 is the
		// first offer.
		View row = lv.getChildAt(0);
		assertEquals("普工", text(row, R.id.view_main_straight_in_listview_item_textview_job));
		assertEquals("3000-4500元/月", text(row, R.id.view_main_straight_in_listview_item_textview_salary));
		assertEquals("接待地点：深圳市福田区深南中路3018号人才大厦一楼招聘大厅", text(row, R.id.view_main_straight_in_listview_item_textview_address));
		assertEquals("接待时间：每周一、三、五 9:00　已报名：3人", text(row, R.id.view_main_straight_in_listview_item_textview_other));
		// The list shows the remaining time only to the minute, so a deadline less than three days
		// away reads 2天23时59分.
		assertEquals("剩余2天23时59分", text(row, R.id.view_main_straight_in_listview_item_textview_count_down));
		assertEquals(4, lv.getAdapter().getCount());
		// Row 3 is an offer that has ended, so tapping it only shows a toast and starts nothing.
		lv.performItemClick(null, 3, 3);
		assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Row 0 is a running offer, and it opens its detail with id 501.
		lv.performItemClick(null, 0, 0);
		StraightInDetailActivity detail = TestEnv.next(list);
		assertEquals(501, detail.getIntent().getLongExtra("STRAIGHT_IN_ID", 0));
	}

	@Test
	public void aFailedLoadIsToldAndOneEndingAfterLeavingTheListIsDropped() throws Exception {
		// Opens and leaves the list while its load is held back, then lets the load finish, so a
		// result arriving after the list is gone must not fail the test.
		Ui.leaveBeforeLoadsDeliver(ModuleStraightInActivity.class);

		TestEnv.networkDown();
		// The detail is built directly with the network down, to see its own failure toast.
		Robolectric.buildActivity(StraightInDetailActivity.class, new Intent().putExtra("STRAIGHT_IN_ID", 501L)).setup();
		TestEnv.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast record so that the next wait needs a new failure toast from the list,
		// not the one the detail showed.
		ShadowToast.reset();
		ModuleStraightInActivity list = TestEnv.start(ModuleStraightInActivity.class);
		TestEnv.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The failed load added no rows.
		assertEquals(0, ((ListView) list.findViewById(R.id.main_straight_in_listview)).getCount());
	}

	/** The offer's detail as the list opens it (the list's tap is tested above), once its loading overlay is gone. */
	static StraightInDetailActivity detail(long trainId) {
		StraightInDetailActivity a = Robolectric.buildActivity(StraightInDetailActivity.class,
				new Intent().putExtra("STRAIGHT_IN_ID", trainId)).setup().get();
		// The company name is filled only after the detail data has arrived.
		TestEnv.waitFor(() -> text(a.getWindow().getDecorView(), R.id.straight_in_detail_textview_company_name).length() > 0);
		// Half a second more lets the loading overlay finish hiding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		return a;
	}

	@Test
	public void detailShowsReceptionAndTicksEachSecond() throws Exception {
		StraightInDetailActivity a = detail(501);
		assertEquals("深圳华强电子有限公司", text(a, R.id.straight_in_detail_textview_company_name));
		assertEquals("3000-4500元/月", text(a, R.id.straight_in_detail_textview_salary));
		assertEquals("深圳市福田区深南中路3018号人才大厦一楼招聘大厅", text(a, R.id.straight_in_detail_textview_reception_address));
		assertEquals("每周一、三、五 9:00", text(a, R.id.straight_in_detail_textview_reception_time));
		assertEquals("张顾问", text(a, R.id.straight_in_detail_textview_reception_adviser));
		assertEquals("13600001111", text(a, R.id.straight_in_detail_phone_number));
		String shown = text(a, R.id.straight_in_detail_timertextview_count_down);
		// The pattern leaves room for the seconds that pass between the server setting the
		// deadline and the detail loading.
		assertTrue(shown, shown.matches("剩余2天23时59分5[0-9]秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Characters 10 and 11 are the two second digits: 剩余2天23时59分57秒 gives 57, so after one
		// second the text must read 56.
		int s = Integer.parseInt(shown.substring(10, 12));
		assertEquals("剩余2天23时59分" + (s - 1) + "秒", text(a, R.id.straight_in_detail_timertextview_count_down));
	}

	@Test
	public void signUpIsRefusedWhenEndedSendsGuestsToRegisterAndAnswersUsers() throws Exception {
		StraightInDetailActivity ended = detail(504);
		assertEquals("报名已结束", text(ended, R.id.straight_in_detail_timertextview_count_down));
		ended.findViewById(R.id.straight_in_detail_button).performClick();
		assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ended).getNextStartedActivity());

		StraightInDetailActivity guest = detail(501);
		guest.findViewById(R.id.straight_in_detail_button).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		// After sending the guest to register, the detail finishes itself.
		assertTrue(guest.isFinishing());

		// Login is faked by setting the shared user fields, which is enough to change the button's
		// behaviour.
		Assist.isLogin = true;
		Assist.USERVALUE.setPhoneNumber("13800138000");
		Assist.USERVALUE.setRealName("李明");
		StraightInDetailActivity a = detail(501);
		// The same button is pressed twice; the server answers status 2 for a job the phone
		// already holds, and the screen shows that as 您已报名过该职位.
		for (String answer : new String[] {"报名成功", "您已报名过该职位"}) {
			a.findViewById(R.id.straight_in_detail_button).performClick();
			assertEquals("确定报名该职位吗？", text(a, R.id.dialog_textview_question));
			a.findViewById(R.id.dialog_button_yes).performClick();
			TestEnv.waitFor(() -> answer.equals(greenNotice(a)));
		}
		for (int job = 4; job <= 6; job++) {	// 李明 now has jobs 2 and 1: three more make five
			// These sign-ups go straight to job/insertEmp, which counts sign-ups by empPhone, so
			// the name given does not matter.
			HttpUtil.getText("http://www.workhub.example/job/insertEmp?empName=x&empPhone=13800138000&jobCode=" + job);
		}
		// The server checks the count before it adds a sign-up, so with five already held the
		// sixth is refused with status 3.
		StraightInDetailActivity full = detail(502);
		full.findViewById(R.id.straight_in_detail_button).performClick();
		full.findViewById(R.id.dialog_button_yes).performClick();
		TestEnv.waitFor(() -> "您已报名5个职位，不能再报名了".equals(greenNotice(full)));
	}

	@Test
	public void receptionRowOffersTheConsultantsNumberAndCallsIt() throws Exception {
		StraightInDetailActivity a = detail(501);
		a.findViewById(R.id.straight_in_detail_linearlayout_reception).performClick();
		assertEquals("是否拨打咨询电话：13600001111？", text(a, R.id.dialog_textview_question));
		a.findViewById(R.id.dialog_button_yes).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13600001111", call.getDataString());
	}

	@Test
	public void countdownBorrowsThroughDayHourMinuteAndEnds() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TimerTextView t = new TimerTextView(a, null);
		a.setContentView(t);
		// The array reads as days, hours, minutes and seconds: this is one day, which beginRun at
		// once shows one second less, borrowing down to 0天23时59分59秒.
		t.setData(new long[] {1, 0, 0, 0}, R.string.main_straight_in_listview_item_count_down);
		t.beginRun();
		assertEquals("剩余0天23时59分59秒", t.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余0天23时59分58秒", t.getText().toString());

		// setData while running replaces the remaining time without a tick of its own: 1 minute 1
		// second shows as 1分0秒 after the next tick.
		t.setData(new long[] {0, 0, 1, 1}, R.string.main_straight_in_listview_item_count_down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余0天0时1分0秒", t.getText().toString());
		// Sixty ticks run the remaining 60 seconds down to zero, and zero still counts as running.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("剩余0天0时0分0秒", t.getText().toString());
		assertTrue(t.isRun());
		// The tick after zero ends the countdown, and later time changes nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("报名已结束", t.getText().toString());
		assertTrue(!t.isRun());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("报名已结束", t.getText().toString());

		// 61 seconds begun twice shows 59, because each beginRun takes a second off at once; the
		// next second takes off just one more, so the stop left only one ticking loop.
		t.setData(new long[] {0, 0, 1, 1}, R.string.main_straight_in_listview_item_count_down);
		t.beginRun();
		t.stopRun();
		t.beginRun();	// started again within the second, as a rebound row would be
		assertEquals("剩余0天0时0分59秒", t.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余0天0时0分58秒", t.getText().toString());
	}
}
