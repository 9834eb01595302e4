/*
 * Background task that asks the server whether a verification code matches a phone number, then
 * acts on the returned status on the UI thread. A network or parse failure sets status -1 and
 * shows a load-failure toast. Status 1 opens the change-password screen and closes this one, while
 * the other known codes only show a toast and leave the activity open.
 */
package net.cyrano.load;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.activity.ChangePasswordActivity;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 检查验证码是否正确
 *  
 *
 */
public class LoadCheckPhoneNumberVerificationCode extends AsyncTask<Void, Void, Void>{
	
	private final Activity mActivity;
	private final String mVerificationCode;
	private final String mPhoneNumber;
	/**
	 * The initial 0 is always overwritten in doInBackground, either by the server value or by -1
	 * on an exception.
	 */
	private int status = 0;
	
	public LoadCheckPhoneNumberVerificationCode(Activity activity, String phoneNumber,String verificationCode){
		mActivity = activity;
		mPhoneNumber = phoneNumber;
		mVerificationCode = verificationCode;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			String json = HttpUtil.getText("http://www.workhelp.example/mobile/checkVerificCode?phoneNumber="+mPhoneNumber+"&verificationCode="+mVerificationCode);
			JSONObject obj = new JSONObject(json);
			status = obj.getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A status outside -1 to 5 matches no case and shows nothing.
		switch (status) {
		case -1:
			ToastUtils.show(mActivity, R.string.load_fail);
			break;
		case 0:
		case 3:
			ToastUtils.show(mActivity, R.string.verification_code_error);
			break;
		case 1:
			mActivity.startActivity(new Intent(mActivity, ChangePasswordActivity.class));
			mActivity.finish();
			break;
		case 2:
			ToastUtils.show(mActivity, R.string.register_already_have_user);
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
