/*
 * Pages through all legal consultation questions for a pull-to-refresh list, sharing a
 * PullToRefreshListViewQuestionResult that holds the current page, total pages and accumulated
 * rows across tasks. The constructor picks the mode: a header pull resets to page 1 with an empty
 * list, while a footer pull lets dealPagesData update the page and report whether it passed the
 * total. The background step appends the fetched page to the shared SparseArray. onPostExecute
 * reports no more data, failure, empty or success, and always ends the refresh animation.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.load.result.PullToRefreshListViewQuestionResult;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.LegalConsultationListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLegalConsultationAllQuestionListView extends AsyncTask<Void, Void, Void> {

	/**
	 * Page size sent to the server, also used as the initial capacity of a fresh list.
	 */
	private static final int LIST_SIZE = 20;
	private final Activity mActivity;
	private final PullToRefreshListViewQuestionResult mPullToRefreshListViewQuestionResult;
	private final ILoadLegalConsultationAllQuestionListView iLoadLegalConsultationAllQuestionListView;
	
	private final String strCommentCountFormat;
	/**
	 * Row count of the last fetched page; 0 means the page was empty, and nothing is pushed to the
	 * view.
	 */
	private int length = 0;
	/**
	 * True for a header (top) refresh and set to false in the constructor for footer loads; only
	 * footer failures roll the page back.
	 */
	private boolean isUp = true;
	/**
	 * When set, onPreExecute and doInBackground do nothing, and onPostExecute only shows the
	 * no-more-data toast.
	 */
	private boolean isOutOfPage = false;
	private boolean isFail = false;
	
	public LoadLegalConsultationAllQuestionListView(Activity activity, 
			ILoadLegalConsultationAllQuestionListView iLoadLegalConsultationAllQuestionListView, 
			PullToRefreshListViewQuestionResult mPullToRefreshListViewQuestionResult, 
			boolean isHeaderShown) {
		this.mActivity = activity;
		this.iLoadLegalConsultationAllQuestionListView = iLoadLegalConsultationAllQuestionListView;
		this.mPullToRefreshListViewQuestionResult = mPullToRefreshListViewQuestionResult;
		
		// 设置Update计数模板
		strCommentCountFormat = this.mActivity.getResources().getString(R.string.legal_consultation_question_listview_comment_count);
		
		// 如果是向上刷新，则将当前页设置为第一页，并清空List
		if(isHeaderShown){
			// 如果是首次联网，则设置成首页
			mPullToRefreshListViewQuestionResult.setCurrentPage(1);
			// 将法律列表清空
			mPullToRefreshListViewQuestionResult.setLegalConsultationListValueOfList(new SparseArray<LegalConsultationListValue>(LIST_SIZE));
		} else {
			// 如果不是首次联网，是向下滑动刷新，处理currentPage的变化，查看是否越过totalPage
			this.isOutOfPage = mPullToRefreshListViewQuestionResult.dealPagesData();
			// 设置为不是UP刷新
			this.isUp  = false;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!isOutOfPage){
			// Waiting toast; on success ToastUtils.cancel dismisses it.
			ToastUtils.show(mActivity, R.string.later_on);
			if(isUp && iLoadLegalConsultationAllQuestionListView != null){
				// On a top refresh the screen is cleared before the fetch, matching the shared
				// list that the constructor already reset.
				iLoadLegalConsultationAllQuestionListView.clearListView();
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(!isOutOfPage){
			try {
				// 获取当前页
				int currentPage = mPullToRefreshListViewQuestionResult.getCurrentPage();
				SparseArray<LegalConsultationListValue> legalConsultationListValueOfList =  mPullToRefreshListViewQuestionResult.getLegalConsultationListValueOfList();
				
				// 获取问题列表值
				String json = HttpUtil.getText("http://www.workhelp.example/mobile/getAllIssues?pageSize="+LIST_SIZE+"&currentPage="+currentPage);
				// 将json转换成对象
				JSONObject obj = new JSONObject(json);
				// getJSONArray and getJSONObject throw when these keys are missing, which sets
				// isFail.
				JSONArray array = obj.getJSONArray("list");
				// 获取分页信息，总页数
				int totalPage = obj.getJSONObject("pageVO").getInt("totalPage");
				// 转换格式模板
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// 获取数组长度，检查数组是否为空用
				length = array.length();
				
				// 记录legalConsultationListValueOfList的当前长度
				int listSize = legalConsultationListValueOfList.size();
				
				// 添加到List中
				for(int i = 0 ; i < length; i++){
					// Keys continue from the list size taken before this page. With 20 rows
					// already held, the page's rows go under keys 20 to 39 in order.
					LegalConsultationListValue legalConsultationListValue = new LegalConsultationListValue();
					legalConsultationListValue.setId(LoadValueUtil.ArrayToLongField(array, i, "id"));
					// Type 2 marks these as list rows, distinct from the 0 and 1 the detail loader
					// uses for the question and the answer.
					legalConsultationListValue.setType(2);
					legalConsultationListValue.setTitle(LoadValueUtil.ArrayToField(array, i, "issueTitle"));
					legalConsultationListValue.setTime(sdf.format(new Date(LoadValueUtil.ArrayToLongField(array, i, "createDate"))));
					legalConsultationListValue.setContent(LoadValueUtil.ArrayToField(array, i, "content"));
					legalConsultationListValue.setImage(LoadValueUtil.ArrayToField(array, i, "userImg"));
					// 获取对此问题的回复数
					int commentCount = LoadValueUtil.ArrayToIntField(array, i, "commentCount");
					// A row with no comments gets no count text; a count of 3 fills the format's
					// slot with 3.
					if(commentCount > 0){
						legalConsultationListValue.setUpdateCount(String.format(strCommentCountFormat, commentCount));
					}
					// 将获取到的值记录
					legalConsultationListValueOfList.put(listSize+i, legalConsultationListValue);
				}
				// 设置总页数
				mPullToRefreshListViewQuestionResult.setTotalPage(totalPage);
				// 记录这次循环的结果
				mPullToRefreshListViewQuestionResult.setLegalConsultationListValueOfList(legalConsultationListValueOfList);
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
		// 如果是上拉刷新时，已经没有更多，弹出Toast提醒
		if(isOutOfPage)
			ToastUtils.show(mActivity, R.string.no_more_data);
		// 加载失败时提示出来，上拉时退回到这一页
		else if(isFail){
			ToastUtils.show(mActivity, R.string.load_fail);
			// A failed footer load steps the page back by one, so the next pull requests the same
			// page again.
			if(!isUp)
				mPullToRefreshListViewQuestionResult.setCurrentPage(mPullToRefreshListViewQuestionResult.getCurrentPage() - 1);
		}
		// 否则更新UI,并且关闭PullToRefresh动画
		else{
			// 如果是空，提示出来
			if(length == 0){
				ToastUtils.show(mActivity, R.string.no_data);
			}
			// 如果不是空，就把资源更新到ListView并通知adapter更新数据
			else{
				if(iLoadLegalConsultationAllQuestionListView != null)
					iLoadLegalConsultationAllQuestionListView.updateListView(mPullToRefreshListViewQuestionResult);
				ToastUtils.cancel();
			}
		}
		// 关闭PullToRefresh动画
		if(iLoadLegalConsultationAllQuestionListView!= null)
			iLoadLegalConsultationAllQuestionListView.pullToRefreshListViewOnRefreshComplete();
	}
	
	/**
	 * 
	 * 刷新ListView接口
	 * 
	 *
	 */
	public interface ILoadLegalConsultationAllQuestionListView{
		/**
		 * Receives the shared result holding every row loaded so far, not only the newest page.
		 */
		public void updateListView(PullToRefreshListViewQuestionResult pullToRefreshListViewQuestionResult);
		public void pullToRefreshListViewOnRefreshComplete();
		public void clearListView();
	}
}
