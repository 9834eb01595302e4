/*
 * Fetches the latest version number and a download link, then compares the number with
 * Constant.APP_VERSION on the UI thread. A newer version opens AppUpdateDialog with the link.
 * Otherwise, if hints are on, a toast reports either the failure or that no update exists.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import net.cyrano.R;
import net.cyrano.dialog.AppUpdateDialog;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.ToastUtils;

import org.json.JSONObject;

public class LoadUpdateApp extends AsyncTask<Void, Void, Void> {

	private final Activity mActivity;
	
	/**
	 * Starts at the installed version, so a failed request leaves the two equal and no dialog
	 * opens.
	 */
	private double mVersion = Constant.APP_VERSION;
	
	/**
	 * When false, the failure and no-update toasts are suppressed; only the dialog can still
	 * appear.
	 */
	private boolean isHint=true;
	
	private String mLink="";
	
	private boolean isFail=false;
	

	public LoadUpdateApp(Activity activity){
		this.mActivity = activity;
	}
	
	public LoadUpdateApp(Activity activity,boolean isHint){
		this(activity);
		this.isHint=isHint;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			final StringBuilder url = new StringBuilder("http://www.jobhelp.example/");
			url.append("mobile/getAppVersion");
			
			final String json = HttpUtil.getText(url.toString());
			
			final JSONObject obj = new JSONObject(json);
			
			this.mVersion = obj.getDouble("version");
			this.mLink = obj.getString("link");
			
		} catch (Exception e) {
			e.printStackTrace();
			this.isFail = true;
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// The comparison is strict and made between doubles.
		if(this.mVersion > Constant.APP_VERSION){
			new AppUpdateDialog(this.mActivity, this.mLink).setText(R.string.app_update_question);
		}else{
			if(this.isHint){
				ToastUtils.show(this.mActivity, this.isFail ? R.string.update_fail : R.string.app_update_no);
			}
		}
		
	}
}
