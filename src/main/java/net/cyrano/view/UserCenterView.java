/*
 * Builds the user-center panel the first time it is shown. It fills in the name, head photo, app
 * version hint and a profile completeness percentage from the shared Assist.USERVALUE, and turns
 * taps into screen launches, an update check or logout. Until setVisibility has run, the text
 * fields are null and updateView skips them. Profile editing goes through startActivityForResult,
 * and onActivityResult refreshes the panel only for that request code with RESULT_OK.
 */
package net.cyrano.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.text.DecimalFormat;
import java.util.Set;

import net.cyrano.R;
import net.cyrano.activity.RegisterActivity;
import net.cyrano.activity.UserCenterAboutUsActivity;
import net.cyrano.activity.UserCenterChangePasswordActivity;
import net.cyrano.activity.UserCenterChangeResumeActivity;
import net.cyrano.activity.UserCenterFeedbackActivity;
import net.cyrano.activity.UserCenterMyApplicationActivity;
import net.cyrano.load.LoadUpdateApp;
import net.cyrano.util.Assist;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.UserValue;
import net.cyrano.view.component.CircleImageView;

/**
 * 个人中心
 */
public class UserCenterView {

	private View mViewUserCenterView = null;
	private TextView mTextViewPercent = null;//信息完整度
	private TextView mTextViewName = null;

	private CircleImageView mImageViewHeadPhoto = null;//头像
	/**
	 * onDestroy sets this to null, so every use checks it first.
	 */
	private AsynImageLoader mAsynImageLoader = new AsynImageLoader();
	private final Activity mActivity;

	public UserCenterView(MainView mainView) {
		this.mActivity = mainView.getActivity();
	}

	protected void setVisibility(int STATE) {

		// A null view marks the first call. Inflation, attachment and the head photo load happen
		// once; later calls only toggle visibility and refresh the text.
		if (mViewUserCenterView == null) {
			mViewUserCenterView = LayoutInflater.from(mActivity).inflate(R.layout.view_main_user_center, null);
			mActivity.addContentView(mViewUserCenterView, Constant.L);

			mTextViewName = (TextView) mViewUserCenterView.findViewById(R.id.main_user_center_textview_name);
			TextView textView = (TextView) mViewUserCenterView.findViewById(R.id.main_user_center_textview_update_app_hint);
			// The pattern ".##" keeps at most two decimals and needs no integer digit, so a
			// version of 1.234 shows as "1.23" and 0.5 as ".5".
			textView.setText(String.format(mActivity.getResources().getString(R.string.main_user_center_update_app_hint), new DecimalFormat(".##").format(Constant.APP_VERSION)));
			mTextViewPercent = (TextView) mViewUserCenterView.findViewById(R.id.main_user_center_textview_information_percent);
			mImageViewHeadPhoto = (CircleImageView) mViewUserCenterView.findViewById(R.id.main_user_center_circularimage_head_photo);
			String url = Assist.USERVALUE.getHeadPhotoURL();
			Bitmap bitmap = Assist.USERVALUE.getHeadPhoto();
			// The head photo comes from a bitmap the user value already holds if there is one.
			// Otherwise the URL is loaded asynchronously into a 50 dp square with the default
			// drawable as placeholder. With neither, the default drawable alone is shown.
			if (bitmap != null) {
				mImageViewHeadPhoto.setImageBitmap(bitmap);
			} else if (Constant.isNotNull(url)) {
				int width = PixelFormatUtils.formatDipToPx(mActivity, 50);
				int height = PixelFormatUtils.formatDipToPx(mActivity, 50);
				if (mAsynImageLoader != null) {
					mAsynImageLoader.showImageAsyn(mImageViewHeadPhoto, url, R.drawable.user_center_head_photo, width, height);
				}
			} else {
				mImageViewHeadPhoto.setImageResource(R.drawable.user_center_head_photo);
			}
		}
		mViewUserCenterView.setVisibility(STATE);
		// A hidden panel is not refreshed; each time it is shown, it re-reads the user value.
		if (STATE == View.VISIBLE) {
			updateView();
		}
	}

	public final void onDestroy() {
		if (mAsynImageLoader != null) {
			mAsynImageLoader.destroy();
			mAsynImageLoader = null;
		}
	}

	private void updateView() {
		// Starts at 100 and drops 10 for each of seven fields that still hold the placeholder
		// "尚未选择", so the lowest value is 30. With only hometown city and province unset, it shows
		// "80%".
		int percent = 100;
		if (Assist.USERVALUE.getHometownCity().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getHometownProvince().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getEducation().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getYearOfWork().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getJobIntention().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getExpectedCity().equals("尚未选择")) {
			percent -= 10;
		}
		if (Assist.USERVALUE.getExpectedProvince().equals("尚未选择")) {
			percent -= 10;
		}
		if (mTextViewPercent != null) {
			mTextViewPercent.setText(percent + "%");
		}
		if (mTextViewName != null) {
			mTextViewName.setText(Assist.USERVALUE.getRealName());
		}
	}

	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_user_center_layout_apply://我的求职
			mActivity.startActivity(new Intent(mActivity, UserCenterMyApplicationActivity.class));
			break;
		case R.id.main_user_center_layout_update:
			new LoadUpdateApp(mActivity).execute();
			break;
		case R.id.main_user_center_layout_about_us:
			mActivity.startActivity(new Intent(mActivity, UserCenterAboutUsActivity.class));
			break;
		case R.id.main_user_center_layout_feedback:
			mActivity.startActivity(new Intent(mActivity, UserCenterFeedbackActivity.class));
			break;
		case R.id.main_user_center_background:
		case R.id.main_user_center_button_information_edit:
			// Both the background and the edit button open resume editing with the request code
			// that onActivityResult checks.
			mActivity.startActivityForResult(new Intent(mActivity, UserCenterChangeResumeActivity.class), Constant.REQUEST_CODE_UPDATE_INFORMATION);
			break;
		case R.id.main_user_center_layout_change_password:
			mActivity.startActivity(new Intent(mActivity, UserCenterChangePasswordActivity.class));
			break;
		case R.id.main_user_center_layout_exit_user:
			ToastUtils.show(mActivity, R.string.main_user_center_layout_exit_user_success, Toast.LENGTH_SHORT);
			// Clears the JPush alias by setting it to an empty string; the callback discards the
			// result.
			JPushInterface.setAlias(mActivity, "", new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
				}
			});
			// Login state, the shared user value and the saved phone number and password are all
			// reset before the register screen opens. finish then removes this activity, so back
			// does not return to the logged-in panel.
			Assist.isLogin = false;
			Assist.USERVALUE = new UserValue();
			SharedPreferencesUtil.setPhoneNumber(mActivity, "");
			SharedPreferencesUtil.setPassword(mActivity, "");
			mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
			mActivity.finish();
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and cancelled edits leave the panel unchanged.
		if (requestCode == Constant.REQUEST_CODE_UPDATE_INFORMATION && resultCode == Activity.RESULT_OK) {
			updateView();
			if (Assist.USERVALUE != null) {
				if (mTextViewName != null) {
					mTextViewName.setText(Assist.USERVALUE.getRealName());
				}
				// Only a non-null bitmap replaces the photo; otherwise the current image stays.
				Bitmap bitmap = Assist.USERVALUE.getHeadPhoto();
				if (bitmap != null) {
					mImageViewHeadPhoto.setImageBitmap(bitmap);
				}
			}
		}
	}

}
