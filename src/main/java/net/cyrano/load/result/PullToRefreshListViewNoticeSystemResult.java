/*
 * Holds system notices for a paged list and binds them to a pull-to-refresh list through a
 * NoticeSystemListViewAdapter, which also gets the phone-call dialog callback given at
 * construction. The user's phone number is fixed when the object is built and exposed by
 * getPhoneNumber. updateView creates and attaches the adapter once and then only feeds it new
 * data; clear drops adapter and notices, clearListAdapter only the adapter.
 */
package net.cyrano.load.result;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.dialog.PhoneCallDialog;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.value.NoticeSystemListValue;
import net.cyrano.view.adapter.NoticeSystemListViewAdapter;

public class PullToRefreshListViewNoticeSystemResult extends PagesResult {

	// 查询系统通知列表
	private SparseArray<NoticeSystemListValue> noticeSystemListValueOfList = null;
	private NoticeSystemListViewAdapter noticeSystemListViewAdapter = null;
	/**
	 * Starts empty and is replaced in the constructor by one of two sources.
	 */
	private String phoneNumber = "";
	private PhoneCallDialog.IPhoneCallDialog iPhoneCallDialog = null;

	public PullToRefreshListViewNoticeSystemResult(Context context,
			PhoneCallDialog.IPhoneCallDialog iPhoneCallDialog) {
		super();
		// Prefers the number on Assist.USERVALUE when that value exists and Constant.isNotNull
		// accepts its number; otherwise falls back to the one read from SharedPreferencesUtil for
		// this context.
		if (Assist.USERVALUE != null
				&& Constant.isNotNull(Assist.USERVALUE.getPhoneNumber())) {
			this.phoneNumber = Assist.USERVALUE.getPhoneNumber();
		} else {
			this.phoneNumber = SharedPreferencesUtil.getPhoneNumber(context);
		}
		this.iPhoneCallDialog = iPhoneCallDialog;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	@Override
	public boolean isNotNull() {
		if (noticeSystemListValueOfList != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setNoticeSystemListValueOfList(
			SparseArray<NoticeSystemListValue> noticeSystemListValueOfList) {
		this.noticeSystemListValueOfList = noticeSystemListValueOfList;
	}

	public SparseArray<NoticeSystemListValue> getNoticeSystemListValueOfList() {
		return noticeSystemListValueOfList;
	}

	@Override
	public void updateView(Activity activity, PullToRefreshListView listView) {
		if (this.noticeSystemListViewAdapter == null) {
			// The dialog callback reaches the adapter only here, on creation; a later setData call
			// does not pass it again.
			this.noticeSystemListViewAdapter = new NoticeSystemListViewAdapter(
					activity, this.noticeSystemListValueOfList,
					this.iPhoneCallDialog);
			if (listView != null) {
				listView.setAdapter(this.noticeSystemListViewAdapter);
			}
		} else {
			this.noticeSystemListViewAdapter
					.setData(this.noticeSystemListValueOfList);
			this.noticeSystemListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clear() {
		if (noticeSystemListViewAdapter != null) {
			this.noticeSystemListViewAdapter.destroy();
			this.noticeSystemListViewAdapter = null;
		}
		if (noticeSystemListValueOfList != null) {
			this.noticeSystemListValueOfList.clear();
			this.noticeSystemListValueOfList = null;
		}
	}

	@Override
	public void clearListAdapter() {
		if (noticeSystemListViewAdapter != null) {
			this.noticeSystemListViewAdapter.destroy();
			this.noticeSystemListViewAdapter = null;
		}
	}

}
