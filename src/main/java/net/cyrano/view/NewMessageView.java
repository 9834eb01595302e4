/*
 * Shows the new-message panel over the main activity and sends taps on its three entries to the
 * interview notice screen, a RongIM public-service chat, or the legal consultation screen. The
 * constructor inflates the panel, but the panel is only attached on the first setVisibility call,
 * which also finds the interview badge. Until that call, setNewMessage and onResume leave the
 * badge alone. Showing the panel clears the stored new-message flag and redraws the badge from the
 * stored interview-notice flag.
 */
package net.cyrano.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import net.cyrano.R;
import net.cyrano.activity.MainNewMessageInterviewNoticeActivity;
import net.cyrano.activity.MainNewMessageLegalConsultationActivity;
import net.cyrano.activity.RegisterActivity;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;

/**
 * 新消息
 */
public class NewMessageView {

	private final Activity mActivity;
	private final View mViewNewMessage;
	/**
	 * Keeps addContentView to a single call, because adding the same view a second time would
	 * throw once it already has a parent.
	 */
	private boolean isAddContent = false;
	private ImageView mImageViewNewMessage = null;

	public NewMessageView(MainView mainView) {
		this.mActivity = mainView.getActivity();
		this.mViewNewMessage = LayoutInflater.from(mActivity).inflate(R.layout.view_main_new_message, null);
	}

	protected void setVisibility(int STATE) {
		if (isAddContent == false) {
			mActivity.addContentView(mViewNewMessage, Constant.L);
			mImageViewNewMessage = (ImageView) mViewNewMessage.findViewById(R.id.main_new_message_imageview_notice_interview);
			isAddContent = true;
		}
		mViewNewMessage.setVisibility(STATE);
		if (STATE == View.VISIBLE) {
			SharedPreferencesUtil.setNewMessage(mActivity, false);
			setNewMessage(SharedPreferencesUtil.isNoticeInterview(mActivity));
		}
	}

	public final void onResume() {
		setNewMessage(SharedPreferencesUtil.isNoticeInterview(mActivity));
	}

	public void setNewMessage(boolean isNew) {
		if (mImageViewNewMessage != null) {
			mImageViewNewMessage.setImageResource(isNew ? R.drawable.main_new_message_interview_notice_new : R.drawable.main_new_message_interview_notice);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_new_message_notice_interview:
			if (mImageViewNewMessage != null) {
				// Resets the badge to the plain icon before leaving. The stored interview flag is
				// not changed here, so onResume redraws the badge from that flag.
				mImageViewNewMessage.setImageResource(R.drawable.main_new_message_interview_notice);
			}
			mActivity.startActivity(new Intent(mActivity, MainNewMessageInterviewNoticeActivity.class));
			break;
		case R.id.main_new_message_job_seekers:
			if (Assist.isLogin) {
				// When there is no RongIM instance, the tap does nothing.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.APP_PUBLIC_SERVICE, "cyrano", "求职顾问");
				}
			} else {
				ToastUtils.show(mActivity, R.string.legal_consultation_textview_login_ask_question_hint);
				// A user who is not logged in gets a hint toast and the register screen, launched
				// with isSuccessToMainActivity set to false.
				mActivity.startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("isSuccessToMainActivity", false));
			}
			break;
		case R.id.main_new_message_legal_consultation:
			mActivity.startActivity(new Intent(mActivity, MainNewMessageLegalConsultationActivity.class));
			break;
		}
	}
}
