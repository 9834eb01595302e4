/*
 * Controls the main screen's three tabs (find job, new message, user center) and the bottom bar
 * that switches between them. It builds the three sub-views and gives each a link back to itself.
 * Its onClick routes each click to a tab switch or to the sub-view that owns the clicked control,
 * based on the view id. pressButton holds the active tab: switching hides the old tab's view and
 * restyles its bar item, then shows the new one. Activity results, resume and destroy are passed
 * on to the matching sub-views.
 */
package net.cyrano.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.activity.RegisterActivity;
import net.cyrano.dialog.CityChangeDialog;
import net.cyrano.util.Assist;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;

public class MainView {

	private final Activity mActivity;
	private final FindJobView mFindJobView;
	private final UserCenterView mUserCenterView;
	private final NewMessageView mNewMessageView;
	private final TextView mTextViewFindJob;
	private final TextView mTextViewNewMessage;
	private final TextView mTextViewUserCenter;
	private final RelativeLayout mRelativeLayoutBottom;
	private final ImageButton mButtonFindJob, mButtonNewMessage, mButtonUserCenter;
	private final ImageView mImageViewTopBackground;
	private final static int BOTTOM_FIND_JOB = R.id.main_bottom_layout_find_job;
	private final static int BOTTOM_NEW_MESSAGE = R.id.main_bottom_layout_new_message;
	private final static int BOTTOM_USER_CENTER = R.id.main_bottom_layout_user_center;
	/**
	 * Holds the id of the active tab's bottom layout; it starts on find job.
	 */
	private int pressButton = BOTTOM_FIND_JOB;
	private CityChangeDialog mCityChangeDialog;

	public MainView(Activity activity) {
		// Must be set before the sub-views are built, since FindJobView reads the activity back
		// through getActivity in its constructor.
		mActivity = activity;
		mFindJobView = new FindJobView(this);
		mUserCenterView = new UserCenterView(this);
		mNewMessageView = new NewMessageView(this);
		mTextViewFindJob = (TextView) activity.findViewById(R.id.main_bottom_textview_find_job);
		mTextViewNewMessage = (TextView) activity.findViewById(R.id.main_bottom_textview_new_message);
		mTextViewUserCenter = (TextView) activity.findViewById(R.id.main_bottom_textview_user_center);
		mRelativeLayoutBottom = (RelativeLayout) activity.findViewById(R.id.view_bottom);
		mButtonFindJob = (ImageButton) activity.findViewById(R.id.main_bottom_button_find_job);
		mButtonNewMessage = (ImageButton) activity.findViewById(R.id.main_bottom_button_new_message);
		mButtonUserCenter = (ImageButton) activity.findViewById(R.id.main_bottom_button_user_center);
		mImageViewTopBackground = (ImageView) activity.findViewById(R.id.main_top_background);
	}

	public final void setBottomVisibility(boolean isVisibility) {
		// Uses INVISIBLE rather than GONE, so the bar keeps its space in the layout while hidden.
		mRelativeLayoutBottom.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
	}

	private void pressButton(int currentButton) {
		// A tap on a different tab switches tabs, and a second tap on the find-job tab reloads its
		// list. A second tap on the other tabs does nothing.
		if (pressButton != currentButton) {

			switch (pressButton) {
			case BOTTOM_FIND_JOB:
				setBottomBar(mTextViewFindJob, false, mButtonFindJob, R.drawable.bottom_find_job);
				mFindJobView.setVisibility(View.INVISIBLE);
				break;
			case BOTTOM_USER_CENTER:
				mUserCenterView.setVisibility(View.INVISIBLE);
				setBottomBar(mTextViewUserCenter, false, mButtonUserCenter, R.drawable.bottom_user_center);
				break;
			case BOTTOM_NEW_MESSAGE:
				setBottomBar(mTextViewNewMessage, false, mButtonNewMessage, R.drawable.bottom_new_message);
				mNewMessageView.setVisibility(View.INVISIBLE);
				break;
			}

			// The active tab changes before the new view is shown, so pressButton is already the
			// user center even when not logged in and the activity finishes below.
			pressButton = currentButton;

			switch (currentButton) {
			case BOTTOM_FIND_JOB:
				setBottomBar(mTextViewFindJob, true, mButtonFindJob, R.drawable.bottom_find_job_press);
				// Making find job visible also clears its search and reloads its list through
				// FindJobView.setVisibility.
				mFindJobView.setVisibility(View.VISIBLE);
				mImageViewTopBackground.setBackgroundColor(ColorUtil.White);
				break;
			case BOTTOM_USER_CENTER:
				if (Assist.isLogin) {
					mImageViewTopBackground.setBackgroundColor(ColorUtil.Main);
					setBottomBar(mTextViewUserCenter, true, mButtonUserCenter, R.drawable.bottom_user_center_press);
					mUserCenterView.setVisibility(View.VISIBLE);
				} else {
					// Without a login, the user center tab is never shown. The register screen
					// opens and this activity finishes.
					mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
					mActivity.finish();
				}
				break;
			case BOTTOM_NEW_MESSAGE:
				setBottomBar(mTextViewNewMessage, true, mButtonNewMessage, R.drawable.bottom_new_message_press);
				mNewMessageView.setVisibility(View.VISIBLE);
				mImageViewTopBackground.setBackgroundColor(ColorUtil.Main);
				break;
			}
		} else {
			switch (pressButton) {
			case BOTTOM_FIND_JOB:
				mFindJobView.refreshListView();
				break;
			}
		}
	}

