/*
 * Fetches one page of job listings for a city and search text, turns each JSON entry into a
 * JobListValue, and appends it to a shared PullToRefreshListViewFindJobResult. A refresh resets
 * the result to page 1 with an empty list, while a load-more first asks dealPagesData whether
 * paging is exhausted. AsyncTask then calls onPreExecute, doInBackground and onPostExecute in
 * turn. When a page fails after some rows were appended, the background step removes them. For a
 * load-more it also lowers currentPage, so onPostExecute only has to pick a toast and call back.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewFindJobResult;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.JobListValue;
import net.cyrano.value.SelectJobValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadMainFindJobListView extends AsyncTask<Void, Void, Void> {
	
	private final Activity mActivity;
	
	/**
	 * Called on the UI thread. clearListView is called only on a refresh, updateListView only when
	 * rows arrived, and pullToRefreshListViewOnRefreshComplete after every run.
	 */
	public interface ILoadMainFindJobListView{
		public void clearListView();
		public void updateListView(PullToRefreshListViewFindJobResult pullToRefreshListViewFindJobResult);
		public void pullToRefreshListViewOnRefreshComplete();
	}
	
	private final ILoadMainFindJobListView iLoadMainFindJobListView;
	private final PullToRefreshListViewFindJobResult mPullToRefreshListViewFindJobResult;
	
	private String mCity = "深圳";
	private String mSearchKey = "";
	
	public LoadMainFindJobListView(Activity activity, ILoadMainFindJobListView iLoadMainFindJobListView, PullToRefreshListViewFindJobResult pullToRefreshListViewFindJobResult, SelectJobValue selectJobValue, boolean isHeaderShown) {
		mActivity = activity;
		this.iLoadMainFindJobListView = iLoadMainFindJobListView;
		mPullToRefreshListViewFindJobResult = pullToRefreshListViewFindJobResult;
		strSalaryFormat = mActivity.getResources().getString(R.string.list_job_item_salary);
		strSignUpNumberFormat = mActivity.getResources().getString(R.string.list_job_item_sign_up_number);
		// City and search key are copied once here, so changing selectJobValue later does not
		// affect a task already built.
		mCity = selectJobValue.getCity();
		mSearchKey = selectJobValue.getSearchKey();
		
		if(isHeaderShown){
			mPullToRefreshListViewFindJobResult.setCurrentPage(1);
			mPullToRefreshListViewFindJobResult.setJobListValueOfList(new SparseArray<JobListValue>(LIST_SIZE));
		}else{
			// When dealPagesData returns true, no request is made and only the no-more-data toast
			// appears.
			isOutOfPage = mPullToRefreshListViewFindJobResult.dealPagesData();
			isUp =false;
		}
	}
	
	private String strSalaryFormat = "";
	private String strSignUpNumberFormat = "";
	
	private static final int LIST_SIZE = 20;
	
	@Override
	protected void onPreExecute(){
		 super.onPreExecute();
		 if(!isOutOfPage){
			 ToastUtils.show(mActivity,R.string.later_on);
			 
			 if(isUp && iLoadMainFindJobListView!=null)
				 iLoadMainFindJobListView.clearListView();
		 }
	 }
	 
	private int length = 0;
	/**
	 * Kept as a field because the catch block needs the list size from before this page to find
	 * where the page's rows begin.
	 */
	private int listSize = 0;
	private boolean isUp = true;
	private boolean isOutOfPage = false;
	private boolean isFail = false;
	@Override
	protected Void doInBackground(Void... params) {
		if(!isOutOfPage)
			try {
				//get data
				int currentPage = mPullToRefreshListViewFindJobResult.getCurrentPage();
				SparseArray<JobListValue> jobListValueOfList = mPullToRefreshListViewFindJobResult.getJobListValueOfList();
				// City and search text are URL-encoded first. The response must hold a list array
				// and a pageVO object with totalPage, otherwise the lookups below throw into the
				// catch.
				String json = HttpUtil.getText("http://www.jobportal.example/mobile/findFamousBusiness?pageVO.pageSize="+LIST_SIZE+"&pageVO.currentPage="+currentPage+"&jobVO.businessCity="+LoadValueUtil.FieldToURLCode(mCity)+"&searchText="+LoadValueUtil.FieldToURLCode(mSearchKey));
				JSONObject obj = new JSONObject(json);
				JSONArray array = obj.getJSONArray("list");
				int totalPage = obj.getJSONObject("pageVO").getInt("totalPage");
				
				length = array.length();
				listSize = jobListValueOfList.size();
				for(int i = 0 ; i < length ; ++i){
					
					JobListValue jobListValue = new JobListValue();
					
					jobListValue.setJobId(LoadValueUtil.ArrayToLongField(array, i, "id"));
					
					jobListValue.setTrainId(LoadValueUtil.ArrayToLongField(array, i, "trainId"));
					
					jobListValue.setJob(LoadValueUtil.ArrayToField(array, i, "jobName"));
					
					// The salary resource format receives minSalary then maxSalary as two string
					// arguments.
					jobListValue.setSalary(String.format(strSalaryFormat, LoadValueUtil.ArrayToField(array, i, "minSalary"), LoadValueUtil.ArrayToField(array, i, "maxSalary")));
					
					jobListValue.setSignUpNumber(String.format(strSignUpNumberFormat, LoadValueUtil.ArrayToIntField(array, i, "entryNum")));
					
					jobListValue.setImage(LoadValueUtil.ArrayToField(array, i, "businessCover"));
					
					jobListValue.setLocationToDistance(LoadValueUtil.ArrayToField(array, i, "businessArea"),LoadValueUtil.ArrayToDoubleField(array, i,"longitude"),LoadValueUtil.ArrayToDoubleField(array, i,"latitude"));
					
					// Both flags are true only for an exact value of 1; any other number gives
					// false.
					jobListValue.setIsBaoSong(LoadValueUtil.ArrayToIntField(array, i, "baoSong") == 1);
					
					jobListValue.setIsHot(LoadValueUtil.ArrayToIntField(array, i, "engageStatus") == 1);
					
					jobListValue.setWorkWeal(LoadValueUtil.Get3WorkWeal(LoadValueUtil.ArrayToField(array, i, "workWeal")));
					
					// Keys continue from the previous size. With 40 rows held, this page's rows
					// get keys 40, 41 and so on.
					jobListValueOfList.put(listSize + i, jobListValue);
				}
				
				mPullToRefreshListViewFindJobResult.setTotalPage(totalPage);
				mPullToRefreshListViewFindJobResult.setJobListValueOfList(jobListValueOfList);
				
			}catch (Exception e){
				e.printStackTrace();
				isFail = true;
				//失败的一页不留半页数据，下次上拉重新加载这一页
				SparseArray<JobListValue> jobListValueOfList = mPullToRefreshListViewFindJobResult.getJobListValueOfList();
				// Worked case: 40 rows were held (listSize 40) and the failure came after 5 new
				// rows were put. Size is then 45, and removeAtRange(40, 5) drops those five; keys
				// run contiguously from zero, so index and key match. While length is still 0, the
				// failure came before any put, so nothing is removed.
				if(length > 0 && jobListValueOfList != null)
					jobListValueOfList.removeAtRange(listSize, jobListValueOfList.size() - listSize);
				// Done here on the worker thread, before onPostExecute runs. After a failed
				// refresh, currentPage stays at 1.
				if(!isUp)
					mPullToRefreshListViewFindJobResult.setCurrentPage(mPullToRefreshListViewFindJobResult.getCurrentPage() - 1);
			}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Out of pages is checked before failure, failure before an empty page; the page rollback
		// for failures already happened in doInBackground.
		if(isOutOfPage)
			ToastUtils.show(mActivity, R.string.no_more_data);
		else if(isFail)
			ToastUtils.show(mActivity, R.string.load_fail);
		else if(length == 0){
			ToastUtils.show(mActivity, R.string.no_data);
		}else{
			//update list view
			if(iLoadMainFindJobListView!=null)
				iLoadMainFindJobListView.updateListView(mPullToRefreshListViewFindJobResult);
			
			ToastUtils.cancel();
		}
		
		// Called after every outcome so the pull-to-refresh indicator always stops.
		if(iLoadMainFindJobListView!=null)
			iLoadMainFindJobListView.pullToRefreshListViewOnRefreshComplete();
	 }
}
