/*
 * Robolectric tests for the notice screens and the push receiver: the interview notice list, the
 * system notice list with its call dialog and feedback overlay, the helper that underlines the
 * company phone, and notifications posted for pushed messages. login() and row() are shared with
 * the other activity tests; login() fills Assist's static user fields with no network round trip,
 * and row() waits for a pull-to-refresh list and returns one of its laid-out rows. call() taps a
 * notice, confirms the dial dialog, then pauses, advances the clock and resumes, and the feedback
 * tests start from that resumed state. Feedback that was sent is read back from TestEnv.server.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// The notices time the call with System.currentTimeMillis: instrumenting the activities puts it on Robolectric's clock.
@org.robolectric.annotation.Config(instrumentedPackages = "net.cyrano.activity")
public class NoticeTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/**
	 * Only the login flag, phone and name are set; the phone is what feedback later sends as
	 * userName.
	 */
	static void login() {
		Assist.isLogin = true;
		Assist.USERVALUE.setPhoneNumber("13800138000");
		Assist.USERVALUE.setRealName("李明");
	}

	/** Row i (0 = first data row) of a pull-to-refresh list, once the list shows n rows. */
	static View row(View ptr, int n, int i) {
		ListView list = (ListView) ((PullToRefreshListView) ptr).getChildAt(0);
		// The adapter holds one item more than the data rows, and the row must be laid out, so the
		// wait also needs the last visible position past i.
		TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1 && list.getLastVisiblePosition() > i);
		// getChildAt counts only visible children, so the first visible position is subtracted:
		// with n = 3, i = 1 and position 0 first visible, child 2 is returned.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	@Test
	public void interviewInvitationsOpenTheirJobOrOfferUnderTheNewestSystemNotice() throws Exception {
		login();
		MainNewMessageInterviewNoticeActivity a = TestEnv.start(MainNewMessageInterviewNoticeActivity.class);
		View ptr = a.findViewById(R.id.interview_notice_pulltorefresh_listview);
		View first = row(ptr, 3, 0);
		assertEquals("华强电子直通车面试邀请", text(first, R.id.interview_notice_textview_title));
		assertTrue(text(first, R.id.interview_notice_textview_content).startsWith("本周一、三、五"));
		assertFalse(text(first, R.id.interview_notice_textview_time).isEmpty());
		android.widget.ImageView cover = (android.widget.ImageView) first.findViewById(R.id.interview_notice_imageview);
		// The cover starts as the logo drawable and changes once its image has loaded.
		TestEnv.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.logo_dark);
		// The header above the list shows the newest system notice.
		TestEnv.waitFor(() -> text(a, R.id.interview_notice_textview_message_in_title).startsWith("您已成功报名深圳华强电子"));
		ListView list = (ListView) ((PullToRefreshListView) ptr).getChildAt(0);
		// The first invitation opens the offer screen with its id as a long extra; the second
		// opens the job detail with JOB_ID.
		list.performItemClick(first, 1, 1);
		Intent offer = shadowOf(a).getNextStartedActivity();
		assertEquals(StraightInDetailActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(501, offer.getLongExtra("STRAIGHT_IN_ID", -1));
		list.performItemClick(row(ptr, 3, 1), 2, 2);
		Intent job = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(5, job.getLongExtra("JOB_ID", -1));
		a.findViewById(R.id.interview_notice_linearlayout_message_in).performClick();
		assertEquals(NoticeSystemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps a notice's text, calls the number offered and comes back after 11 s, when the feedback overlay shows. */
	static void call(ActivityController<NoticeSystemActivity> c, View notice, String phone) {
		NoticeSystemActivity a = c.get();
		notice.findViewById(R.id.notice_system_textview_content).performClick();
		assertEquals("是否拨打联系电话：" + phone + "？", text(a, R.id.dialog_textview_question));
		a.findViewById(R.id.dialog_button_yes).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
		// Pausing before the clock moves makes the 11 s fall between leaving for the call and
		// coming back.
		c.pause();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
		c.resume();
	}

	/** Opens the notices and calls the first notice's company. */
	static NoticeSystemActivity callAndComeBack() {
		// A controller is kept so call() can pause and resume the same activity.
		ActivityController<NoticeSystemActivity> c = Robolectric.buildActivity(NoticeSystemActivity.class).setup();
		call(c, row(c.get().findViewById(R.id.notice_system_pulltorefresh_listview), 2, 0), "0755-23167437");
		return c.get();
	}

	@Test
	public void systemNoticesOfferTheCallAndSendTheFeedbackForThatNoticesJob() throws Exception {
		login();
		// The unread interview flag is set first so the test can show that opening the notices
		// clears it.
		SharedPreferencesUtil.setNoticeInterview(RuntimeEnvironment.getApplication(), true);
		NoticeSystemActivity a = callAndComeBack();
		assertFalse(SharedPreferencesUtil.isNoticeInterview(a));
		View first = row(a.findViewById(R.id.notice_system_pulltorefresh_listview), 2, 0);
		assertTrue(text(first, R.id.notice_system_textview_content).startsWith("您已成功报名深圳华强电子"));
		assertTrue(text(row(a.findViewById(R.id.notice_system_pulltorefresh_listview), 2, 1), R.id.notice_system_textview_content).startsWith("欢迎加入"));
		// The overlay is the feedback background's parent.
		View overlay = (View) a.findViewById(R.id.notice_system_feedback_background).getParent();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		a.findViewById(R.id.notice_system_feedback_button_item_only_female_workers).performClick();
		((EditText) a.findViewById(R.id.notice_system_feedback_edittext)).setText("电话有人接");
		a.findViewById(R.id.notice_system_feedback_button).performClick();
		// Submitting hides the overlay at once, before the send answers.
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		TestEnv.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sent = TestEnv.server.getFeedback().get(0);
		assertEquals("13800138000", sent.get("userName").getAsString());
		assertEquals("已招满,只招女工", sent.get("infoType").getAsString());
		// The job code sent belongs to the notice whose number was called.
		assertEquals("2", sent.get("jobCode").getAsString());
		assertEquals("电话有人接", sent.get("content").getAsString());
	}

	@Test
	public void aRecycledNoticeRowCallsAboutItsOwnNoticesJob() throws Exception {
		login();
		ActivityController<NoticeSystemActivity> c = Robolectric.buildActivity(NoticeSystemActivity.class).setup();
		NoticeSystemActivity a = c.get();
		View first = row(a.findViewById(R.id.notice_system_pulltorefresh_listview), 2, 0);
		first.findViewById(R.id.notice_system_textview_content).performClick();
		// A first tap is cancelled with no, so the call that follows starts from a dismissed
		// dialog.
		a.findViewById(R.id.dialog_button_no).performClick();
		ListView list = (ListView) first.getParent();
		// getView rebinds the first row's view to position 2, the second notice, so the tap must
		// use that notice's number and job and not the ones the view showed before.
		call(c, list.getAdapter().getView(2, first, list), "400-880-1234");
		a.findViewById(R.id.notice_system_feedback_button).performClick();
		TestEnv.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The feedback carries the rebound row's own job code.
		assertEquals("0", TestEnv.server.getFeedback().get(0).get("jobCode").getAsString());
	}

	@Test
	public void feedbackChoicesExcludeEachOtherAndNoChoiceIsRefused() throws Exception {
		login();
		NoticeSystemActivity a = callAndComeBack();
		int[] ids = {R.id.notice_system_feedback_button_item_enough_already, R.id.notice_system_feedback_button_item_enough_no,
				R.id.notice_system_feedback_button_item_only_female_workers, R.id.notice_system_feedback_button_item_maybe_an_intermediary,
				R.id.notice_system_feedback_button_item_phone_is_not_connected};
		// 0 已招满 1 未招满 2 只招女工 3 可能是中介 4 电话打不通
		int[][] taps = {{1, 0, 1, 0, 0, 0}, {2, 0, 1, 1, 0, 0}, {3, 0, 1, 1, 1, 0}, {0, 1, 0, 1, 1, 0}, {4, 0, 0, 0, 0, 1}, {2, 0, 0, 1, 0, 0}, {2, 0, 0, 0, 0, 0}};
		// Each entry is the index tapped followed by the expected state of the five buttons, 1 for
		// white text and 0 for black; tapping 1, 2 and 3 marks all three, tapping 0 then clears 1,
		// tapping 4 clears the rest, and tapping 2 twice leaves none.
		for (int[] tap : taps) {
			a.findViewById(ids[tap[0]]).performClick();
			for (int i = 0; i < 5; i++) {
				// The message names the tap and the button, so a failing step can be found.
				assertEquals("after " + tap[0] + ", " + i, tap[i + 1] == 1 ? 0xffffffff : 0xff000000, ((Button) a.findViewById(ids[i])).getCurrentTextColor());
			}
		}
		// With every choice cleared, submit is refused: the overlay stays and nothing reaches the
		// server.
		a.findViewById(R.id.notice_system_feedback_button).performClick();
		assertEquals("请至少选择一项反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.notice_system_feedback_background).getParent()).getVisibility());
		assertTrue(TestEnv.server.getFeedback().isEmpty());
	}

	@Test
	public void theCompanyPhoneIsUnderlinedWhereverItStands() {
		// The number stands at the start, at the end and in the middle; each text must get exactly
		// one underline covering just the number.
		for (String text : new String[] {"请致电0755-23167437", "0755-23167437 来电", "致电0755-23167437了解"}) {
			Spanned s = net.cyrano.util.LoadValueUtil.GetNoticeSystemTextToHTML(text, "0755-23167437");
			UnderlineSpan[] spans = s.getSpans(0, s.length(), UnderlineSpan.class);
			assertEquals(text, 1, spans.length);
			assertEquals("0755-23167437", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		}
		// Text without the number gets no underline.
		Spanned none = net.cyrano.util.LoadValueUtil.GetNoticeSystemTextToHTML("欢迎加入", "0755-23167437");
		assertEquals(0, none.getSpans(0, none.length(), UnderlineSpan.class).length);
	}

	@Test
	public void pushedNoticesPostNotificationsThatOpenTheQuestionOrTheNotices() throws Exception {
		login();
		Context context = RuntimeEnvironment.getApplication();
		// Sent with the push action, the app's category and the receiver permission; the message
		// is a JSON array of three notices, two of them with a legalConsultationId.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("net.cyrano")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "[{\"content\":\"陈律师回复了您的问题\",\"legalConsultationId\":1},"
						+ "{\"content\":\"周律师回复了您的问题\",\"legalConsultationId\":3},{\"content\":\"您有一条新的系统通知\"}]"),
				"net.cyrano.permission.JPUSH_MESSAGE");
		// Idling runs the receiver on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// One notification per array element, and both unread flags are set.
		assertEquals(3, all.size());
		assertTrue(SharedPreferencesUtil.isNewMessage(context));
		assertTrue(SharedPreferencesUtil.isNoticeInterview(context));
		long[] ids = {1, 3};
		// Entries with a legalConsultationId open that question's detail with the id as a long
		// extra.
		for (int i = 0; i < 2; i++) {
			Intent open = shadowOf(all.get(i).contentIntent).getSavedIntent();
			assertEquals(MainNewMessageLegalConsultationQuestionDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(ids[i], open.getLongExtra("LegalConsultationId", -1));
		}
		// The entry without an id opens the system notices.
		assertEquals("您有一条新的系统通知", all.get(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent notices = shadowOf(all.get(2).contentIntent).getSavedIntent();
		// Launching the notices from that saved intent cancels every posted notification and
		// clears both unread flags.
		NoticeSystemActivity a = Robolectric.buildActivity(NoticeSystemActivity.class, notices).setup().get();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertFalse(SharedPreferencesUtil.isNewMessage(a));
		assertFalse(SharedPreferencesUtil.isNoticeInterview(a));
	}
}
