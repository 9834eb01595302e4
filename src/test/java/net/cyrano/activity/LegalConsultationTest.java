/*
 * Robolectric tests for the legal consultation screens: the list activity, which switches between
 * an ask form, all questions and the user's own questions, and the question detail activity. Login
 * is faked with NoticeTest.login, which sets Assist's static fields, and list rows are read with
 * NoticeTest.row, which waits until a pull-to-refresh list holds the expected rows. photo()
 * answers a photo slot's chooser dialog and feeds a camera bitmap or a gallery content URI back as
 * the activity result. Failures are made with TestEnv.networkDown and ended with
 * TestEnv.server.useAsProxy, so submits are checked both ways: a failure keeps the input and a
 * success clears it.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.text;
import static net.cyrano.TestEnv.drag;
import static net.cyrano.activity.NoticeTest.login;
import static net.cyrano.activity.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LegalConsultationTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/**
	 * Pops the next started intent, so each call consumes one and checks must follow the order in
	 * which the activities were started.
	 */
	private static void assertStarted(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Gives -1 when the drawable was not created from a resource, as for a picked photo's bitmap,
	 * while the empty slot's placeholder gives R.drawable.add_images.
	 */
	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Taps a photo slot and picks an item of its dialog: 0 camera, 1 gallery, 2 remove. */
	private static void photo(Activity a, int slot, int item) {
		a.findViewById(slot).performClick();
		// The latest alert dialog is the chooser the slot just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// Removing a photo starts no activity, so there is no request to answer.
		if (item == 2) {
			return;
		}
		// The request the activity started for a result; answering with this same intent lets the
		// activity match the result to it.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// A small 40 × 30 bitmap serves both paths.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Intent data = new Intent();
		// The camera path hands the bitmap back in the data extra; the gallery path hands back a
		// content URI whose stream is registered with the bitmap's PNG bytes, so the activity can
		// read and decode it.
		if (item == 0) {
			assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			data.putExtra("data", bitmap);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			Uri uri = Uri.parse("content://media/external/images/media/7");
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
			data.setData(uri);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
	}

	@Test
	public void askingNeedsALoginATitleAndContentAndSendsTheChosenPhotos() throws Exception {
		MainNewMessageLegalConsultationActivity a = TestEnv.start(MainNewMessageLegalConsultationActivity.class);
		View submit = a.findViewById(R.id.legal_consultation_button_submit);
		// As a guest, submit only shows the login toast and opens registration.
		submit.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertStarted(a, RegisterActivity.class);
		login();
		submit.performClick();
		// The title is checked before the content, so each empty field gives its own toast in
		// turn.
		assertEquals("问题标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.legal_consultation_edittext_question_title)).setText("加班费怎么算？");
		submit.performClick();
		assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.legal_consultation_edittext_question_content)).setText("每天加班三小时，公司只按基本工资算。");
		ImageView slot1 = (ImageView) a.findViewById(R.id.legal_consultation_imageview_1);
		ImageView slot2 = (ImageView) a.findViewById(R.id.legal_consultation_imageview_2);
		photo(a, R.id.legal_consultation_imageview_1, 0);
		photo(a, R.id.legal_consultation_imageview_2, 1);
		// Both slots now show picked bitmaps, not resources.
		assertEquals(-1, resId(slot1));
		assertEquals(-1, resId(slot2));
		// Removing the first photo restores its placeholder, so only the second photo is sent.
		photo(a, R.id.legal_consultation_imageview_1, 2);
		assertEquals(R.drawable.add_images, resId(slot1));
		// A failed submit keeps the title and the remaining photo.
		TestEnv.networkDown();
		submit.performClick();
		TestEnv.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加班费怎么算？", text(a, R.id.legal_consultation_edittext_question_title));
		assertEquals(-1, resId(slot2));
		// Back online, a successful submit clears the title and the photo slot.
		TestEnv.server.useAsProxy();
		submit.performClick();
		TestEnv.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.legal_consultation_edittext_question_title));
		assertEquals(R.drawable.add_images, resId(slot2));
		a.findViewById(R.id.legal_consultation_linearlayout_my_question).performClick();
		// The new question is the first of three rows in the user's own list.
		View mine = row(a.findViewById(R.id.legal_consultation_pulltorefresh_listview), 3, 0);
		assertEquals("加班费怎么算？", text(mine, R.id.legal_consultation_textview_title));
		ListView list = (ListView) ((View) mine.getParent());
		// row() counts one adapter item before the data rows, so position 1 is the first data row.
		list.performItemClick(mine, 1, 1);
		MainNewMessageLegalConsultationQuestionDetailActivity detail = TestEnv.next(a);
		TestEnv.waitFor(() -> "加班费怎么算？".equals(text(detail, R.id.legal_consultation_question_detail_user_textview_tile)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.legal_consultation_question_detail_linearlayout_add_images).getVisibility());
		// Only one photo was sent, so the detail's second image view holds no drawable.
		assertNull(((ImageView) detail.findViewById(R.id.legal_consultation_question_detail_imageview_2)).getDrawable());
	}

	@Test
	public void allQuestionsAreListedForEveryoneAndMyQuestionsNeedALogin() throws Exception {
		MainNewMessageLegalConsultationActivity a = TestEnv.start(MainNewMessageLegalConsultationActivity.class);
		View ptr = a.findViewById(R.id.legal_consultation_pulltorefresh_listview);
		a.findViewById(R.id.legal_consultation_linearlayout_my_question).performClick();
		// A guest choosing own questions gets a toast and registration, and the list stays hidden.
		assertEquals("登录后才能查看我的提问", ShadowToast.getTextOfLatestToast());
		assertStarted(a, RegisterActivity.class);
		assertEquals(View.INVISIBLE, ptr.getVisibility());
		a.findViewById(R.id.legal_consultation_linearlayout_all_question).performClick();
		// The all-questions mode hides the ask form.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.legal_consultation_mode_ask_question).getVisibility());
		View second = row(ptr, 3, 1);
		assertEquals("公司拖欠工资三个月怎么办？", text(second, R.id.legal_consultation_textview_title));
		// A question with replies shows their count; one without shows an empty count text.
		assertEquals("2条回复", text(second, R.id.legal_consultation_textview_update_count));
		assertFalse(text(second, R.id.legal_consultation_textview_time).isEmpty());
		assertEquals("", text(row(ptr, 3, 0), R.id.legal_consultation_textview_update_count));
		ImageView photo = (ImageView) second.findViewById(R.id.legal_consultation_circularimage_head_photo);
		// The avatar starts as the default drawable and is replaced once the asker's photo loads.
		TestEnv.waitFor(() -> resId(photo) != R.drawable.user_center_head_photo);
		((ListView) second.getParent()).performItemClick(second, 2, 2);
		Intent open = shadowOf(a).getNextStartedActivity();
		// The detail screen is opened with the question's id as a long extra.
		assertEquals(1, open.getLongExtra("LegalConsultationId", -1));
		login();
		a.findViewById(R.id.legal_consultation_linearlayout_my_question).performClick();
		// After login the own-questions mode lists two questions.
		assertEquals("工伤认定需要哪些材料？", text(row(ptr, 2, 1), R.id.legal_consultation_textview_title));
	}

	@Test
	public void myQuestionsShowOnComingBackLoggedInAndTheAskFormStaysAfterAPhoto() throws Exception {
		// Built through a controller so the test can pause and resume it as if coming back from
		// another screen.
		ActivityController<MainNewMessageLegalConsultationActivity> c = Robolectric.buildActivity(MainNewMessageLegalConsultationActivity.class).setup();
		MainNewMessageLegalConsultationActivity a = c.get();
		View ptr = a.findViewById(R.id.legal_consultation_pulltorefresh_listview);
		a.findViewById(R.id.legal_consultation_linearlayout_my_question).performClick();
		assertStarted(a, RegisterActivity.class);
		login();
		// Coming back logged in from registration shows the own-questions list that was asked for
		// before login.
		c.pause().resume();
		assertEquals(View.VISIBLE, ptr.getVisibility());
		assertEquals("工伤认定需要哪些材料？", text(row(ptr, 2, 1), R.id.legal_consultation_textview_title));
		a.findViewById(R.id.legal_consultation_linearlayout_ask_question).performClick();
		photo(a, R.id.legal_consultation_imageview_1, 0);
		// Returning from the photo picker is imitated with pause and resume; the ask form stays
		// shown instead of a list.
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.legal_consultation_mode_ask_question).getVisibility());
		assertEquals(View.INVISIBLE, ptr.getVisibility());
	}

	@Test
	public void pagingStopsAfterTheLastPageAndAPullDownStartsAgain() throws Exception {
		MainNewMessageLegalConsultationActivity a = TestEnv.start(MainNewMessageLegalConsultationActivity.class);
		View ptr = a.findViewById(R.id.legal_consultation_pulltorefresh_listview);
		a.findViewById(R.id.legal_consultation_linearlayout_all_question).performClick();
		ListView list = (ListView) row(ptr, 3, 0).getParent();
		// Scrolls to the last row and waits until it is fully inside the list, the state in which
		// an upward drag loads the next page.
		list.setSelection(3);
		TestEnv.waitFor(() -> list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
		// Dragging from y 300 up to 100 asks for more; the server has no further page.
		drag(ptr, 300, 100);
		TestEnv.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// Four adapter items: the three questions plus the extra item row() counts.
		assertEquals(4, list.getAdapter().getCount());
		list.setSelection(0);
		// Back at the top with the first row fully shown, a downward drag pulls to refresh.
		TestEnv.waitFor(() -> list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= 0);
		ShadowToast.reset();
		drag(ptr, 100, 300);
		// The loading toast appears at once, and row() then waits for the refreshed three rows.
		assertEquals("正在加载，请稍候…", ShadowToast.getTextOfLatestToast());
		row(ptr, 3, 0);
	}

	@Test
	public void aQuestionShowsTheAskerThePhotosTheReplyAndTakesComments() throws Exception {
		login();
		// Opened directly with question id 1 as a long extra, as the list does.
		MainNewMessageLegalConsultationQuestionDetailActivity a = Robolectric.buildActivity(MainNewMessageLegalConsultationQuestionDetailActivity.class,
				new Intent().putExtra("LegalConsultationId", 1L)).setup().get();
		View loading = a.findViewById(R.id.loading);
		TestEnv.waitFor(() -> "公司拖欠工资三个月怎么办？".equals(text(a, R.id.legal_consultation_question_detail_user_textview_tile)));
		// 600 ms more of main-looper time lets the loading view be hidden after the data shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals("李明", text(a, R.id.legal_consultation_question_detail_user_textview_username));
		assertEquals("陈律师", text(a, R.id.legal_consultation_question_detail_lawyer_textview_username));
		// The lawyer's reply text contains no raw paragraph tags.
		assertFalse(text(a, R.id.legal_consultation_question_detail_lawyer_textview_content).contains("<p>"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.legal_consultation_question_detail_linearlayout_add_images).getVisibility());
		ListView comments = (ListView) a.findViewById(R.id.legal_consultation_question_detail_listview_comment);
		// Two comments are laid out at first, the second from the lawyer.
		assertEquals(2, comments.getChildCount());
		assertEquals("陈律师", text(comments.getChildAt(1), R.id.legal_consultation_textview_title));
		a.findViewById(R.id.legal_consultation_question_detail_imageview_2).performClick();
		TouchImageViewActivity full = TestEnv.next(a);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) full.findViewById(R.id.touch_image_view)).getDrawable();
		// The full-screen viewer shows the very Bitmap held in the static Assist.mBitmap, not a
		// copy.
		assertSame(Assist.mBitmap, shown.getBitmap());
		View submit = a.findViewById(R.id.legal_consultation_question_detail_button_submit);
		submit.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.legal_consultation_question_detail_edittext_question_comment)).setText("谢谢律师");
		// A failed comment submit keeps the typed text.
		TestEnv.networkDown();
		submit.performClick();
		TestEnv.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("谢谢律师", text(a, R.id.legal_consultation_question_detail_edittext_question_comment));
		TestEnv.server.useAsProxy();
		submit.performClick();
		// On success a third comment row appears with the user's name and text, and the input is
		// cleared.
		TestEnv.waitFor(() -> comments.getChildCount() == 3);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李明", text(comments.getChildAt(2), R.id.legal_consultation_textview_title));
		assertEquals("谢谢律师", text(comments.getChildAt(2), R.id.legal_consultation_textview_content));
		assertEquals("", text(a, R.id.legal_consultation_question_detail_edittext_question_comment));
	}

	@Test
	public void closingAQuestionBeforeItLoadsLeavesTheAppRunning() throws Exception {
		// Background AsyncTask work is held back until runAll, so the activity can be closed
		// before its load finishes.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<MainNewMessageLegalConsultationQuestionDetailActivity> c = Robolectric.buildActivity(
				MainNewMessageLegalConsultationQuestionDetailActivity.class, new Intent().putExtra("LegalConsultationId", 1L)).setup();
		c.get().findViewById(R.id.button_back).performClick();
		// Takes the activity through to destroy while the load is still pending.
		c.pause().stop().destroy();
		// The held load now completes and the idle delivers its main-thread result; the test
		// passes if neither step throws.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
