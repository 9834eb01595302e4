/*
 * Loads one page of the current user's own consultation questions in the background and appends
 * them to a shared PullToRefreshListViewQuestionResult. The constructor picks one of two modes. A
 * refresh resets the result to page 1 with an empty list. A load-more instead takes
 * dealPagesData's answer as whether paging is finished. AsyncTask then runs onPreExecute,
 * doInBackground off the UI thread, and onPostExecute, in that order. Parsed rows go straight into
 * the result object, and the caller hears the outcome only through the
 * ILoadLegalConsultationMyQuestionListView callbacks.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewQuestionResult;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.LegalConsultationListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLegalConsultationMyQuestionListView extends AsyncTask<Void, Void, Void> {
	
	private final Activity mActivity;
	
	/**
	 * Called on the UI thread. clearListView is called only on a refresh, updateListView only when
	 * at least one row arrived, and pullToRefreshListViewOnRefreshComplete after every run.
	 */
	public interface ILoadLegalConsultationMyQuestionListView{
		public void clearListView();
		public void updateListView(PullToRefreshListViewQuestionResult pullToRefreshListViewQuestionResult);
		public void pullToRefreshListViewOnRefreshComplete();
	}
	
	private final ILoadLegalConsultationMyQuestionListView iLoadLegalConsultationMyQuestionListView;
	private final PullToRefreshListViewQuestionResult mPullToRefreshListViewQuestionResult;
	
	/**
	 * The field initializers declared further down run before this body, so isUp starts true and
	 * isOutOfPage false; only the load-more branch changes them.
	 */
	public LoadLegalConsultationMyQuestionListView(Activity activity, ILoadLegalConsultationMyQuestionListView iLoadLegalConsultationMyQuestionListView, PullToRefreshListViewQuestionResult pullToRefreshListViewQuestionResult, boolean isHeaderShown) {
		mActivity = activity;
		this.iLoadLegalConsultationMyQuestionListView = iLoadLegalConsultationMyQuestionListView;
		mPullToRefreshListViewQuestionResult = pullToRefreshListViewQuestionResult;
		strCommentCountFormat = mActivity.getResources().getString(R.string.legal_consultation_question_listview_comment_count);
		
		if(isHeaderShown){
			mPullToRefreshListViewQuestionResult.setCurrentPage(1);
			mPullToRefreshListViewQuestionResult.setLegalConsultationListValueOfList(new SparseArray<LegalConsultationListValue>(LIST_SIZE));
		}else{
			// When dealPagesData returns true, doInBackground makes no request and onPostExecute
			// only shows the no-more-data toast.
			isOutOfPage = mPullToRefreshListViewQuestionResult.dealPagesData();
			isUp =false;
		}
	}
	
	private String strCommentCountFormat = "";
	
	private static final int LIST_SIZE = 20;
	
	@Override
	protected void onPreExecute(){
		 super.onPreExecute();
		 if(!isOutOfPage){
			 ToastUtils.show(mActivity,R.string.later_on);
			 
			 // Only a refresh empties the visible list first, so a load-more keeps the existing
			 // rows on screen while the next page arrives.
			 if(isUp && iLoadLegalConsultationMyQuestionListView!=null)
				 iLoadLegalConsultationMyQuestionListView.clearListView();
		 }
	 }
	 
	private int length = 0;
	private boolean isUp = true;
	private boolean isOutOfPage = false;
	private boolean isFail = false;
	@Override
	protected Void doInBackground(Void... params) {
		if(!isOutOfPage)
			try {
				//get data
				int currentPage = mPullToRefreshListViewQuestionResult.getCurrentPage();
				// This is the array held by the result object, so the puts below change the shared
				// list in place; on a refresh the constructor replaced it with an empty one.
				SparseArray<LegalConsultationListValue> legalConsultationListValueOfList = mPullToRefreshListViewQuestionResult.getLegalConsultationListValueOfList();
				// The user is identified by Assist.USERVALUE's phone number, so the list holds
				// only that user's questions.
				String json = HttpUtil.getText("http://www.jobportal.example/mobile/getIssueOfUser?userName="+Assist.USERVALUE.getPhoneNumber()+"&pageSize="+LIST_SIZE+"&currentPage="+currentPage);
				JSONObject obj = new JSONObject(json);
				JSONArray array = obj.getJSONArray("list");
				// getJSONArray, getJSONObject and getInt throw when a key is missing, which lands
				// in the catch and marks the run as failed.
				int totalPage = obj.getJSONObject("pageVO").getInt("totalPage");
				
				SimpleDateFormat.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				
				length = array.length();
				int listSize = legalConsultationListValueOfList.size();
				for(int i = 0 ; i < length ; ++i){
					
					LegalConsultationListValue legalConsultationListValue = new LegalConsultationListValue();
					
					legalConsultationListValue.setId(LoadValueUtil.ArrayToLongField(array, i, "id"));
					
					legalConsultationListValue.setType(2);
					
					legalConsultationListValue.setTitle(LoadValueUtil.ArrayToField(array, i, "issueTitle"));
					
					// createDate is taken as epoch milliseconds and rendered to the minute in the
					// device's default time zone.
					legalConsultationListValue.setTime(format.format(new Date(LoadValueUtil.ArrayToLongField(array, i, "createDate"))));
					
					legalConsultationListValue.setContent(LoadValueUtil.ArrayToField(array, i, "content"));
					
					legalConsultationListValue.setImage(LoadValueUtil.ArrayToField(array, i, "userImg"));
					
					int commentCount = LoadValueUtil.ArrayToIntField(array, i, "commentCount");
					
					// For a count of zero or less the update count is left unset, so such rows
					// carry no comment-count text.
					if(commentCount > 0)
						legalConsultationListValue.setUpdateCount(String.format(strCommentCountFormat, commentCount));
					
					// Keys continue after the existing entries. With 20 rows held and a 20-row
					// page, the new rows get keys 20 to 39, so keys stay contiguous from zero.
					legalConsultationListValueOfList.put(listSize + i, legalConsultationListValue);
				}
				
				mPullToRefreshListViewQuestionResult.setTotalPage(totalPage);
				mPullToRefreshListViewQuestionResult.setLegalConsultationListValueOfList(legalConsultationListValueOfList);
				
			}catch (Exception e){
				e.printStackTrace();
				// The exception is swallowed here; this flag is what sends onPostExecute to the
				// load-fail branch.
				isFail = true;
			}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Outcomes are checked in priority order: out of pages, failure, empty page, then success.
		if(isOutOfPage)
			ToastUtils.show(mActivity, R.string.no_more_data);
		else if(isFail){
			ToastUtils.show(mActivity, R.string.load_fail);
			// After a failed load-more, the shared result's currentPage is lowered by one; after a
			// failed refresh it stays at 1.
			if(!isUp)
				mPullToRefreshListViewQuestionResult.setCurrentPage(mPullToRefreshListViewQuestionResult.getCurrentPage() - 1);
		}else if(length == 0){
			ToastUtils.show(mActivity, R.string.no_data);
		}else{
			//update list view
			if(iLoadLegalConsultationMyQuestionListView!=null)
				iLoadLegalConsultationMyQuestionListView.updateListView(mPullToRefreshListViewQuestionResult);
			
			ToastUtils.cancel();
		}
		
		// Runs after every outcome, so the pull-to-refresh indicator is released even when nothing
		// was loaded.
		if(iLoadLegalConsultationMyQuestionListView!=null)
			iLoadLegalConsultationMyQuestionListView.pullToRefreshListViewOnRefreshComplete();
	 }
}
