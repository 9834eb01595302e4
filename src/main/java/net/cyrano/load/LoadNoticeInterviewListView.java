/*
 * Loads pages of interview notices as a background task and merges them into a shared paging
 * result object for a pull-to-refresh list. A pull-down resets the result to page one with an
 * empty list and clears the view. A pull-up asks the result object to update its paging and skips
 * the request when it reports no more pages. The background step fetches one page and reads the
 * list and the total page count. It turns each entry's millisecond timestamp into a formatted day
 * and appends entries after those already held. On the UI thread the task picks one toast and
 * update path, then ends the refresh through the listener when one is set.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewNoticeInterviewResult;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.TimeFormatUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.NoticeInterviewListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadNoticeInterviewListView extends AsyncTask<Void, Void, Void> {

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

	private final ILoadNoticeInterviewListView iLoadNoticeInterviewListView;
	private final Activity mActivity;
	/**
	 * Carries the page number, total pages and accumulated notices from one task to the next.
	 */
	private final PullToRefreshListViewNoticeInterviewResult mPullToRefreshListViewNoticeInterviewResult;

	/**
	 * @param activity
	 *            Activity
	 * @param iLoadNoticeInterviewListView
	 *            ILoadNoticeInterviewListView，PullToRefreshListView的接口
	 * @param pullToRefreshListViewNoticeInterviewResult
	 *            PullToRefreshListViewNoticeInterviewResult，用来传递数据，必须new出来，页数从一开始
	 * @param isHeaderShown
	 *            true：代表下拉，false：代表上拉
	 */
	public LoadNoticeInterviewListView(Activity activity, ILoadNoticeInterviewListView iLoadNoticeInterviewListView,
			PullToRefreshListViewNoticeInterviewResult pullToRefreshListViewNoticeInterviewResult,
			boolean isHeaderShown) {
		mActivity = activity;
		this.iLoadNoticeInterviewListView = iLoadNoticeInterviewListView;
		mPullToRefreshListViewNoticeInterviewResult = pullToRefreshListViewNoticeInterviewResult;
		if (isHeaderShown) {
			// Pull-down starts over at page one with an empty list.
			mPullToRefreshListViewNoticeInterviewResult.setCurrentPage(1);
			mPullToRefreshListViewNoticeInterviewResult
					.setNoticeInterviewListValueOfList(new SparseArray<NoticeInterviewListValue>(LIST_SIZE));
		} else {
			// Pull-up leaves paging to the result object; a true return means no request is made.
			isOutOfPage = mPullToRefreshListViewNoticeInterviewResult.dealPagesData();
			isUp = false;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isOutOfPage) {
			ToastUtils.show(mActivity, R.string.later_on);
			// Old rows are cleared only for a pull-down, before the new page arrives.
			if (isUp) {
				if (iLoadNoticeInterviewListView != null) {
					iLoadNoticeInterviewListView.clearListView();
				}
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isOutOfPage) {

			try {
				int currentPage = mPullToRefreshListViewNoticeInterviewResult.getCurrentPage();
				SparseArray<NoticeInterviewListValue> interviewNoticeListValueOfList = mPullToRefreshListViewNoticeInterviewResult
						.getNoticeInterviewListValueOfList();

				String url = null;
				String interviewNoticeList = "";
				JSONArray interviewNoticeListArray = null;
				JSONObject json = null;
				JSONObject interviewNoticeListPageVo = null;
				int totalPage = 0;
				NoticeInterviewListValue noticeInterviewListValue = null;

				// Only the page size and page number are sent; no user value is part of the query.
				url = "http://www.jobhelper.example/mobile/interviewInviteList" + "?pageSize=" + LIST_SIZE
						+ "&currentPage=" + currentPage;
				interviewNoticeList = HttpUtil.getText(url);

				json = new JSONObject(interviewNoticeList);

				// 总的list对象
				interviewNoticeListArray = json.getJSONArray("list");

				// 分页信息
				interviewNoticeListPageVo = json.getJSONObject("pageVO");
				// 获取分页信息中的总页数值
				totalPage = interviewNoticeListPageVo.getInt("totalPage");

				TimeFormatUtil.getDate();
				// Day pattern that turns the updatedDate milliseconds into a date string, which
				// TimeFormatUtil.timeFormat then reworks.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				length = interviewNoticeListArray.length();

				// Offset for appending. For example, with 40 notices held, a page of 15 takes keys
				// 40 to 54.
				int listSize = interviewNoticeListValueOfList.size();

				for (int i = 0; i < length; i++) {
					noticeInterviewListValue = new NoticeInterviewListValue();
					// The job id is read from the jobCode field.
					noticeInterviewListValue.setJobId(
							LoadValueUtil.ArrayToLongField(interviewNoticeListArray, i, "jobCode"));
					noticeInterviewListValue
							.setTitle(LoadValueUtil.ArrayToField(interviewNoticeListArray, i, "pushTitle"));
					noticeInterviewListValue
							.setTime(TimeFormatUtil.timeFormat(sdf.format(new Date(LoadValueUtil.ArrayToLongField(
									interviewNoticeListArray, i, "updatedDate")))));
					noticeInterviewListValue
							.setContent(LoadValueUtil.ArrayToField(interviewNoticeListArray, i, "pushReason"));
					noticeInterviewListValue
							.setPushType(LoadValueUtil.ArrayToIntField(interviewNoticeListArray, i, "pushType"));
					noticeInterviewListValue
							.setImage(LoadValueUtil.ArrayToField(interviewNoticeListArray, i, "businessCover"));
					interviewNoticeListValueOfList.put(listSize + i, noticeInterviewListValue);
				}
				// Written back only after every entry has parsed, so an exception keeps the
				// previous total.
				mPullToRefreshListViewNoticeInterviewResult.setTotalPage(totalPage);
				mPullToRefreshListViewNoticeInterviewResult
						.setNoticeInterviewListValueOfList(interviewNoticeListValueOfList);
			} catch (Exception e) {
				e.printStackTrace();
				isFail = true;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Checks run in this order: out of pages, failure, empty page, then success. Only one
		// toast is shown.
		if (isOutOfPage) {
			ToastUtils.show(mActivity, R.string.no_more_data);
		} else if (isFail) {
			ToastUtils.show(mActivity, R.string.load_fail);
			if (!isUp) {
				// A failed pull-up steps the stored page number back by one. A failed pull-down
				// keeps page one.
				mPullToRefreshListViewNoticeInterviewResult.setCurrentPage(mPullToRefreshListViewNoticeInterviewResult.getCurrentPage() - 1);
			}
		} else if (length == 0) {
			// An empty page leaves the list as it was, apart from the clear already done for a
			// pull-down.
			ToastUtils.show(mActivity, R.string.no_data);
		} else {
			if (iLoadNoticeInterviewListView != null) {
				iLoadNoticeInterviewListView.updateListView(mPullToRefreshListViewNoticeInterviewResult);
			}
			ToastUtils.cancel();
		}
		// Runs on every path, so the pull indicator stops even after a failure.
		if (iLoadNoticeInterviewListView != null) {
			iLoadNoticeInterviewListView.pullToRefreshListViewOnRefreshComplete();
		}
	}

	/**
	 * Callbacks made on the UI thread: clear before a pull-down, update on success, and
	 * refresh-complete at the end.
	 */
	public interface ILoadNoticeInterviewListView {

		void updateListView(PullToRefreshListViewNoticeInterviewResult pullToRefreshListViewNoticeInterviewResult);

		void pullToRefreshListViewOnRefreshComplete();

		void clearListView();
	}
}
