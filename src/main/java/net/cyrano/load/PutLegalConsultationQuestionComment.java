/*
 * Posts a comment on a legal-consultation question and then reloads that question's comments,
 * using two separate GET requests on a background thread. The first request sets status. The
 * second request runs even if the first failed, and it parses the "list" array into
 * LegalConsultationListValue items. onPostExecute shows the submit toast and passes both the
 * success flag and the list to IUpdateCommentListInterface.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.LegalConsultationListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PutLegalConsultationQuestionComment extends AsyncTask<Void, Void, Void>{

	private final Activity mActivity;
	private final IUpdateCommentListInterface iUpdateCommentListInterface;
	private final String mContent;
	/**
	 * Stays null if the reload request or its parsing throws before the list is created, so the
	 * callback can receive null.
	 */
	private ArrayList<LegalConsultationListValue> commentOfList = null;
	private int status = 0;
	private long mQuestionId = 0;
	
	public PutLegalConsultationQuestionComment(Activity activity, IUpdateCommentListInterface iUpdateCommentListInterface, long questionId, String content){
		this.mActivity = activity;
		this.iUpdateCommentListInterface = iUpdateCommentListInterface;
		this.mQuestionId = questionId;
		this.mContent = content;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ToastUtils.show(mActivity, R.string.legal_consultation_put_loading);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			String url = "http://www.workhub.example/mobile/userCommonts?commenter="+LoadValueUtil.FieldToURLCode(Assist.USERVALUE.getPhoneNumber())+"&commentContent="+LoadValueUtil.FieldToURLCode(mContent)+"&issueCode="+mQuestionId;
			
			String resultString = HttpUtil.getText(url);
			
			JSONObject obj = new JSONObject(resultString);
			status = obj.getInt("status");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		// This is a separate try block, so a failed comment post still refreshes the list and a
		// failed refresh does not change status.
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			String url = "http://www.workhub.example/mobile/userIssueDetail?issueId="+mQuestionId;
			String resultString = HttpUtil.getText(url);
			JSONObject obj = new JSONObject(resultString);
			JSONArray array = obj.getJSONArray("list");
			// If an item throws partway through the loop, the list keeps the items added before
			// it.
			int len = array != null ? array.length() : 0;
			commentOfList = new ArrayList<LegalConsultationListValue>(len);
			for(int i = 0; i < len; i++){
				LegalConsultationListValue value = new LegalConsultationListValue();
				value.setType(LoadValueUtil.ArrayToIntField(array, i, "userType"));
				value.setTitle(LoadValueUtil.ArrayToField(array, i, "commenter"));
				
				// commentDate is read as milliseconds since the epoch and formatted in the
				// device's default time zone. For example, 0 becomes "1970-01-01 00:00" in UTC.
				value.setTime(dateFormat.format(new Date(LoadValueUtil.ArrayToLongField(array, i, "commentDate"))));
				value.setContent(LoadValueUtil.ArrayToField(array, i, "commentContent"));
				value.setImage(LoadValueUtil.ArrayToField(array, i, "userImg"));
				commentOfList.add(value);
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
		ToastUtils.show(mActivity, status == 1 ? R.string.submit_success : R.string.submit_fail);
		if(iUpdateCommentListInterface != null){
			iUpdateCommentListInterface.update(status == 1, commentOfList);
		}
	}
	
	/**
	 * Receives whether status was 1, plus the reloaded comments. The comments may be null or only
	 * partly filled.
	 */
	public interface IUpdateCommentListInterface{
		public void update(boolean isSuccess, ArrayList<LegalConsultationListValue> list);
	}

}
