/*
 * Applies for a job on a background thread with one GET request. The request carries the user's
 * real name and phone from Assist.USERVALUE, plus the job id, business code, contact phone and a
 * flag from the ApplicationValue. The reply's integer "status" and "message" are read.
 * onPostExecute shows a LoadToast for each status and, on success, posts a notification with any
 * message the server sent.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.activity.NoticeSystemActivity;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.NotificationUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.value.ApplicationValue;

import org.json.JSONObject;

public class SignUpMyApplication extends AsyncTask<Void, Void, Void>{
	
	private Activity mActivity = null;
	private final ApplicationValue mApplicationValue;
	
	/**
	 * Stays -1 until a reply is parsed. Both -1 and any status other than 1, 2 or 3 fall through
	 * to the failure toast.
	 */
	private int status = -1;
	private String textMessage = "";

	public SignUpMyApplication(Activity activity, ApplicationValue applicationValue){
		mActivity = activity;
		this.mApplicationValue = applicationValue;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
    	try{
    		// The real name and contact phone are URL-encoded. markerStatus is 1 when isBaoSong()
    		// is true and 0 otherwise, while source and isNotSendMessage are fixed at 3 and 1.
    		StringBuilder url = new StringBuilder()
    				.append("http://www.workhub.example/").append("job/insertEmp")
    				.append("?empName=").append(LoadValueUtil.FieldToURLCode(Assist.USERVALUE.getRealName()))
    				.append("&empPhone=").append(Assist.USERVALUE.getPhoneNumber())
    				.append("&jobCode=").append(mApplicationValue.getJobId())
    				.append("&businessCode=").append(mApplicationValue.getBusinessCode())
    				.append("&tel=").append(LoadValueUtil.FieldToURLCode(mApplicationValue.getLinkPhone()))
    				.append("&markerStatus=").append(mApplicationValue.isBaoSong() ? 1 : 0)
    				.append("&source=").append(3)
    				.append("&isNotSendMessage=").append(1);
    		
    		String result = HttpUtil.getText(url.toString());
    		
    		JSONObject obj = new JSONObject(result);
    		status = obj.getInt("status");
    		// A missing "message" throws after status is set, so status keeps its value and
    		// textMessage stays empty.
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
        case 1:
        	//申请职位成功
			new LoadToast(mActivity, R.string.job_detail_apply_job_success);
			
			//服务器返回了消息，则进行通知
			if(Constant.isNotNull(textMessage)){
				//通知
				NotificationUtil.showNotification(mActivity, NoticeSystemActivity.class, textMessage);
				// Both flags are set only when a message came back, matching the notification path
				// in the registration task.
				SharedPreferencesUtil.setNewMessage(mActivity, true);
				SharedPreferencesUtil.setNoticeInterview(mActivity, true);
			}
			
			break;
        case 2:
        	//已申请过
			new LoadToast(mActivity, R.string.job_detail_apply_job_already);
        	break;
        case 3:
        	//申请职位数量超过5家
			new LoadToast(mActivity, R.string.job_detail_apply_job_more_than_5);
        	break;
		// Covers -1 from a failed request as well as any status the server may add.
		default:
			//申请职位失败
			new LoadToast(mActivity, R.string.job_detail_apply_job_fail);
        }
    }
}
