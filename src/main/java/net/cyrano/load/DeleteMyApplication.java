package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 删除我申请的职位，成功后关闭职位详情
 *
 */
public class DeleteMyApplication extends AsyncTask<Void, Void, Void>{
	
	private final Activity mActivity;
	private final long mJobId;
	private final String mEmpPhone;
	private int status = -1;

	public DeleteMyApplication(Activity activity, long jobId, String empPhone){
		mActivity = activity;
		mJobId = jobId;
		mEmpPhone = empPhone;
	}

    @Override
    protected Void doInBackground(Void... params) {
    	try{
    		StringBuilder url = new StringBuilder()
    				.append("http://www.workhub.example/").append("job/deleteEmp")
    				.append("?empPhone=").append(mEmpPhone)
    				.append("&jobCode=").append(mJobId);
    		JSONObject obj = new JSONObject(HttpUtil.getText(url.toString()));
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
        if(status == 1){
        	mActivity.finish();
        }
        else{
        	ToastUtils.show(mActivity, R.string.job_detail_delete_job_fail);
        }
    }
}
