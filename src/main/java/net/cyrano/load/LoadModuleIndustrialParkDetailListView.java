/*
 * Loads one page of companies in an industrial park, each with its own nested list of jobs, and
 * hands the accumulated lists back to the caller. This loader keeps its own company-title and job
 * arrays plus currentPage and totalPage, with no shared result object. The first constructor
 * starts empty at page 1. The second takes the caller's arrays and page numbers and works out the
 * next page itself. The updated page counters leave only through updateListView, so the caller
 * must pass them back into the next load-more.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.JobListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadModuleIndustrialParkDetailListView extends AsyncTask<Void, Void, Void> {
	
	private Activity mActivity = null;

	public interface ILoadIndustrialParkDetailListView{
		public void clearListView();
		/**
		 * The two arrays share keys: key k holds company k's title and that company's own job
		 * array.
		 */
		public void updateListView(SparseArray<CharSequence> companyTitleOfList, SparseArray<SparseArray<JobListValue>> jobListValueOfList, int currentPage, int totalPage);
		/**
		 * Called after every run, whatever the outcome.
		 */
		public void PullToRefreshListViewOnRefreshComplete();
	}
	
	private ILoadIndustrialParkDetailListView iLoadIndustrialParkDetailListVew = null;
	
	private SparseArray<CharSequence> mCompanyTitleOfList = null;
	private SparseArray<SparseArray<JobListValue>> mJobListValueOfList = null;
	//first load or refresh
	public LoadModuleIndustrialParkDetailListView(Activity activity, ILoadIndustrialParkDetailListView iLoadIndustrialParkDetailListVew, CharSequence industrialParkId){
		init(activity, iLoadIndustrialParkDetailListVew, industrialParkId);
		mCompanyTitleOfList = new SparseArray<CharSequence>(LIST_SIZE);
		mJobListValueOfList = new SparseArray<SparseArray<JobListValue>>(LIST_SIZE);
	}
	
	//load next page
	public LoadModuleIndustrialParkDetailListView(Activity activity, ILoadIndustrialParkDetailListView iLoadIndustrialParkDetailListVew, CharSequence industrialParkId, SparseArray<CharSequence> companyTitleOfList, SparseArray<SparseArray<JobListValue>> jobListValueOfList, int currentPage, int totalPage){
		init(activity, iLoadIndustrialParkDetailListVew, industrialParkId);
		// The caller's arrays are used directly, so new companies are added to the objects the
		// caller already holds.
		mCompanyTitleOfList = companyTitleOfList;
		mJobListValueOfList = jobListValueOfList;
		// Worked case: with currentPage 2 and totalPage 3 the task requests page 3. With 3 and 3
		// it becomes 4, which exceeds totalPage, so the task skips the request and only reports no
		// more data.
		++currentPage;
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		if(currentPage > totalPage)
			isOutOfPage = true;
		
		isUp = false;
	}
	
	/**
	 * Shared by both constructors. It must run before anything reads the format strings, since
	 * both are taken from the activity's resources here.
	 */
	private void init(Activity activity, ILoadIndustrialParkDetailListView iLoadIndustrialParkDetailListVew, CharSequence industrialParkId){
		mActivity = activity;
		this.iLoadIndustrialParkDetailListVew = iLoadIndustrialParkDetailListVew;
		mIndustrialParkId = industrialParkId;
		strSalaryFormat = mActivity.getResources().getString(R.string.list_job_item_salary);
		strSignUpNumberFormat = mActivity.getResources().getString(R.string.list_job_item_sign_up_number);
	}
	
	private String strSalaryFormat = "";
	private String strSignUpNumberFormat = "";
	
	private static final int LIST_SIZE = 30;
	
	@Override
	protected void onPreExecute(){
		 super.onPreExecute();
		 if(!isOutOfPage){
			 ToastUtils.show(mActivity,R.string.later_on);
			 
			 if(isUp && iLoadIndustrialParkDetailListVew!=null)
				 iLoadIndustrialParkDetailListVew.clearListView();
		 }
	 }
	 
	private CharSequence mIndustrialParkId = "-1";
	private int currentPage = 1;
	private int totalPage = 1;
	private int length = 0;
	private boolean isUp = true;
	private boolean isOutOfPage = false;
	private boolean isCrash = false;
	@Override
	protected Void doInBackground(Void... params) {
		if(!isOutOfPage)
			try {
				//get data
				StringBuilder url = new StringBuilder("http://www.jobportal.example/");
				url.append("mobile/getBusinessOfIndustrialPark?").append("parkId=").append(mIndustrialParkId).append("&pageSize=").append(LIST_SIZE).append("&currentPage=").append(currentPage);
				String json = HttpUtil.getText(url.toString());
				JSONObject obj = new JSONObject(json);
				JSONArray array = obj.getJSONArray("list");
				// totalPage is replaced with the server's count, and that value is what
				// updateListView hands back.
				totalPage = obj.getJSONObject("pageVO").getInt("totalPage");
				
				length = array.length();
				// Company keys continue from the current size. With 30 companies held and 30
				// returned, titles and job arrays both get keys 30 to 59.
				int listSize = mJobListValueOfList.size();
				for(int i = 0 ; i < length ; ++i){
					
					String businessCover = LoadValueUtil.ArrayToField(array, i, "businessCover");
					
					String title = LoadValueUtil.ArrayToField(array, i, "businessName");
					mCompanyTitleOfList.put(listSize + i, title);
					
					// Each company entry carries its own list array of jobs. If it is missing,
					// getJSONArray throws and the whole page fails.
					JSONArray jsonArray = ((JSONObject) array.get(i)).getJSONArray("list");
					int jobListValueNum = jsonArray.length();
					SparseArray<JobListValue> jobListValueOfList = new SparseArray<JobListValue>(jobListValueNum);
					for(int j = 0 ; j < jobListValueNum ; ++j){						
						JobListValue jobListValue = new JobListValue();
						
						jobListValue.setJob(LoadValueUtil.ArrayToField(jsonArray, j, "jobName"));
						
						jobListValue.setSalary(String.format(strSalaryFormat, LoadValueUtil.ArrayToField(jsonArray, j, "minSalary"), LoadValueUtil.ArrayToField(jsonArray, j, "maxSalary")));
						
						// Every job of a company shows the company's cover image, read once per
						// company above.
						jobListValue.setImage(businessCover);
						
						jobListValue.setJobId(LoadValueUtil.ArrayToLongField(jsonArray, j, "id"));
						
						jobListValue.setLocationToDistance(LoadValueUtil.ArrayToField(jsonArray, j, "businessArea"),LoadValueUtil.ArrayToDoubleField(jsonArray, j,"longitude"),LoadValueUtil.ArrayToDoubleField(jsonArray, j,"latitude"));
						
						jobListValue.setTrainId(LoadValueUtil.ArrayToLongField(jsonArray, j, "trainId"));
						
						jobListValue.setSignUpNumber(String.format(strSignUpNumberFormat, LoadValueUtil.ArrayToIntField(jsonArray, j, "entryNum")));
						
						jobListValue.setIsBaoSong(LoadValueUtil.ArrayToIntField(jsonArray, j, "baoSong") == 1);
						
						jobListValue.setIsHot(LoadValueUtil.ArrayToIntField(jsonArray, j, "engageStatus") == 1);
						
						jobListValue.setWorkWeal(LoadValueUtil.Get3WorkWeal(LoadValueUtil.ArrayToField(jsonArray, j, "workWeal")));
						
						// Job keys restart at zero for each company, whatever the page.
						jobListValueOfList.put(j, jobListValue);
					}
					mJobListValueOfList.put(listSize + i,jobListValueOfList);
				}
				
			}catch (Exception e){
				e.printStackTrace();
				isCrash = true;
			}catch (Error e){
				e.printStackTrace();
				isCrash = true;
			}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// A failure takes precedence over both the out-of-pages and the empty-page cases.
		if(!isCrash){
			if(isOutOfPage)
				ToastUtils.show(mActivity, R.string.no_more_data);
			else if(length == 0){
				ToastUtils.show(mActivity, R.string.no_data);
			}else{
				//update list view
				if(iLoadIndustrialParkDetailListVew!=null)
					iLoadIndustrialParkDetailListVew.updateListView(mCompanyTitleOfList, mJobListValueOfList, currentPage, totalPage);
				
				ToastUtils.cancel();
			}
		}else
			ToastUtils.show(mActivity, R.string.load_fail);
		
		if(iLoadIndustrialParkDetailListVew!=null)
			iLoadIndustrialParkDetailListVew.PullToRefreshListViewOnRefreshComplete();
	 }
}