	public final void cityChanged(String city) {
		// A dialog is shown only when the city differs from the selected one. The dialog is
		// created once; later calls give it the new city and its text and show it again.
		if (!Assist.SELECT_CITY.equals(city)) {
			if (mCityChangeDialog == null) {
				mCityChangeDialog = new CityChangeDialog(mActivity, mFindJobView, city);
				mCityChangeDialog.setText(String.format(mActivity.getResources().getString(R.string.city_change_question), city));
			} else {
				mCityChangeDialog.setCity(city);
				mCityChangeDialog.setText(String.format(mActivity.getResources().getString(R.string.city_change_question), city));
				mCityChangeDialog.setVisibility(true);
			}
		}
	}

	public final void loadMainFindJobListView() {
		mFindJobView.loadMainFindJobListView(true);
	}

	private void setBottomBar(TextView textView, boolean isClick, ImageButton imageButton, int resid) {		
		// A selected item gets the main color and an unselected one the grey color. The caller
		// passes the matching pressed or plain icon.
		textView.setTextColor(isClick ? ColorUtil.Main : ColorUtil.c666666);
		imageButton.setBackgroundResource(resid);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Ids not listed fall through here and are ignored. Case order does not matter in a Java
		// switch.
		default:
			break;
		case R.id.button_back:
			// Back only matters on the find-job tab, where it closes search mode.
			if (pressButton == BOTTOM_FIND_JOB) {
				mFindJobView.onClick(view);
			}
			break;
		case R.id.main_bottom_layout_find_job:
		case R.id.main_bottom_textview_find_job:
		case R.id.main_bottom_button_find_job:
			pressButton(BOTTOM_FIND_JOB);
			break;
		case R.id.main_find_job_button_search:
		case R.id.main_find_job_button_city:
		case R.id.main_find_job_button_city_arrow:
		case R.id.main_find_job_edittext_search:
		case R.id.main_layout_module_straight_in:
		case R.id.main_layout_module_nearby_work:
		case R.id.main_layout_module_industrial_park:
			mFindJobView.onClick(view);
			break;
		case R.id.main_bottom_layout_new_message:
		case R.id.main_bottom_textview_new_message:
		case R.id.main_bottom_button_new_message:
			pressButton(BOTTOM_NEW_MESSAGE);
			break;
		case R.id.main_new_message_notice_interview:
		case R.id.main_new_message_job_seekers:
		case R.id.main_new_message_legal_consultation:
			mNewMessageView.onClick(view);
			break;
		case R.id.main_bottom_layout_user_center:
		case R.id.main_bottom_textview_user_center:
		case R.id.main_bottom_button_user_center:
			pressButton(BOTTOM_USER_CENTER);
			break;
		case R.id.main_user_center_background:
		case R.id.main_user_center_button_information_edit:
		case R.id.main_user_center_layout_apply:
		case R.id.main_user_center_layout_feedback:
		case R.id.main_user_center_layout_about_us:
		case R.id.main_user_center_layout_update:
		case R.id.main_user_center_layout_change_password:
		case R.id.main_user_center_layout_exit_user:
			mUserCenterView.onClick(view);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are passed on. The city result goes to find job, the information
		// update goes to user center, and any other result is dropped.
		if (requestCode == Constant.REQUEST_CODE_RETURN_CITY_FIND_JOB && resultCode == Activity.RESULT_OK) {
			mFindJobView.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == Constant.REQUEST_CODE_UPDATE_INFORMATION && resultCode == Activity.RESULT_OK) {
			mUserCenterView.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final void onResume() {
		if (SharedPreferencesUtil.isNewMessage(mActivity)) {
			// A new message shows the "new" icon unless that tab is already open. In that case the
			// flag is cleared instead, since the user is already looking at messages.
			if (pressButton != BOTTOM_NEW_MESSAGE) {
				mButtonNewMessage.setBackgroundResource(R.drawable.bottom_new_message_new);
			} else {
				SharedPreferencesUtil.setNewMessage(mActivity, false); // 是否有新消息信息(针对底栏的新消息图标的选中)
			}
		} else {
			// With no new message, the icon goes back to the pressed or plain form according to
			// the active tab.
			mButtonNewMessage.setBackgroundResource(pressButton == BOTTOM_NEW_MESSAGE ? R.drawable.bottom_new_message_press : R.drawable.bottom_new_message);
		}
		if (mNewMessageView != null) {
			mNewMessageView.onResume();
		}
	}

	public final void onDestroy() {
		// Only find job and user center are told to release their state. The new-message view gets
		// no destroy call here.
		if (mFindJobView != null) {
			mFindJobView.onDestroy();
		}
		if (mUserCenterView != null) {
			mUserCenterView.onDestroy();
		}
	}
}
