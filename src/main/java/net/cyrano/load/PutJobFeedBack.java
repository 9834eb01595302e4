/*
 * Sends one job feedback entry, made of the user's phone number, info type, job id and content, as
 * a single GET request in the background. The integer "status" in the JSON reply decides between a
 * success toast and a failure toast.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

public class PutJobFeedBack extends AsyncTask<Void, Void, Void>{

	private final Activity mActivity;
	
	private final String mInfoType;
	private final String mPhoneNumber;
	private final String mContent;
	private final long mJobId;
	/**
	 * Stays -1 until a reply is parsed. Only 1 counts as success, so a failed request or any other
	 * status shows the failure toast.
	 */
	private int status = -1;
	
	public PutJobFeedBack(Activity activity, long jobId, String phoneNumber, String infoType, String content){
		mActivity = activity;
		mJobId = jobId;
		mPhoneNumber = phoneNumber;
		mInfoType = infoType;
		mContent = content;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			// infoType and content are URL-encoded through LoadValueUtil.FieldToURLCode. The job
			// id is appended as its decimal value, e.g. jobCode=42.
			StringBuilder url = new StringBuilder()
					.append("http://www.workhub.example/").append("mobile/userFeedbackInfo")
					.append("?userName=").append(mPhoneNumber)
					.append("&infoType=").append(LoadValueUtil.FieldToURLCode(mInfoType))
					.append("&jobCode=").append(mJobId)
					.append("&content=").append(LoadValueUtil.FieldToURLCode(mContent));
			
			String result = HttpUtil.getText(url.toString());
			JSONObject obj = new JSONObject(result);
			status = obj.getInt("status");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		ToastUtils.show(mActivity, status == 1 ? R.string.send_success : R.string.send_fail);
	}

}
