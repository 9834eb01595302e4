/*
 * Loads one page of jobs near the device's location as a background task and merges it into a
 * shared paging result object that a pull-to-refresh list reads. The constructor picks the mode. A
 * pull-down resets the result to page one with an empty list. A pull-up lets the result object
 * update its own paging and report whether it has run past the last page. The background step
 * requests the page, parses the list and the total page count, and appends the new jobs after the
 * ones already held. The UI-thread steps show progress toasts, hand the result to the list, and
 * end the refresh animation on every path when a listener is given.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewJobResult;
import net.cyrano.util.Assist;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.JobListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadModuleNearbyWorkListView extends AsyncTask<Void, Void, Void> {

	/**
	 * Page size sent to the server, and the initial capacity of the list created on pull-down.
	 */
	private static final int LIST_SIZE = 20;

	/**
	 * 数组的长度
	 */
	private int length = 0;

	/**
	 * 下拉刷新：true
	 * 上拉刷新：false
	 */
	private boolean isUp = true;

	/**
	 * 是否超出页数
	 */
	private boolean isOutOfPage = false;

	/**
	 * 是否奔溃
	 */
	private boolean isCrash = false;

	/**
	 * 薪水格式
	 */
	private String strSalaryFormat = "";
	/**
	 * 报名人数格式
	 */
	private String strSignUpNumberFormat = "";

	/**
	 * Receives the clear, update and refresh-complete calls. It may be null; loading then still
	 * updates the result object, but nothing is drawn.
	 */
	private final IPullToRefreshListView iPullToRefreshListView;
	private final Activity mActivity;
	/**
	 * Paging state outlives this task: the next task reads the page number and the list that this
	 * one wrote.
	 */
	private final PullToRefreshListViewJobResult mPullToRefreshListViewJobResult;

	/**
	 * @param activity
	 *            Activity
	 * @param iPullToRefreshListView
	 *            IPullToRefreshListView，PullToRefreshListView的接口
	 * @param pullToRefreshListViewJobResult
	 *            PullToRefreshListViewJobResult，用来传递数据，必须new出来，页数从一开始
	 * @param isHeaderShown
	 *            true：代表下拉，false：代表上拉
	 */
	public LoadModuleNearbyWorkListView(Activity activity, IPullToRefreshListView iPullToRefreshListView,
                                        PullToRefreshListViewJobResult pullToRefreshListViewJobResult, boolean isHeaderShown) {
		mActivity = activity;
		this.iPullToRefreshListView = iPullToRefreshListView;
		mPullToRefreshListViewJobResult = pullToRefreshListViewJobResult;
		// The format strings are read here from the Activity, so the background step only fills in
		// values.
		strSalaryFormat = mActivity.getResources().getString(R.string.list_job_item_salary);
		strSignUpNumberFormat = mActivity.getResources().getString(R.string.list_job_item_sign_up_number);
		if (isHeaderShown) {
			// Pull-down: restart at page one with a fresh empty list, so item keys start again at
			// zero.
			mPullToRefreshListViewJobResult.setCurrentPage(1);
			mPullToRefreshListViewJobResult.setJobListValueOfList(new SparseArray<JobListValue>(LIST_SIZE));
		} else {
			// Pull-up: the result object updates its own paging. A true return skips the request
			// entirely, and only the no-more-data toast appears.
			isOutOfPage = mPullToRefreshListViewJobResult.dealPagesData();
			isUp = false;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Nothing is shown when out of pages. On pull-down the visible list is cleared before the
		// reload starts.
		if (!isOutOfPage) {
			ToastUtils.show(mActivity, R.string.later_on);
			if (isUp) {
				if (iPullToRefreshListView != null) {
					iPullToRefreshListView.clearListView();
				}
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isOutOfPage) {
			try {
				int currentPage = mPullToRefreshListViewJobResult.getCurrentPage();
				SparseArray<JobListValue> jobListValueOfList = mPullToRefreshListViewJobResult.getJobListValueOfList();
				String url = null;
				String jobList = "";
				JSONArray jobListArray = null;
				JSONObject json = null;
				JSONObject jobListPageVo = null;
				int totalPage = 0;
				JobListValue jobListValue = null;

				// Falls back to a fixed default city when no GPS city is stored. The coordinates
				// come from the shared Assist fields as they stand.
				String city = SharedPreferencesUtil.getGPSCity(mActivity);
				if (city == null) {
					city = "深圳";
				}
				url = "http://www.jobhelper.example/mobile/getNearestJob?businessCity="
						+ LoadValueUtil.FieldToURLCode(city) + "&longitude=" + Assist.GPS_Longitude + "&latitude="
						+ Assist.GPS_Latitude + "&pageSize=" + LIST_SIZE + "&currentPage=" + currentPage;
				// Any network or JSON failure below, including a missing list or pageVO key, lands
				// in a catch and sets the crash flag.
				jobList = HttpUtil.getText(url);

				json = new JSONObject(jobList);

				// 总的list对象
				jobListArray = json.getJSONArray("list");

				// 分页信息
				jobListPageVo = json.getJSONObject("pageVO");
				// 获取分页信息中的总页数值
				totalPage = jobListPageVo.getInt("totalPage");

				length = jobListArray.length();

				// New items are keyed after the existing count. For example, with 20 jobs held, a
				// page of 20 fills keys 20 to 39.
				int listSize = jobListValueOfList.size();

				for (int i = 0; i < length; i++) {
					jobListValue = new JobListValue();
					jobListValue.setJobId(LoadValueUtil.ArrayToLongField(jobListArray, i, "id"));
					jobListValue.setJob(LoadValueUtil.ArrayToField(jobListArray, i, "jobName"));
					jobListValue.setSalary(String.format(strSalaryFormat,
							LoadValueUtil.ArrayToField(jobListArray, i, "minSalary"),
							LoadValueUtil.ArrayToField(jobListArray, i, "maxSalary")));
					jobListValue.setCompany(LoadValueUtil.ArrayToField(jobListArray, i, "businessName"));
					jobListValue.setImage(LoadValueUtil.ArrayToField(jobListArray, i, "businessCover"));
					jobListValue.setLocationToDistance(LoadValueUtil.ArrayToField(jobListArray, i, "businessArea"),
							LoadValueUtil.ArrayToDoubleField(jobListArray, i, "longitude"),
							LoadValueUtil.ArrayToDoubleField(jobListArray, i, "latitude"));
					jobListValue.setSignUpNumber(String.format(strSignUpNumberFormat,
							LoadValueUtil.ArrayToIntField(jobListArray, i, "entryNum")));
					jobListValue.setTrainId(LoadValueUtil.ArrayToLongField(jobListArray, i, "trainId"));//培训机构id
					// Both flags are true only when the field equals exactly 1.
					jobListValue.setIsBaoSong(LoadValueUtil.ArrayToIntField(jobListArray, i, "baoSong") == 1);
					jobListValue.setIsHot(LoadValueUtil.ArrayToIntField(jobListArray, i, "engageStatus") == 1);
					jobListValue.setWorkWeal(LoadValueUtil.Get3WorkWeal(LoadValueUtil.ArrayToField(jobListArray, i, "workWeal")));
					jobListValueOfList.put(listSize + i, jobListValue);
				}
				// The total is stored only after the whole page has parsed, so an exception keeps
				// the earlier total.
				mPullToRefreshListViewJobResult.setTotalPage(totalPage);
				mPullToRefreshListViewJobResult.setJobListValueOfList(jobListValueOfList);
			} catch (Exception e) {
				e.printStackTrace();
				isCrash = true;
			} catch (Error e) {
				e.printStackTrace();
				isCrash = true;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A crash is checked before the out-of-page and empty cases. An empty page shows no-data
		// and leaves the list as it was.
		if (!isCrash) {
			if (isOutOfPage) {
				ToastUtils.show(mActivity, R.string.no_more_data);
			} else if (length == 0) {
				ToastUtils.show(mActivity, R.string.no_data);
			} else {
				if (iPullToRefreshListView != null) {
					iPullToRefreshListView.updateListView(mPullToRefreshListViewJobResult);
				}
				// Dismisses the loading toast once the list has been given new rows.
				ToastUtils.cancel();
			}
		} else {
			// 失败的那一页下次重新加载
			if (!isUp) {
				// Only a pull-up steps the page back, since a pull-down always starts from page
				// one.
				mPullToRefreshListViewJobResult.setCurrentPage(mPullToRefreshListViewJobResult.getCurrentPage() - 1);
			}
			ToastUtils.show(mActivity, R.string.load_fail);
		}
		// Runs after every outcome, so the pull indicator stops even after a failure.
		if (iPullToRefreshListView != null) {
			iPullToRefreshListView.pullToRefreshListViewOnRefreshComplete();
		}
	}

}
