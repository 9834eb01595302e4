/*
 * Saves the user's profile to the server as one multipart upload, with text fields from
 * Assist.USERVALUE and the head photo sent as a file. When no bitmap is given, the built-in
 * default head photo is uploaded instead and userImg is sent as 0 rather than 1. The background
 * step reads "status" and "userImg" from the reply. On success, onPostExecute updates the photo
 * URL and bitmap in USERVALUE and calls RongIMUtil.RefreshUserInfoCache.
 */
package net.cyrano.load;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.FileUtil;
import net.cyrano.util.FormFile;
import net.cyrano.util.RongIMUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.util.UploadFileUtil;

import org.json.JSONObject;

public class PutUserCenterInformation extends AsyncTask<Void, Void, Void> {
	
	/**
	 * One fixed name serves as the saved file's name and as both the field name and the file name
	 * of the uploaded part.
	 */
	private static final String IMAGE_NAME = "upload.jpgv";
	
	private Bitmap mBitmap = null;
	private Activity mActivity = null;
	private int status = 0;
	private String mUserImg = "";
	/**
	 * Set to 1 when the caller supplied a bitmap and 0 when the default drawable is used.
	 * onPostExecute reads it again so the default image is never stored as the user's head photo.
	 */
	private int is_update_user_image;
	
	public PutUserCenterInformation(Activity mActivity, Bitmap mBitmap) {
		super();
		this.mActivity = mActivity;
		this.mBitmap = mBitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(mBitmap == null){
			mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.user_center_head_photo);
			is_update_user_image = 0;
		}
		else{
			is_update_user_image = 1;
		}
		
		String path = FileUtil.saveUploadPicAndRetPath(mBitmap, Constant.IMGPATH, IMAGE_NAME);
		
		// Parts are joined without padding. For example, year 1990, month 5 and day 3 give
		// "1990-5-3", and min 3000 with max 5000 gives "3000-5000".
		String birthDay = Assist.USERVALUE.getBirthDayForYear()+"-"+Assist.USERVALUE.getBirthDayForMonth()+"-"+Assist.USERVALUE.getBirthDayForDay();
		String expectedSalary = Assist.USERVALUE.getExpectedMonthlyMinSalary()+"-"+Assist.USERVALUE.getExpectedMonthlyMaxSalary();
		
		try{
			StringBuilder sb = new StringBuilder().append("http://www.workhub.example/").append("mobile/modifyUserCenter");
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", Assist.USERVALUE.getPhoneNumber());
			map.put("realName", Assist.USERVALUE.getRealName());
			// A male user is sent as "1" and every other case as "2".
			map.put("sex", Assist.USERVALUE.isMale() ? "1" : "2");
			map.put("education", Assist.USERVALUE.getEducation());
			map.put("yearOfWork", Assist.USERVALUE.getYearOfWork());
			map.put("jobIntention", Assist.USERVALUE.getJobIntention());
			map.put("hometownProvince", Assist.USERVALUE.getHometownProvince());
			map.put("hometownCity", Assist.USERVALUE.getHometownCity());
			map.put("expectedProvince", Assist.USERVALUE.getExpectedProvince());
			map.put("expectedCity", Assist.USERVALUE.getExpectedCity());
			map.put("birthDay", birthDay);
			map.put("expectedSalary", expectedSalary);
			map.put("userImg", String.valueOf(is_update_user_image));
			// A null invite code throws here, and the catch then leaves status at 0.
			map.put("inviteCode", Assist.USERVALUE.getInviteCode().toString());
			
			FormFile file = new FormFile(IMAGE_NAME, new File(path), IMAGE_NAME, null);
			
			String resultString = UploadFileUtil.uploadFile(sb.toString(), map, file);
			
			// A null or empty reply skips parsing, which leaves status at 0 and shows the
			// save-failure toast.
			if(Constant.isNotNull(resultString)){
				JSONObject obj = new JSONObject(resultString);
				status = obj.getInt("status");
				// status is assigned before userImg is read, so a reply without "userImg" still
				// keeps its status.
				mUserImg = obj.getString("userImg");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Only status 0 and 1 show a toast. Any other value ends without feedback.
		if(status == 1){
			// The photo URL is replaced and the cache refreshed only when the server returned a
			// non-empty URL.
			if(Constant.isNotNull(mUserImg)){
				Assist.USERVALUE.setHeadPhotoURL(mUserImg);
				RongIMUtil.RefreshUserInfoCache();
			}
			if(is_update_user_image == 1){
				Assist.USERVALUE.setHeadPhoto(mBitmap);
			}
			ToastUtils.show(mActivity, R.string.save_success);
		}
		else if(status == 0){
			ToastUtils.show(mActivity, R.string.save_fail);
		}
	}
}
