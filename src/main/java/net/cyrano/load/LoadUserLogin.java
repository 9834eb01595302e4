/*
 * Checks the phone number and password with the server and acts on the returned status code.
 * Status 1 connects chat when the stored chat number differs, then in onPostExecute marks the user
 * as logged in, starts LoadUserCenterInformation, stores the credentials and closes the activity.
 * Status -1 opens registration, while 0, 2 and 3 show their toasts. Any status other than 1 clears
 * the stored phone number and password. The push alias is then set to the phone number on success
 * or to an empty string otherwise.
 */
package net.cyrano.load;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.cyrano.R;
import net.cyrano.activity.MainActivity;
import net.cyrano.activity.RegisterActivity;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.InputUtil;
import net.cyrano.util.RongIMUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

public class LoadUserLogin extends AsyncTask<Void, Void, Void>{

	private final Activity mActivity;
	private final RelativeLayout mRelativeLayout;
	private final String mPhoneNumber;
	private final String mPassword;
	/**
	 * Starts as the caller's value and is replaced by the server's status once the response
	 * parses.
	 */
	private int status = 0;
	private boolean isSuccessToMainActivity = true;
	
	public LoadUserLogin(Activity activity,String phoneNumber,String password,int status,boolean isSuccessToMainActivity){
		this(activity,null,phoneNumber,password,status,isSuccessToMainActivity);
	}
	
	public LoadUserLogin(Activity activity,RelativeLayout relativeLayout,String phoneNumber,String password,int status,boolean isSuccessToMainActivity) {
		this.mActivity = activity;
		this.mRelativeLayout = relativeLayout;
		this.mPhoneNumber = phoneNumber;
		this.mPassword = password;
		this.status = status;
		this.isSuccessToMainActivity = isSuccessToMainActivity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			final String url = "http://www.jobhelp.example/mobile/checkUserLogin" + "?" + "phoneNumber=" + mPhoneNumber + "&password=" + mPassword;
			
			final String json = HttpUtil.getText(url);

			final JSONObject object = new JSONObject(json);

			status = object.getInt("status");
			
			// Connects only when the number saved from the last successful login differs from this
			// one.
			if(status == 1 && !SharedPreferencesUtil.getRongYunPhoneNumber(this.mActivity).equals(this.mPhoneNumber)){
				
				RongIMUtil.Connect(this.mActivity,mPhoneNumber);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 请求失败不算登录成功；调用者给的-1（失败进入注册界面）保留
			if(status == 1){
				status = 0;
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (status == -1) {
			
			ToastUtils.show(mActivity,R.string.login_fail);
			
			this.mActivity.startActivity(new Intent(this.mActivity,RegisterActivity.class));
			this.mActivity.finish();
			
		} else if (status == 0) {
			ToastUtils.show(mActivity,R.string.login_fail);
		} else if (status == 1) {

			Assist.isLogin = true;
			// Starts a separate task, which runs after this method returns.
			new LoadUserCenterInformation(this.mPhoneNumber).execute();
			
			if(mRelativeLayout!=null){
				InputUtil.HideKeyboard(mRelativeLayout);
			}
			
			if (this.isSuccessToMainActivity) {
				this.mActivity.startActivity(new Intent(this.mActivity,MainActivity.class));
			}
			
			// The activity is finished on success whether or not MainActivity was started.
			this.mActivity.finish();
			
		} else if (status == 2) {
			ToastUtils.show(mActivity,R.string.login_no_have_user);
		}else if(status == 3){
			ToastUtils.show(mActivity,R.string.login_password_error);
		}
		
		// Stays empty for every status other than 1, so the push alias is cleared.
		String alias = "";
		if(status == 1){
			alias = this.mPhoneNumber;
			Assist.USERVALUE.setPhoneNumber(this.mPhoneNumber);
			Assist.USERVALUE.setPassword(this.mPassword);
			SharedPreferencesUtil.setPhoneNumber(this.mActivity, this.mPhoneNumber);
			// The chat number is saved only on success and is not cleared on failure, so the check
			// in doInBackground compares against the last successful login.
			SharedPreferencesUtil.setRongYunPhoneNumber(this.mActivity, this.mPhoneNumber);
			SharedPreferencesUtil.setPassword(this.mActivity, this.mPassword);
		}else{
			Assist.USERVALUE.setPhoneNumber("");
			Assist.USERVALUE.setPassword("");
			SharedPreferencesUtil.setPhoneNumber(this.mActivity, "");
			SharedPreferencesUtil.setPassword(this.mActivity, "");
		}

		// The result callback ignores the response code, alias and tags.
		JPushInterface.setAlias(this.mActivity, alias, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String resultAlias, Set<String> tags) {
			}
		});
	}
}
