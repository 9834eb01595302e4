package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 发送手机验证码
 *  
 *
 */
public class LoadSendPhoneNumberVerificationCode extends AsyncTask<Void, Void, Void>{
	
	private final Activity mActivity;
	private final String mPhoneNumber;
	private int status = 0;
	
	public LoadSendPhoneNumberVerificationCode(Activity activity, String phoneNumber){
		mActivity = activity;
		mPhoneNumber = phoneNumber;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			String json = HttpUtil.getText("http://www.workhelp.example/mobile/sendVerificCode?phoneNumber="+mPhoneNumber);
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
		ToastUtils.show(mActivity, status == 1 ? R.string.get_verification_code_success : R.string.get_verification_code_fail);
	}

}
