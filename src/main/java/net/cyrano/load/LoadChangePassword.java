/*
 * Background task that sends a phone number and new password to the modify-password endpoint and
 * reads back an integer status. doInBackground only stores that status. onPostExecute runs on the
 * UI thread and turns it into a toast. It saves the password to shared preferences and to the
 * in-memory user only on status 1, and it finishes the activity whatever the outcome.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

public class LoadChangePassword extends AsyncTask<Void, Void, Void>{
	
	private Activity mActivity = null;
	private final String mPassword;
	private final String mPhoneNumber;
	/**
	 * Stays -1 when the request or the JSON parse fails, and onPostExecute treats that like status
	 * 0.
	 */
	private int status = -1;
	
	public LoadChangePassword(Activity activity, String phoneNumber, String password){
		mActivity = activity;
		mPhoneNumber = phoneNumber;
		mPassword = password;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... params) {
		try{
			String json = HttpUtil.getText("http://www.workhelp.example/mobile/modifyPassword?phoneNumber="+mPhoneNumber+"&password="+mPassword);
			JSONObject obj = new JSONObject(json);
			status = obj.getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		switch (status) {
		case -1:
		case 0:
			ToastUtils.show(mActivity, R.string.password_change_fail);
			break;
		case 1:
			ToastUtils.show(mActivity, R.string.password_change_success);
			SharedPreferencesUtil.setPassword(mActivity, mPassword);
			Assist.USERVALUE.setPassword(mPassword);
			break;
		case 2:
			ToastUtils.show(mActivity, R.string.password_change_not_exist);
			break;
		}
		mActivity.finish();
	}

}
