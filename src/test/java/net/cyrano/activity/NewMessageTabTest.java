/*
 * Robolectric tests for the new-message tab of MainActivity: tab() builds the activity, selects
 * the tab and returns the controller so a test can pause and resume it. Tests log in through
 * NoticeTest.login, seed the unread-interview flag in preferences, click the tab's entries and
 * check the next started activity, the interview mark's drawable and the chat call recorded by the
 * RongIM test instance.
 */
package net.cyrano.activity;

import static net.cyrano.activity.NoticeTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMessageTabTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	private static ActivityController<MainActivity> tab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.main_bottom_layout_new_message).performClick();
		return c;
	}

	/**
	 * Pops the next started intent; each call consumes one.
	 */
	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabOpensItsEntriesAndMarksTheInterviewEntryWhileNoticesAreUnread() throws Exception {
		login();
		// Seeds the unread interview flag so the tab shows the new-notice mark.
		SharedPreferencesUtil.setNoticeInterview(org.robolectric.RuntimeEnvironment.getApplication(), true);
		ActivityController<MainActivity> c = tab();
		MainActivity main = c.get();
		ImageView mark = (ImageView) main.findViewById(R.id.main_new_message_imageview_notice_interview);
		assertEquals(R.drawable.main_new_message_interview_notice_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.main_new_message_legal_consultation).performClick();
		assertEquals(MainNewMessageLegalConsultationActivity.class.getName(), started(main));
		main.findViewById(R.id.main_new_message_notice_interview).performClick();
		MainNewMessageInterviewNoticeActivity interviews = TestEnv.next(main);
		// Opening the interview list alone leaves the mark after the tab resumes; it clears only
		// once the system notices have been opened from that list.
		c.pause().resume();
		assertEquals(R.drawable.main_new_message_interview_notice_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
		interviews.findViewById(R.id.interview_notice_linearlayout_message_in).performClick();
		TestEnv.next(interviews);
		c.pause().resume();
		assertEquals(R.drawable.main_new_message_interview_notice, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void advisorChatSendsAGuestToRegistrationAndOpensTheAdvisorConversationWhenLoggedIn() throws Exception {
		MainActivity main = tab().get();
		RongIM im = RongIM.getInstance();
		// Records a call with a null target first, so the null check below shows the guest click
		// started no chat.
		im.startConversation(main, null, null, null);
		main.findViewById(R.id.main_new_message_job_seekers).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, im.getLastTargetId());
		Intent register = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// getBooleanExtra's fallback of true makes the false result prove the extra was set.
		assertEquals(false, register.getBooleanExtra("isSuccessToMainActivity", true));
		login();
		main.findViewById(R.id.main_new_message_job_seekers).performClick();
		assertEquals(Conversation.ConversationType.APP_PUBLIC_SERVICE, im.getLastConversationType());
		assertEquals("cyrano", im.getLastTargetId());
		assertEquals("求职顾问", im.getLastTitle());
	}
}
