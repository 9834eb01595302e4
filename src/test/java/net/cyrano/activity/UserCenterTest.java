/*
 * Exercises the user-centre tab that opens after a login, and each screen it opens, against the
 * backend that TestEnv resets before each test. Steps from AccountTest do the driving: logIn gives
 * the intent the main screen is built from, type fills fields, toastAfter clicks and returns the
 * resulting toast, and expect walks a form through its messages. userCentre, open, editResume and
 * backTo move a test between the tab and a child screen as the app does. backTo feeds the résumé's
 * result code back to the tab so it shows the new values. Tests switch the server off with
 * TestEnv.networkDown to reach the failure messages and back on with useAsProxy.
 */
package net.cyrano.activity;

import static net.cyrano.TestEnv.click;
import static net.cyrano.TestEnv.text;
import static net.cyrano.activity.AccountTest.expect;
import static net.cyrano.activity.AccountTest.logIn;
import static net.cyrano.activity.AccountTest.s;
import static net.cyrano.activity.AccountTest.toastAfter;
import static net.cyrano.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import cn.jpush.android.api.JPushInterface;
import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.value.UserValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user-centre tab and what it opens: résumé, password, applications, about, feedback, update, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private static final int PERCENT = R.id.main_user_center_textview_information_percent;
	private static final int RESUME_PHOTO = R.id.main_user_center_change_resume_circularimage_head_photo;

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh backend and app state.
		TestEnv.setUp();
	}

	/** Logs in and opens the user-centre tab of the main screen the login leads to. */
	static MainActivity userCentre(String phone, String password) throws Exception {
		// setup() takes the main screen through create, start and resume with the login's intent
		// before the tab is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(phone, password)).setup().get();
		click(main, R.id.main_bottom_layout_user_center);
		return main;
	}

	/** Taps a row of the tab and builds the screen it opens. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(MainActivity main, int row) throws Exception {
		click(main, row);
		// TestEnv.next builds whatever screen the tap started, and the unchecked cast gives it the
		// caller's type.
		return TestEnv.next(main);
	}

	/**
	 * Width of the bitmap an ImageView shows, or -1 when it shows some other drawable; tests use
	 * it to tell photos of different sizes apart.
	 */
	static int photoWidth(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/**
	 * The intent the tab started for a result, kept so that backTo answers that same request.
	 */
	private Intent edit;

	/** Opens the résumé from the tab as the app does (for a result). */
	UserCenterChangeResumeActivity editResume(MainActivity main, int button) {
		click(main, button);
		edit = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(UserCenterChangeResumeActivity.class, edit).setup().get();
	}

	/** Returns the résumé's result to the tab. */
	void backTo(MainActivity main, Activity resume) {
		// Only the result code is passed back, with no data intent.
		shadowOf(main).receiveResult(edit, shadowOf(resume).getResultCode(), null);
	}

	/** Taps a row and picks an item of the list dialog it opens. */
	static void pick(Activity a, int id, int item) {
		click(a, id);
		// List items are counted from 0 in the order the dialog lists them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Depth-first search for a visible TextView with exactly this text; a matching but hidden view
	 * gives false for itself, and the search goes on through its siblings.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v.isShown();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void userCentreShowsTheNameTheCompletenessAndThePhoto() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		assertEquals("李明", text(main, R.id.main_user_center_textview_name));
		// A complete résumé reads 100%.
		assertEquals("100%", text(main, PERCENT));
		// the server's 16 px photo replaces the 96 px default head
		TestEnv.waitFor(() -> photoWidth(main, R.id.main_user_center_circularimage_head_photo) == 16);
	}

	@Test
	public void editResumeFromTheTabSavesEveryFieldWithTheCameraPhoto() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		UserCenterChangeResumeActivity a = editResume(main, R.id.main_user_center_button_information_edit);
		assertEquals("李明", text(a, R.id.main_user_center_change_resume_edittext_real_name));
		assertEquals("1995年6月18日", text(a, R.id.main_user_center_change_resume_textview_birthday));
		type(a, R.id.main_user_center_change_resume_edittext_real_name, "李小明");
		click(a, R.id.main_user_center_change_resume_wiperswitchbutton_sex);
		click(a, R.id.main_user_center_change_resume_layout_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so (1990, 2, 4) is read back later as 1990年3月4日; idling runs
		// the listener the button posts.
		date.updateDate(1990, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With these indexes, education 5 is 本科, work years 2 is 1-3年, intention 3 is 焊工, province
		// 14 is 湖南省 with city 3 衡阳市, and province 17 is 广东省 with city 1 深圳市.
		pick(a, R.id.main_user_center_change_resume_layout_education, 5);
		pick(a, R.id.main_user_center_change_resume_layout_year_of_work, 2);
		pick(a, R.id.main_user_center_change_resume_layout_job_intention, 3);
		pick(a, R.id.main_user_center_change_resume_button_hometown_province, 14);
		assertEquals("长沙市", text(a, R.id.main_user_center_change_resume_button_hometown_city));
		pick(a, R.id.main_user_center_change_resume_button_hometown_city, 3);
		pick(a, R.id.main_user_center_change_resume_button_expected_location_province, 17);
		pick(a, R.id.main_user_center_change_resume_button_expected_location_city, 1);
		type(a, R.id.main_user_center_change_resume_edittext_expected_monthly_min_salary, "8000");
		// The minimum is typed larger than the maximum to show that saving puts them back in
		// order.
		type(a, R.id.main_user_center_change_resume_edittext_expected_monthly_max_salary, "6000");
		type(a, R.id.main_user_center_change_resume_edittext_invite_code, "ABC123");
		// Item 0 of the photo dialog is the camera, and item 1, used in a later test, is the
		// gallery.
		pick(a, R.id.main_user_center_change_resume_layout_upload_head_photo, 0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A 40 px bitmap in the "data" extra stands for the camera's picture and should replace
		// the photo.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(s(R.string.save_success), toastAfter(a, R.id.main_user_center_change_resume_button_save));
		backTo(main, a);
		assertEquals("李小明", text(main, R.id.main_user_center_textview_name));
		// After the result arrives, the tab shows the new name and the 40 px photo without a new
		// login.
		assertEquals(40, photoWidth(main, R.id.main_user_center_circularimage_head_photo));

		// a new login reads back what the server stored
		Assist.USERVALUE = new UserValue();
		logIn("13800138000", "123456");
		UserCenterChangeResumeActivity b = TestEnv.start(UserCenterChangeResumeActivity.class);
		// The one tap on the switch turned the stored sex away from male.
		assertFalse(Assist.USERVALUE.isMale());
		// the lower salary goes first; a set invite code can no longer be changed
		assertEquals("李小明 1990年3月4日 本科 1-3年 焊工 湖南省 衡阳市 广东省 深圳市 6000 8000 ABC123", texts(b, "main_user_center_change_resume_",
				"edittext_real_name", "textview_birthday", "textview_education", "textview_year_of_work", "textview_job_intention",
				"button_hometown_province", "button_hometown_city", "button_expected_location_province", "button_expected_location_city",
				"edittext_expected_monthly_min_salary", "edittext_expected_monthly_max_salary", "edittext_invite_code"));
		assertFalse(b.findViewById(R.id.main_user_center_change_resume_edittext_invite_code).isEnabled());
		// The uploaded photo is stored under a path that includes the phone number.
		assertTrue(Assist.USERVALUE.getHeadPhotoURL().startsWith("upload/head_13800138000"));
	}

	/** The texts of the views named prefix + each name, space-separated. */
	static String texts(Activity a, String prefix, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			// Each id is resolved by name at run time, and the separator is skipped before the
			// first text, so "a", "b" gives "a b".
			sb.append(sb.length() > 0 ? " " : "").append(text(a, a.getResources().getIdentifier(prefix + n, "id", a.getPackageName())));
		}
		return sb.toString();
	}

	@Test
	public void completenessLosesTenPerUnsetChoiceAndFollowsTheSavedResume() throws Exception {
		// 13900139000 has set nothing: seven choices unset
		MainActivity main = userCentre("13900139000", "123456");
		// Seven unset choices at ten each take 100% down to 30%.
		assertEquals("30%", text(main, PERCENT));
		// Tapping the tab's background opens the résumé as well.
		UserCenterChangeResumeActivity a = editResume(main, R.id.main_user_center_background);
		type(a, R.id.main_user_center_change_resume_edittext_real_name, "周八");
		pick(a, R.id.main_user_center_change_resume_layout_education, 1);
		// a province also sets its first city
		pick(a, R.id.main_user_center_change_resume_button_expected_location_province, 17);
		click(a, R.id.main_user_center_change_resume_button_save);
		backTo(main, a);
		// Education, expected province and the expected city it brings are three more choices set,
		// so 30% + 3 × 10 = 60%.
		assertEquals("60%", text(main, PERCENT));
		assertEquals("周八", text(main, R.id.main_user_center_textview_name));
	}

	@Test
	public void saveWithoutANewPhotoKeepsTheUsersPhotoAndTheGalleryGivesANewOne() throws Exception {
		logIn("13800138000", "123456");
		UserCenterChangeResumeActivity a = TestEnv.start(UserCenterChangeResumeActivity.class);
		// Saving with no new photo still succeeds.
		assertEquals(s(R.string.save_success), toastAfter(a, R.id.main_user_center_change_resume_button_save));
		// A second screen reloads the photo from the server, which shows the save kept it.
		UserCenterChangeResumeActivity b = TestEnv.start(UserCenterChangeResumeActivity.class);
		// the server's 16 px photo, not the 96 px default head
		TestEnv.waitFor(() -> photoWidth(b, RESUME_PHOTO) == 16);

		// Robolectric's MediaStore.getBitmap does not read the picked content; it makes a bitmap of
		// the size given for the Uri
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 30, 30);
		pick(b, R.id.main_user_center_change_resume_layout_upload_head_photo, 1);
		Intent gallery = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(b).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked 30 px image replaces the shown photo before any save.
		assertEquals(30, photoWidth(b, RESUME_PHOTO));
		TestEnv.networkDown(); // no server answers
		// With no server, the save reports failure.
		assertEquals(s(R.string.save_fail), toastAfter(b, R.id.main_user_center_change_resume_button_save));
	}

	@Test
	public void backFromTheResumeDropsTheEdits() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		UserCenterChangeResumeActivity a = editResume(main, R.id.main_user_center_button_information_edit);
		type(a, R.id.main_user_center_change_resume_edittext_real_name, "王五");
		pick(a, R.id.main_user_center_change_resume_layout_education, 0);
		// Back leaves the screen without saving, so the tab and the in-memory user keep the
		// server's 李明 and 高中.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		backTo(main, a);
		assertEquals("李明", text(main, R.id.main_user_center_textview_name));
		assertEquals("李明", Assist.USERVALUE.getRealName());
		assertEquals("高中", Assist.USERVALUE.getEducation());
	}

	@Test
	public void changePasswordChecksEachEntryInOrderAndTheNewOneLogsIn() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		UserCenterChangePasswordActivity a = open(main, R.id.main_user_center_layout_change_password);
		int old = R.id.main_user_center_change_password_edittext_old_password;
		int password = R.id.main_user_center_change_password_edittext_new_password;
		int again = R.id.main_user_center_change_password_edittext_repassword;
		int finish = R.id.main_user_center_change_password_button_finish;
		// Each triple names a field, the text typed into it and the message the finish button then
		// gives. The first triple uses id 0 and empty text, so finish is pressed on the empty
		// form; the messages come in order as old, new and repeat entries each become valid.
		expect(a, finish, 0, "", R.string.old_password_not_null,
				old, "12345", R.string.password_length_greater_than_6,
				old, "1234567", R.string.old_password_not_equals,
				old, "123456", R.string.new_password_not_null,
				password, "abcde", R.string.password_length_greater_than_6,
				password, "abcdef", R.string.repassword_not_null,
				again, "abcdeg", R.string.new_password_and_repassword_not_equals);
		TestEnv.networkDown();
		// With every entry valid but no server, the change reports failure.
		expect(a, finish, again, "abcdef", R.string.password_change_fail);
		TestEnv.server.useAsProxy();
		// A fresh screen is opened once the server answers again.
		a = open(main, R.id.main_user_center_layout_change_password);
		type(a, old, "123456");
		type(a, password, "abcdef");
		expect(a, finish, again, "abcdef", R.string.password_change_success);
		assertTrue(a.isFinishing());
		// Clearing the in-memory user makes the login go to the server with the new password.
		Assist.USERVALUE = new UserValue();
		logIn("13800138000", "abcdef");
	}

	@Test
	public void myApplicationsOpenTheDetailWhoseWithdrawRemovesTheJobFromTheList() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		click(main, R.id.main_user_center_layout_apply);
		Intent apply = shadowOf(main).getNextStartedActivity();
		// left before its list arrives: the late answer must not reach the destroyed screen
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this waiting task holds back any task the
		// screen queues until countDown releases it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		Robolectric.buildActivity(UserCenterMyApplicationActivity.class, apply).setup().pause().stop().destroy();
		hold.countDown();
		// The held work then runs out before a second list screen is built.
		AccountTest.settle();
		ActivityController<UserCenterMyApplicationActivity> c = Robolectric.buildActivity(UserCenterMyApplicationActivity.class, apply).setup();
		ListView list = (ListView) c.get().findViewById(R.id.main_user_center_my_application_listview);
		TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("质检员", text(c.get(), R.id.main_list_item_textiew_job));
		list.performItemClick(null, 0, 0);
		JobDetailActivity d = TestEnv.next(c.get());
		// The list screen is paused and stopped as when the detail covers it, so its restart below
		// can show the change.
		c.pause().stop();
		TestEnv.waitFor(() -> text(d, R.id.job_detail_textview_job_type).length() > 0);
		assertEquals(s(R.string.my_application_delete_job), text(d, R.id.job_detail_button));
		click(d, R.id.job_detail_button);
		assertEquals(s(R.string.job_detail_delete_job_question), text(d, R.id.dialog_textview_question));
		TestEnv.networkDown(); // no server answers
		// With no server, the withdrawal fails and the detail stays open.
		assertEquals(s(R.string.job_detail_delete_job_fail), toastAfter(d, R.id.dialog_button_yes));
		assertFalse(d.isFinishing());
		TestEnv.server.useAsProxy();
		click(d, R.id.job_detail_button);
		click(d, R.id.dialog_button_yes);
		// Once the server is back, confirming closes the detail.
		TestEnv.waitFor(d::isFinishing);
		// Bringing the list screen back reloads it, now with no applications and the no-data
		// toast.
		c.restart().start().resume();
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(s(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheAboutAndContactTexts() throws Exception {
		UserCenterAboutUsActivity a = open(userCentre("13800138000", "123456"), R.id.main_user_center_layout_about_us);
		assertEquals(s(R.string.title_activity_user_center_about_us), text(a, R.id.textview_title));
		View content = a.findViewById(android.R.id.content);
		// The texts can sit anywhere in the content tree, so shows() searches all of it.
		assertTrue(shows(content, s(R.string.main_user_center_feedback_textview_about_us)));
		assertTrue(shows(content, s(R.string.main_user_center_feedback_textview_contact_us_phone_number)));
		assertTrue(shows(content, s(R.string.main_user_center_feedback_textview_contact_us_email)));
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAnother() throws Exception {
		UserCenterFeedbackActivity a = open(userCentre("13800138000", "123456"), R.id.main_user_center_layout_feedback);
		// Text made only of spaces is refused as empty.
		type(a, R.id.main_user_center_feedback_edittext_feedback, "   ");
		assertEquals(s(R.string.main_user_center_feedback_textview_feedback_not_null), toastAfter(a, R.id.main_user_center_feedback_button_submit));
		type(a, R.id.main_user_center_feedback_edittext_feedback, "希望多些夜班岗位");
		assertEquals(s(R.string.send_success), toastAfter(a, R.id.main_user_center_feedback_button_submit));
		TestEnv.networkDown(); // no server answers
		assertEquals(s(R.string.send_fail), toastAfter(a, R.id.main_user_center_feedback_button_submit));
	}

	@Test
	public void updateCheckSaysNoNewerVersionOrOffersTheDownload() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		// The hint shows the stored version 2.5.
		assertEquals("当前版本V2.5", text(main, R.id.main_user_center_textview_update_app_hint));
		// The server reports 2.5, which is not newer, so the toast says there is no update.
		assertEquals(s(R.string.app_update_no), toastAfter(main, R.id.main_user_center_layout_update));
		TestEnv.server.setAppVersion(2.6);
		click(main, R.id.main_user_center_layout_update);
		// The question appears only after the check comes back, so the test waits for it.
		TestEnv.waitFor(() -> main.findViewById(R.id.dialog_textview_question) != null
				&& main.findViewById(R.id.dialog_textview_question).isShown());
		assertEquals(s(R.string.app_update_question), text(main, R.id.dialog_textview_question));
	}

	@Test
	public void logOutClearsTheLoginAndThePushAliasAndOpensRegistration() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		// Logging out shows a success toast, opens registration and closes the main screen.
		assertEquals(s(R.string.main_user_center_layout_exit_user_success), toastAfter(main, R.id.main_user_center_layout_exit_user));
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(Assist.isLogin);
		// The push alias and the stored phone number and password are all cleared to empty.
		assertEquals("", JPushInterface.getAlias());
		assertEquals("", SharedPreferencesUtil.getPhoneNumber(main));
		assertEquals("", SharedPreferencesUtil.getPassword(main));
	}

	@Test
	public void aFailedUpdateDownloadSaysTheUpdateFailedAndLeavesNoFile() throws Exception {
		MainActivity main = userCentre("13800138000", "123456");
		TestEnv.server.setAppVersion(2.6);
		click(main, R.id.main_user_center_layout_update);
		TestEnv.waitFor(() -> main.findViewById(R.id.dialog_textview_question) != null
				&& main.findViewById(R.id.dialog_textview_question).isShown());
		// The network goes down after the offer, so only the download itself fails.
		TestEnv.networkDown();
		ShadowToast.reset();
		click(main, R.id.dialog_button_yes);
		// The wait skips the toast that the download has started and stops at the next one.
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !s(R.string.app_download).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(s(R.string.update_fail), ShadowToast.getTextOfLatestToast());
		// A failed download leaves no package file behind.
		assertFalse(new File(Constant.APKPATH, "cyrano-2.6.apk").exists());
	}
}
