/*
 * Submits a legal-consultation question as a multipart upload, with its title, content, the user's
 * phone number, the GPS city and any attached bitmaps. Each non-null bitmap is first saved as a
 * file under Constant.IMGPATH, and the files and text fields then go together to
 * UploadFileUtil.uploadFile. The integer "status" in the JSON reply picks the toast and is passed
 * to the IClearInterface callback.
 */
package net.cyrano.load;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.FileUtil;
import net.cyrano.util.FormFile;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.util.UploadFileUtil;

import org.json.JSONObject;

public class PutLegalConsultationAskQuestion extends AsyncTask<Void, Void, Void>{

	private final Activity mActivity;
	private final IClearInterface iClearInterface;
	
	private Bitmap[] mImageOfList = null;
	private FormFile[] mFileOfList = null;
	private CharSequence mTitle = "";
	private CharSequence mContent = "";
	private int status = 0;
	
	public PutLegalConsultationAskQuestion(Activity activity, IClearInterface iClearInterface, CharSequence title, CharSequence content, Bitmap[] bitmaps){
		this.mActivity = activity;
		this.iClearInterface = iClearInterface;
		this.mTitle = title;
		this.mContent = content;
		this.mImageOfList = bitmaps;
		// The FormFile array has the same length as the bitmap array, so the bitmaps argument must
		// not be null. Slots whose bitmap is null stay null.
		this.mFileOfList = new FormFile[bitmaps.length];
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ToastUtils.show(mActivity, R.string.legal_consultation_put_loading);
	}

	@Override
	protected Void doInBackground(Void... params) {
		for(int i = 0; i < mImageOfList.length; i++){
			if(mImageOfList[i] != null){
				// The index goes into the name, e.g. upload0.jpgv and upload2.jpgv, so each
				// picture gets a distinct file name.
				String fileName = "upload"+i+".jpgv";
				String path = FileUtil.saveUploadPicAndRetPath(mImageOfList[i], Constant.IMGPATH, fileName);
				mFileOfList[i] = new FormFile(fileName, new File(path), fileName, null);
			}
		}
		try{
			StringBuilder sb = new StringBuilder().append("http://www.workhub.example/").append("mobile/sendUserIssue");
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("issueTitle", mTitle.toString());
			map.put("content", mContent.toString());
			map.put("userName", Assist.USERVALUE.getPhoneNumber());
			String gpsCity = SharedPreferencesUtil.getGPSCity(mActivity);
			// When no GPS city is stored, the literal text "null" is sent in its place.
			map.put("gpsCity", Constant.isNotNull(gpsCity) ? gpsCity : "null");
			
			String resultString = UploadFileUtil.uploadFile(sb.toString(), map, mFileOfList);
			
			JSONObject obj = new JSONObject(resultString);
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
		// The callback is optional and runs before the toast. It is told whether status was 1.
		if(iClearInterface != null){
			iClearInterface.clear(status == 1);
		}
		ToastUtils.show(mActivity, status == 1 ? R.string.submit_success : R.string.submit_fail);
	}
	
	/**
	 * The caller implements this to react to the submit result. isSuccess is true only when the
	 * reply status was 1.
	 */
	public interface IClearInterface{
		public void clear(boolean isSuccess);
	}

}
