/*
 * Keeps one set of job rows keyed in a SparseArray and binds it to a pull-to-refresh list through
 * a FindJobListViewAdapter. Callers set the array, then call updateView, which builds and attaches
 * the adapter once and afterwards only pushes new data into it; clear drops both, clearListAdapter
 * only the adapter.
 */
package net.cyrano.load.result;

import android.app.Activity;
import android.util.SparseArray;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.value.JobListValue;
import net.cyrano.view.adapter.FindJobListViewAdapter;

public class PullToRefreshListViewFindJobResult extends PagesResult {

	// 查询招聘列表
	private SparseArray<JobListValue> jobListValueOfList = null;
	private FindJobListViewAdapter jobListViewAdapter = null;

	@Override
	public boolean isNotNull() {
		if (jobListValueOfList != null) {
			return true;
		} else {
			return false;
		}
	}

	public long getJobListValueOfListToJobId(int position) {
		// position is used as a SparseArray key, not an index; a missing key or an unset array
		// makes this throw NullPointerException, and the same holds for the two lookups below.
		return jobListValueOfList.get(position).getJobId();
	}

	public long getJobListValueOfListToTrainId(int position) {
		return jobListValueOfList.get(position).getTrainId();
	}

	// 是否是报送工作
	public boolean getJobListValueOfListToIsBaoSong(int position) {
		return jobListValueOfList.get(position).isBaoSong();
	}

	public void setJobListValueOfList(
			SparseArray<JobListValue> jobListValueOfList) {
		this.jobListValueOfList = jobListValueOfList;
	}

	public SparseArray<JobListValue> getJobListValueOfList() {
		return jobListValueOfList;
	}

	@Override
	public void updateView(Activity activity, PullToRefreshListView listView) {
		if (jobListViewAdapter == null) {
			jobListViewAdapter = new FindJobListViewAdapter(activity,
					jobListValueOfList);
			if (listView != null) {
				// Attaching happens only on the call that creates the adapter.
				listView.setAdapter(jobListViewAdapter);
			}
		} else {
			jobListViewAdapter.setData(jobListValueOfList);
			jobListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		if (jobListViewAdapter != null) {
			jobListViewAdapter.destroy();
			jobListViewAdapter = null;
		}
		if (jobListValueOfList != null) {
			// The setter stores the caller's array itself, so this also empties it for the caller.
			jobListValueOfList.clear();
			jobListValueOfList = null;
		}
	}

	@Override
	public void clearListAdapter() {
		if (jobListViewAdapter != null) {
			jobListViewAdapter.destroy();
			jobListViewAdapter = null;
		}
	}

}
