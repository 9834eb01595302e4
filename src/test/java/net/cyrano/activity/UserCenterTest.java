package net.cyrano.activity;

import static net.cyrano.activity.AccountTest.click;
import static net.cyrano.activity.AccountTest.logIn;
import static net.cyrano.activity.AccountTest.s;
import static net.cyrano.activity.AccountTest.toastAfter;
import static net.cyrano.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.util.Assist;
import net.cyrano.value.UserValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** The user-centre screens: résumé, change password, my applications, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a row and picks an item of the list dialog it opens. */
	static void pick(Activity a, int id, int item) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void editResumeSavesEveryFieldWithTheCameraPhoto() throws Exception {
		logIn("13800138000", "123456");
		UserCenterChangeResumeActivity a = TestEnv.start(UserCenterChangeResumeActivity.class);
		assertEquals("李明", text(a, R.id.main_user_center_change_resume_edittext_real_name));
		assertEquals("1995年6月18日", text(a, R.id.main_user_center_change_resume_textview_birthday));
		type(a, R.id.main_user_center_change_resume_edittext_real_name, "李小明");
		click(a, R.id.main_user_center_change_resume_wiperswitchbutton_sex);
		click(a, R.id.main_user_center_change_resume_layout_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pick(a, R.id.main_user_center_change_resume_layout_education, 5);
		pick(a, R.id.main_user_center_change_resume_layout_year_of_work, 2);
		pick(a, R.id.main_user_center_change_resume_layout_job_intention, 3);
		pick(a, R.id.main_user_center_change_resume_button_hometown_province, 14);
		assertEquals("长沙市", text(a, R.id.main_user_center_change_resume_button_hometown_city));
		pick(a, R.id.main_user_center_change_resume_button_hometown_city, 3);
		pick(a, R.id.main_user_center_change_resume_button_expected_location_province, 17);
		pick(a, R.id.main_user_center_change_resume_button_expected_location_city, 1);
		type(a, R.id.main_user_center_change_resume_edittext_expected_monthly_min_salary, "8000");
		type(a, R.id.main_user_center_change_resume_edittext_expected_monthly_max_salary, "6000");
		type(a, R.id.main_user_center_change_resume_edittext_invite_code, "ABC123");
		pick(a, R.id.main_user_center_change_resume_layout_upload_head_photo, 0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(s(R.string.save_success), toastAfter(a, R.id.main_user_center_change_resume_button_save));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(Assist.USERVALUE.getHeadPhotoURL().startsWith("upload/head_13800138000"));

		// a new login reads back what the server stored
		Assist.USERVALUE = new UserValue();
		logIn("13800138000", "123456");
		UserCenterChangeResumeActivity b = TestEnv.start(UserCenterChangeResumeActivity.class);
		assertEquals("李小明", text(b, R.id.main_user_center_change_resume_edittext_real_name));
		assertEquals(false, Assist.USERVALUE.isMale());
		assertEquals("1990年3月4日", text(b, R.id.main_user_center_change_resume_textview_birthday));
		assertEquals("本科", text(b, R.id.main_user_center_change_resume_textview_education));
		assertEquals("1-3年", text(b, R.id.main_user_center_change_resume_textview_year_of_work));
		assertEquals("焊工", text(b, R.id.main_user_center_change_resume_textview_job_intention));
		assertEquals("湖南省", text(b, R.id.main_user_center_change_resume_button_hometown_province));
		assertEquals("衡阳市", text(b, R.id.main_user_center_change_resume_button_hometown_city));
		assertEquals("广东省", text(b, R.id.main_user_center_change_resume_button_expected_location_province));
		assertEquals("深圳市", text(b, R.id.main_user_center_change_resume_button_expected_location_city));
		// the lower figure goes first
		assertEquals("6000", text(b, R.id.main_user_center_change_resume_edittext_expected_monthly_min_salary));
		assertEquals("8000", text(b, R.id.main_user_center_change_resume_edittext_expected_monthly_max_salary));
		assertEquals("ABC123", text(b, R.id.main_user_center_change_resume_edittext_invite_code));
		assertTrue(Assist.USERVALUE.getHeadPhotoURL().startsWith("upload/head_13800138000"));
	}

	static int photoWidth(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void saveWithoutANewPhotoKeepsTheUsersPhotoAndTheGalleryGivesANewOne() throws Exception {
		logIn("13800138000", "123456");
		int photo = R.id.main_user_center_change_resume_circularimage_head_photo;
		UserCenterChangeResumeActivity a = TestEnv.start(UserCenterChangeResumeActivity.class);
		assertEquals(s(R.string.save_success), toastAfter(a, R.id.main_user_center_change_resume_button_save));
		UserCenterChangeResumeActivity b = TestEnv.start(UserCenterChangeResumeActivity.class);
		// the server's 16 px photo, not the 96 px default head
		TestEnv.waitFor(() -> photoWidth(b, photo) == 16);

		// Robolectric's MediaStore.getBitmap does not read the picked content; it makes a bitmap of
		// the size given for the Uri
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 30, 30);
		pick(b, R.id.main_user_center_change_resume_layout_upload_head_photo, 1);
		Intent gallery = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(b).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(30, photoWidth(b, photo));
	}

	@Test
	public void backFromTheResumeDropsTheEdits() throws Exception {
		logIn("13800138000", "123456");
		UserCenterChangeResumeActivity a = TestEnv.start(UserCenterChangeResumeActivity.class);
		type(a, R.id.main_user_center_change_resume_edittext_real_name, "王五");
		pick(a, R.id.main_user_center_change_resume_layout_education, 0);
		assertEquals("王五", Assist.USERVALUE.getRealName());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals("李明", Assist.USERVALUE.getRealName());
		assertEquals("高中", Assist.USERVALUE.getEducation());
	}

	@Test
	public void changePasswordChecksEachEntryInOrderAndTheNewOneLogsIn() throws Exception {
		logIn("13800138000", "123456");
		UserCenterChangePasswordActivity a = TestEnv.start(UserCenterChangePasswordActivity.class);
		int finish = R.id.main_user_center_change_password_button_finish;
		assertEquals(s(R.string.old_password_not_null), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_old_password, "12345");
		assertEquals(s(R.string.password_length_greater_than_6), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_old_password, "1234567");
		assertEquals(s(R.string.old_password_not_equals), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_old_password, "123456");
		assertEquals(s(R.string.new_password_not_null), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_new_password, "abcde");
		assertEquals(s(R.string.password_length_greater_than_6), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_new_password, "abcdef");
		assertEquals(s(R.string.repassword_not_null), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_repassword, "abcdeg");
		assertEquals(s(R.string.new_password_and_repassword_not_equals), toastAfter(a, finish));
		type(a, R.id.main_user_center_change_password_edittext_repassword, "abcdef");
		assertEquals(s(R.string.password_change_success), toastAfter(a, finish));
		assertTrue(a.isFinishing());
		Assist.USERVALUE = new UserValue();
		logIn("13800138000", "abcdef");
	}

	@Test
	public void myApplicationsListsTheAppliedJobAndOpensItsDetailWithWithdraw() throws Exception {
		logIn("13800138000", "123456");
		UserCenterMyApplicationActivity a = TestEnv.start(UserCenterMyApplicationActivity.class);
		ListView list = (ListView) a.findViewById(R.id.main_user_center_my_application_listview);
		TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getLongExtra("JOB_ID", -1));
		assertEquals(1, detail.getIntExtra("MY_APPLICATION_DELETE_JOB", 0));
	}

	@Test
	public void aboutShowsTheAboutAndContactTexts() {
		UserCenterAboutUsActivity a = TestEnv.start(UserCenterAboutUsActivity.class);
		assertEquals(s(R.string.title_activity_user_center_about_us), text(a, R.id.textview_title));
		assertTrue(hasText(a.findViewById(android.R.id.content), s(R.string.main_user_center_feedback_textview_about_us)));
		assertTrue(hasText(a.findViewById(android.R.id.content), s(R.string.main_user_center_feedback_textview_contact_us_phone_number)));
	}

	static boolean hasText(android.view.View v, String t) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(t) && v.isShown()) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (hasText(((android.view.ViewGroup) v).getChildAt(i), t)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAnother() throws Exception {
		logIn("13800138000", "123456");
		UserCenterFeedbackActivity a = TestEnv.start(UserCenterFeedbackActivity.class);
		type(a, R.id.main_user_center_feedback_edittext_feedback, "   ");
		assertEquals(s(R.string.main_user_center_feedback_textview_feedback_not_null), toastAfter(a, R.id.main_user_center_feedback_button_submit));
		type(a, R.id.main_user_center_feedback_edittext_feedback, "希望多些夜班岗位");
		assertEquals(s(R.string.send_success), toastAfter(a, R.id.main_user_center_feedback_button_submit));
	}
}
