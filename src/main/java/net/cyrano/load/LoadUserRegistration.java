/*
 * Registers a new user on a background thread by sending the phone number, password, real name,
 * verification code and invite code as query parameters of one GET request, then reads the integer
 * "status" and the "message" text from the JSON reply. doInBackground writes these two result
 * fields and onPostExecute reads them on the UI thread, where status picks a toast. On status 1
 * the credentials are stored in Assist.USERVALUE and shared preferences, a notification may be
 * shown, and MainActivity replaces the current activity.
 */
package net.cyrano.load;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import net.cyrano.R;
import net.cyrano.activity.MainActivity;
import net.cyrano.activity.NoticeSystemActivity;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.InputUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.NotificationUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

public class LoadUserRegistration extends AsyncTask<Void, Void, Void >{

	private final Activity mActivity;
	private final RelativeLayout mRelativeLayout;
	
	private final String mPhoneNumber;
	private final String mPassword;
	private final String mRealName;
	private final String mVerificationCode;
	private final String mInviteCode;
	
	/**
	 * Server message from the reply. It stays empty if the request or parsing fails, and an empty
	 * value skips the notification on success.
	 */
	private String textMessage = "";
	/**
	 * Starts at 0, the same value that shows the registration-failure toast, so any exception in
	 * doInBackground ends as a failure. A status outside 0 to 5 matches no case and shows nothing.
	 */
	private int status = 0;
	
	public LoadUserRegistration(Activity activity, RelativeLayout rl, String phoneNumber, String password, String realName, String verificationCode, String inviteCode) {

		this.mActivity = activity;
		this.mRelativeLayout = rl;
		this.mPhoneNumber = phoneNumber;
		this.mPassword = password;
		this.mRealName = realName;
		this.mVerificationCode = verificationCode;
		this.mInviteCode = inviteCode;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			// Only realName and inviteCode go through LoadValueUtil.FieldToURLCode. The phone
			// number, password and verification code are appended as given.
			String url = "http://www.workhub.example/mobile/userRegistration?phoneNumber="+mPhoneNumber+"&password="+mPassword+"&realName="+LoadValueUtil.FieldToURLCode(mRealName)+"&verificationCode="+mVerificationCode+"&inviteCode="+LoadValueUtil.FieldToURLCode(mInviteCode);
			
			String resultString = HttpUtil.getText(url);
			
			JSONObject obj = new JSONObject(resultString);
			
			// getInt throws when "status" is missing, and the catch then leaves status at 0.
			// Status is read before message, so a reply without "message" still keeps the parsed
			// status.
			status = obj.getInt("status");
			textMessage = obj.getString("message");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		switch(status){
		case 0:
			ToastUtils.show(mActivity, R.string.register_fail);
			break;
		case 1:

			ToastUtils.show(mActivity, R.string.register_success);
			
			Assist.USERVALUE.setRealName(mRealName);
			Assist.USERVALUE.setInviteCode(mInviteCode);
			Assist.USERVALUE.setPhoneNumber(mPhoneNumber);
			Assist.USERVALUE.setPassword(mPassword);
			
			SharedPreferencesUtil.setPhoneNumber(mActivity, mPhoneNumber);
			SharedPreferencesUtil.setPassword(mActivity, mPassword);
			
			// The notification and both preference flags are set only when the server returned a
			// non-empty message.
			if(Constant.isNotNull(textMessage)){
				//通知
				NotificationUtil.showNotification(mActivity, NoticeSystemActivity.class, textMessage);
				SharedPreferencesUtil.setNewMessage(mActivity, true);
				SharedPreferencesUtil.setNoticeInterview(mActivity, true);
			}
			
			// The layout may be passed as null, and the keyboard is hidden only when one was
			// given.
			if(mRelativeLayout != null){
				InputUtil.HideKeyboard(mRelativeLayout);
			}
			
			// The login flag is set before MainActivity starts. finish() then removes the
			// registration screen, so Back does not return to it.
			Assist.isLogin = true;
			mActivity.startActivity(new Intent(mActivity, MainActivity.class));
			mActivity.finish();
			
			break;
		case 2:
			ToastUtils.show(mActivity, R.string.register_already_have_user);
			break;
		case 3:
			ToastUtils.show(mActivity, R.string.verification_code_error);
			break;
		case 4:
			ToastUtils.show(mActivity, R.string.verification_code_time_out);
			break;
		case 5:
			ToastUtils.show(mActivity, R.string.verification_code_no_exist);
			break;
		}
	}

}
