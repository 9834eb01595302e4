/*
 * Carries interview notices for a paged list in a SparseArray and drives a
 * NoticeInterviewListViewAdapter on a pull-to-refresh list. A loader sets the array and calls
 * updateView, which creates the adapter the first time and refreshes it afterwards; clear releases
 * adapter and data, while clearListAdapter keeps the data for a later rebuild.
 */
package net.cyrano.load.result;

import android.app.Activity;
import android.util.SparseArray;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.value.NoticeInterviewListValue;
import net.cyrano.view.adapter.NoticeInterviewListViewAdapter;

public class PullToRefreshListViewNoticeInterviewResult extends PagesResult {

	// 查询面试通知列表
	private SparseArray<NoticeInterviewListValue> noticeInterviewListValueOfList = null;
	private NoticeInterviewListViewAdapter noticeInterviewListViewAdapter = null;

	@Override
	public boolean isNotNull() {
		if (noticeInterviewListValueOfList != null) {
			return true;
		} else {
			return false;
		}
	}

	public NoticeInterviewListValue getInterviewNoticeValue(int position) {
		NoticeInterviewListValue value = null;
		// Returns null rather than throwing: an absent key makes SparseArray.get return null, and
		// an unset array throws NullPointerException, which is caught and printed.
		try {
			value = this.noticeInterviewListValueOfList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public void setNoticeInterviewListValueOfList(
			SparseArray<NoticeInterviewListValue> noticeInterviewListValueOfList) {
		this.noticeInterviewListValueOfList = noticeInterviewListValueOfList;
	}

	public SparseArray<NoticeInterviewListValue> getNoticeInterviewListValueOfList() {
		return noticeInterviewListValueOfList;
	}

	@Override
	public void updateView(Activity activity, PullToRefreshListView listView) {
		if (this.noticeInterviewListViewAdapter == null) {
			this.noticeInterviewListViewAdapter = new NoticeInterviewListViewAdapter(
					activity, this.noticeInterviewListValueOfList);
			if (listView != null) {
				// Only the creating call attaches the adapter; later calls just swap data and
				// notify.
				listView.setAdapter(noticeInterviewListViewAdapter);
			}
		} else {
			noticeInterviewListViewAdapter
					.setData(this.noticeInterviewListValueOfList);
			noticeInterviewListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		if (noticeInterviewListViewAdapter != null) {
			noticeInterviewListViewAdapter.destroy();
			noticeInterviewListViewAdapter = null;
		}
		if (noticeInterviewListValueOfList != null) {
			// This empties the caller's own array, since the setter keeps the reference.
			noticeInterviewListValueOfList.clear();
			noticeInterviewListValueOfList = null;
		}
	}

	@Override
	public void clearListAdapter() {
		if (noticeInterviewListViewAdapter != null) {
			noticeInterviewListViewAdapter.destroy();
			noticeInterviewListViewAdapter = null;
		}
	}

}
