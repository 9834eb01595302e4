/*
 * Loads pages of system notices for a phone number as a background task and merges them into a
 * shared paging result object for a pull-to-refresh list. The constructor either resets the result
 * to page one with an empty list (pull-down) or lets the result object update its paging and
 * report whether pages ran out (pull-up). The background step reads the phone number from the
 * result object and makes no request without one. Otherwise it parses the list and the total page
 * count and appends entries after those already held. On the UI thread one toast is chosen by a
 * fixed order of checks, and the listener's refresh is ended last.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewNoticeSystemResult;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.TimeFormatUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.NoticeSystemListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadNoticeSystemListView extends AsyncTask<Void, Void, Void> {

	/**
	 * Page size in the request, and the capacity of the fresh list made on pull-down.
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
	 * 加载失败
	 */
	private boolean isFail = false;

	/**
	 * 手机号错误
	 */
	private boolean isPhoneNumberError = false;

	private final ILoadNoticeSystemListView iLoadNoticeSystemListView;
	private final Activity mActivity;
	/**
	 * Holds the phone number, page number, total pages and accumulated notices between tasks.
	 */
	private final PullToRefreshListViewNoticeSystemResult mPullToRefreshListViewNoticeSystemResult;

	/**
	 * @param activity
	 *            Activity
	 * @param iLoadNoticeSystemListView
	 *            ILoadNoticeSystemListView，PullToRefreshListView的接口
	 * @param pullToRefreshListViewNoticeSystemResult
	 *            PullToRefreshListViewNoticeSystemResult，用来传递数据，必须new出来，页数从一开始
	 * @param isHeaderShown
	 *            true：代表下拉，false：代表上拉
	 */
	public LoadNoticeSystemListView(Activity activity, ILoadNoticeSystemListView iLoadNoticeSystemListView,
			PullToRefreshListViewNoticeSystemResult pullToRefreshListViewNoticeSystemResult, boolean isHeaderShown) {
		mActivity = activity;
		this.iLoadNoticeSystemListView = iLoadNoticeSystemListView;
		mPullToRefreshListViewNoticeSystemResult = pullToRefreshListViewNoticeSystemResult;
		if (isHeaderShown) {
			// Pull-down starts over at page one with an empty list.
			mPullToRefreshListViewNoticeSystemResult.setCurrentPage(1);
			mPullToRefreshListViewNoticeSystemResult
					.setNoticeSystemListValueOfList(new SparseArray<NoticeSystemListValue>(LIST_SIZE));
		} else {
			// Pull-up lets the result object update its paging; a true return skips the request.
			isOutOfPage = mPullToRefreshListViewNoticeSystemResult.dealPagesData();
			isUp = false;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isOutOfPage) {
			ToastUtils.show(mActivity, R.string.later_on);
			// On pull-down the old rows are cleared before loading.
			if (isUp) {
				if (iLoadNoticeSystemListView != null) {
					iLoadNoticeSystemListView.clearListView();
				}
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isOutOfPage) {

			String phoneNumber = mPullToRefreshListViewNoticeSystemResult.getPhoneNumber();

			// A phone number that Constant.isNull rejects stops the request, and the phone-number
			// error toast follows.
			if (Constant.isNull(phoneNumber)) {
				isPhoneNumberError = true;
			} else {

				try {
					int currentPage = mPullToRefreshListViewNoticeSystemResult.getCurrentPage();
					SparseArray<NoticeSystemListValue> noticeSystemListValueOfList = mPullToRefreshListViewNoticeSystemResult
							.getNoticeSystemListValueOfList();

					String url = null;
					String noticeSystemList = "";
					JSONArray noticeSystemListArray = null;
					JSONObject json = null;
					JSONObject noticeSystemListPageVo = null;
					int totalPage = 0;
					NoticeSystemListValue noticeSystemListValue = null;

					// The phone number comes from the result object passed in by the caller.
					url = "http://www.jobhelper.example/mobile/getNoticeInfo" + "?phoneNumber=" + phoneNumber
							+ "&pageSize=" + LIST_SIZE + "&currentPage=" + currentPage;
					noticeSystemList = HttpUtil.getText(url);

					json = new JSONObject(noticeSystemList);

					// 总的list对象
					noticeSystemListArray = json.getJSONArray("list");

					// 分页信息
					noticeSystemListPageVo = json.getJSONObject("pageVO");
					// 获取分页信息中的总页数值
					totalPage = noticeSystemListPageVo.getInt("totalPage");

					TimeFormatUtil.getDate();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

					length = noticeSystemListArray.length();

					// Offset for appending. For example, 20 notices held plus a page of 20 fills
					// keys 20 to 39.
					int listSize = noticeSystemListValueOfList.size();

					for (int i = 0; i < length; i++) {
						noticeSystemListValue = new NoticeSystemListValue();
						// "createDate"中获取的是毫秒数值
						noticeSystemListValue.setTime(
								TimeFormatUtil.timeFormat(sdf.format(new Date(LoadValueUtil
										.ArrayToLongField(noticeSystemListArray, i, "createDate")))));
						noticeSystemListValue
								.setContent(LoadValueUtil.ArrayToField(noticeSystemListArray, i, "content"));
						// The business contact number is read from linkPhone, and the job id from
						// jobCode.
						noticeSystemListValue.setBusinessPhoneNumber(
								LoadValueUtil.ArrayToField(noticeSystemListArray, i, "linkPhone"));
						noticeSystemListValue
								.setJobId(LoadValueUtil.ArrayToLongField(noticeSystemListArray, i, "jobCode"));
						noticeSystemListValueOfList.put(listSize + i, noticeSystemListValue);
					}
					// Saved only once the whole page has parsed, so a failure keeps the earlier
					// total.
					mPullToRefreshListViewNoticeSystemResult.setTotalPage(totalPage);
					mPullToRefreshListViewNoticeSystemResult
							.setNoticeSystemListValueOfList(noticeSystemListValueOfList);
				} catch (Exception e) {
					e.printStackTrace();
					isFail = true;
				}
			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Order of checks: out of pages, missing phone number, failure, empty page, success. Only
		// one toast is shown.
		if (isOutOfPage) {
			ToastUtils.show(mActivity, R.string.no_more_data);
		} else if (isPhoneNumberError) {
			ToastUtils.show(mActivity, R.string.phone_number_error);
		} else if (isFail) {
			ToastUtils.show(mActivity, R.string.load_fail);
			if (!isUp) {
				// A failed pull-up steps the stored page number back by one. A failed pull-down
				// keeps page one.
				mPullToRefreshListViewNoticeSystemResult.setCurrentPage(mPullToRefreshListViewNoticeSystemResult.getCurrentPage() - 1);
			}
		} else if (length == 0) {
			ToastUtils.show(mActivity, R.string.no_data);
		} else {
			if (iLoadNoticeSystemListView != null) {
				iLoadNoticeSystemListView.updateListView(mPullToRefreshListViewNoticeSystemResult);
			}
			ToastUtils.cancel();
		}
		// Runs on every path, so the refresh indicator stops.
		if (iLoadNoticeSystemListView != null) {
			iLoadNoticeSystemListView.pullToRefreshListViewOnRefreshComplete();
		}
	}

	/**
	 * UI-thread callbacks: clear before a pull-down, update on success, and refresh-complete at
	 * the end.
	 */
	public interface ILoadNoticeSystemListView {

		void updateListView(PullToRefreshListViewNoticeSystemResult pullToRefreshListViewNoticeSystemResult);

		void pullToRefreshListViewOnRefreshComplete();

		void clearListView();
	}
}
