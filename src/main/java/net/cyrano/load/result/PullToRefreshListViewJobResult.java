/*
 * Holds the job rows for a paged position list as a SparseArray and shows them in a
 * pull-to-refresh list via a JobListViewAdapter. updateView creates and attaches the adapter on
 * its first call and later reuses it with setData and a change notification; clearListAdapter
 * drops just the adapter, so the next updateView rebuilds it from the kept rows.
 */
package net.cyrano.load.result;

import android.app.Activity;
import android.util.SparseArray;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.value.JobListValue;
import net.cyrano.view.adapter.JobListViewAdapter;

public class PullToRefreshListViewJobResult extends PagesResult {

	// 查询职位列表
	private SparseArray<JobListValue> jobListValueOfList = null;
	private JobListViewAdapter jobListViewAdapter = null;

	@Override
	public boolean isNotNull() {
		if (jobListValueOfList != null) {
			return true;
		} else {
			return false;
		}
	}

	public long getJobListValueOfListToJobId(int position) {
		// Looks up by SparseArray key; an absent key yields a null entry and a
		// NullPointerException here, as do the other two lookups.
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
			jobListViewAdapter = new JobListViewAdapter(activity,
					jobListValueOfList);
			if (listView != null) {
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
			// Empties the same array that was passed to setJobListValueOfList, not a copy.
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
