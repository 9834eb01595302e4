/*
 * Shows interview notices in a pull-to-refresh list, with the latest system message in the header.
 * onResume reloads the newest notices and, when the user is logged in, the system message brief.
 * Pulling down loads newer notices and pulling up loads older ones. LoadNoticeInterviewListView
 * reports back through iLoadNoticeInterviewListView, which replaces the result holder that item
 * clicks and onDestroy read from. Tapping a notice opens the job detail or the straight-in detail
 * screen depending on its push type.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.R;
import net.cyrano.load.LoadNoticeInterviewListView;
import net.cyrano.load.LoadNoticeSystemBrief;
import net.cyrano.load.result.PullToRefreshListViewNoticeInterviewResult;
import net.cyrano.util.Assist;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.NoticeInterviewListValue;
import net.cyrano.value.NoticeSystemListValue;

/**
 * 主界面 / 新消息 / 面邀通知
 * 
 */
public class MainNewMessageInterviewNoticeActivity extends SwipeBackActivity implements View.OnClickListener
{
	/**
	 * Assigned in onCreate; the loader callbacks null-check it before use.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 面邀通知数据
	 */
	private PullToRefreshListViewNoticeInterviewResult mPullToRefreshListViewNoticeInterviewResult = new PullToRefreshListViewNoticeInterviewResult();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new_message_interview_notice);

		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText(R.string.title_activity_main_new_message_interview_notice);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.interview_notice_pulltorefresh_listview);
		// BOTH enables pulling at the top (header) and at the bottom (footer); onRefresh tells the
		// two apart.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					// List positions run one ahead of the result's indexes, so tapping position 1
					// reads index 0.
					NoticeInterviewListValue noticeInterviewListValue = mPullToRefreshListViewNoticeInterviewResult
							.getInterviewNoticeValue(position - 1);
					if (noticeInterviewListValue != null)
					{
						// Push type 0 opens job detail under JOB_ID and type 1 opens straight-in
						// detail under STRAIGHT_IN_ID. Both read getJobId, and any other type does
						// nothing.
						switch (noticeInterviewListValue.getPushType())
						{
						case 0:
							startActivity(new Intent(MainNewMessageInterviewNoticeActivity.this,
									JobDetailActivity.class).putExtra("JOB_ID", noticeInterviewListValue
									.getJobId()));
							break;
						case 1:
							startActivity(new Intent(MainNewMessageInterviewNoticeActivity.this,
									StraightInDetailActivity.class).putExtra("STRAIGHT_IN_ID",
									noticeInterviewListValue.getJobId()));
							break;

						default:
							break;
						}
					}
				}
				catch (NumberFormatException e)
				{
					// If a NumberFormatException is raised while reading the notice, the tap is
					// only logged and nothing opens.
					e.printStackTrace();
				}
			}
		});
		// 刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The header gives the newest notices and the footer gives older ones. If neither
				// is shown, no load starts and the refresh indicator is not completed here.
				if (mPullToRefreshListView.isHeaderShown())
				{// 加载最新
					loadNoticeInterviewListView(true);
				}
				else if (mPullToRefreshListView.isFooterShown())
				{// 加载更早的
					loadNoticeInterviewListView(false);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// 加载 面邀通知列表
		loadNoticeInterviewListView(true);

		// The system message brief is fetched only when the user is logged in; otherwise the
		// header keeps its layout text.
		if (Assist.isLogin)
		{
			new LoadNoticeSystemBrief(iLoadNoticeSystemListView).execute();
		}
	}

	/**
	 * Looks up the header views on each call and writes the message content and time into them.
	 */
	private final LoadNoticeSystemBrief.ILoadNoticeSystemListView iLoadNoticeSystemListView = new LoadNoticeSystemBrief.ILoadNoticeSystemListView()
	{
		@Override
		public void loadSuccess(NoticeSystemListValue noticeSystemListValue)
		{
			TextView textView = null;
			// 系统消息标题
			textView = (TextView) findViewById(R.id.interview_notice_textview_message_in_title);
			textView.setText(noticeSystemListValue.getContent());
			textView = (TextView) findViewById(R.id.interview_notice_textview_message_in_time);
			textView.setText(noticeSystemListValue.getTime());
		}
	};

	/**
	 * 加载 面邀通知列表
	 * 
	 * @param isHeaderShown
	 */
	private void loadNoticeInterviewListView(boolean isHeaderShown)
	{
		// Passes in the current result holder, so the loader works from the data already shown,
		// whether it loads newer or older notices.
		new LoadNoticeInterviewListView(this, iLoadNoticeInterviewListView,
				mPullToRefreshListViewNoticeInterviewResult, isHeaderShown).execute();
	}

	private final LoadNoticeInterviewListView.ILoadNoticeInterviewListView iLoadNoticeInterviewListView = new LoadNoticeInterviewListView.ILoadNoticeInterviewListView()
	{
		@Override
		public void clearListView()
		{
			// Empties the held data and detaches the adapter, so the list shows nothing until
			// updateListView supplies new data.
			mPullToRefreshListViewNoticeInterviewResult.clearListAdapter();
			if (mPullToRefreshListView != null)
			{
				mPullToRefreshListView.setAdapter(null);
			}
		}

		@Override
		public void updateListView(PullToRefreshListViewNoticeInterviewResult pullToRefreshListViewNoticeInterviewResult)
		{
			// Replacing the holder means later item clicks and onDestroy use the loader's latest
			// result.
			mPullToRefreshListViewNoticeInterviewResult = pullToRefreshListViewNoticeInterviewResult;
			mPullToRefreshListViewNoticeInterviewResult.updateView(MainNewMessageInterviewNoticeActivity.this,
					mPullToRefreshListView);
		}

		@Override
		public void pullToRefreshListViewOnRefreshComplete()
		{
			if (mPullToRefreshListView != null)
			{
				// Hides the pull indicator after a load, whatever the outcome.
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_back:
			finish();
			break;

		// Logged-in users open the system notices. Others see a hint and go to register with the
		// flag false, so leaving register does not go to the main screen.
		case R.id.interview_notice_linearlayout_message_in:
			if (Assist.isLogin)
			{
				startActivity(new Intent(this, NoticeSystemActivity.class));
			}
			else
			{
				ToastUtils.show(this, R.string.notice_system_login_hint);
				startActivity(new Intent(MainNewMessageInterviewNoticeActivity.this, RegisterActivity.class).putExtra(
						"isSuccessToMainActivity", false));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears whichever result holder was current when the activity is destroyed.
		mPullToRefreshListViewNoticeInterviewResult.clear();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}
}
