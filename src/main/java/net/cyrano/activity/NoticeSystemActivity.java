/*
 * Shows the system notice list and, after the user returns from a phone call started from that
 * list, asks for feedback on the job. LoadNoticeSystemListView fills the list through a callback
 * that stores and renders each new result. Pulling the header reloads the list from the start, and
 * pulling the footer loads more. The call callback records the job id and the time of the call.
 * onResume then inflates or re-shows a feedback overlay once more than 10 seconds have passed. Its
 * option buttons follow exclusivity rules, and the confirm button sends the chosen labels and free
 * text through PutJobFeedBack.
 */
package net.cyrano.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.R;
import net.cyrano.dialog.PhoneCallDialog;
import net.cyrano.load.LoadNoticeSystemListView;
import net.cyrano.load.PutJobFeedBack;
import net.cyrano.load.result.PullToRefreshListViewNoticeSystemResult;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.NotificationUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;

/**
 * <pre>
 * 系统通知
 * 1.加载系统通知列表
 * </pre>
 *
 */
public class NoticeSystemActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * <pre>
     * 下拉列表数据
     * </pre>
     */
    private PullToRefreshListViewNoticeSystemResult mPullToRefreshListViewNoticeSystemResult = null;
    /**
     * <pre>
     * 下拉列表控件
     * </pre>
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * <pre>
     * feedback view
     * </pre>
     */
    private View mViewFeedBack = null;

    /**
     * Selection flags for the five feedback options. They start, and are reset in onResume, with
     * only the "enough already" option set. When the overlay is first inflated, the button colors
     * come from the layout, because selectButton is not called on that path.
     */
    private boolean isItemEnoughAlready = true;
    private boolean isItemEnoughNo = false;
    private boolean isItemOnlyFemaleWorkers = false;
    private boolean isItemMaybeAnIntermediary = false;
    private boolean isItemPhoneIsNotConnected = false;

    private Button mButtonItemEnoughAlready = null;
    private Button mButtonItemEnoughNo = null;
    private Button mButtonItemOnlyFemaleWorkers = null;
    private Button mButtonItemMaybeAnIntermediary = null;
    private Button mButtonItemPhoneIsNotConnected = null;

    private EditText mEdittext = null;

    /**
     * Set by the call callback and cleared once onResume has handled it. mCallTime is the
     * wall-clock time of the call in milliseconds, and mJobId is the job that the submitted
     * feedback refers to.
     */
    private boolean isCall = false;
    private long mCallTime = 0;
    private long mJobId = 0;

    /**
     * Handed to the list result in onCreate. When it reports a call, the job id and time are kept
     * so that onResume can ask for feedback after the user comes back.
     */
    private PhoneCallDialog.IPhoneCallDialog iPhoneCallDialog = new PhoneCallDialog.IPhoneCallDialog() {

        @Override
        public void call(long jobId) {

            mJobId = jobId;

            isCall = true;
            mCallTime = System.currentTimeMillis();
        }
    };
    /**
     * <pre>
     * 下拉列表view响应
     * </pre>
     */
    private final LoadNoticeSystemListView.ILoadNoticeSystemListView iLoadNoticeSystemListView = new LoadNoticeSystemListView.ILoadNoticeSystemListView() {

        // Replaces the held result with the loader's result and renders it. Later loads read this
        // field, so they build on the new instance.
        @Override
        public void updateListView(PullToRefreshListViewNoticeSystemResult pullToRefreshListViewNoticeSystemResult) {

            mPullToRefreshListViewNoticeSystemResult = pullToRefreshListViewNoticeSystemResult;
            mPullToRefreshListViewNoticeSystemResult.updateView(NoticeSystemActivity.this, mPullToRefreshListView);
        }

        @Override
        public void pullToRefreshListViewOnRefreshComplete() {

            // The list may already have been nulled by onDestroy if a load finishes after the
            // activity is gone.
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void clearListView() {

            // Empties the adapter data and detaches the adapter, which leaves an empty list until
            // the next updateListView.
            if (mPullToRefreshListViewNoticeSystemResult != null) {
                mPullToRefreshListViewNoticeSystemResult.clearListAdapter();
            }
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.setAdapter(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_system);

        // Created before the first load, because loadNoticeSystemListView does nothing while this
        // field is null.
        mPullToRefreshListViewNoticeSystemResult = new PullToRefreshListViewNoticeSystemResult(this, iPhoneCallDialog);

        final TextView textview_title = (TextView) findViewById(R.id.textview_title);
        textview_title.setText(R.string.title_activity_notice_system);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.notice_system_pulltorefresh_listview);
        // BOTH enables the header pull and the footer pull. onRefresh tells them apart by which
        // one is shown: the header passes isReset true to reload from the start, and the footer
        // passes false to continue the list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                if (mPullToRefreshListView.isHeaderShown()) {
                    loadNoticeSystemListView(true);
                } else if (mPullToRefreshListView.isFooterShown()) {
                    loadNoticeSystemListView(false);
                }
            }
        });

        // The first load uses reset so the list starts from the beginning.
        loadNoticeSystemListView(true);

        // Opening this screen cancels all notifications and clears the two indicator flags below.
        NotificationUtil.cancelAll(this);

        // 清除通知图标
        SharedPreferencesUtil.setNoticeInterview(this, false);
        // 清除新消息图标
        SharedPreferencesUtil.setNewMessage(this, false);
    }

    /**
     * <pre>
     * 加载下拉列表
     * </pre>
     */
    private void loadNoticeSystemListView(boolean isReset) {
        // Skips the load when the result is null, for example after onDestroy has cleared it.
        if (mPullToRefreshListViewNoticeSystemResult != null) {
            new LoadNoticeSystemListView(this, iLoadNoticeSystemListView, mPullToRefreshListViewNoticeSystemResult, isReset).execute();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The feedback prompt needs a call and more than 10000 ms since it. For a call at time t,
        // a resume at t+12000 shows the overlay. A resume at t+5000 does nothing and leaves isCall
        // set, so a later resume past the mark still shows it.
        if (isCall && (System.currentTimeMillis() - mCallTime) > 10000) {//10秒

            if (mViewFeedBack == null) {

                // Inflated only once and laid over the existing content with addContentView using
                // Constant.L. Later prompts reuse it by switching its visibility.
                mViewFeedBack = LayoutInflater.from(this).inflate(R.layout.activity_notice_system_feedback, null);

                mButtonItemEnoughAlready = (Button) mViewFeedBack.findViewById(R.id.notice_system_feedback_button_item_enough_already);
                mButtonItemEnoughNo = (Button) mViewFeedBack.findViewById(R.id.notice_system_feedback_button_item_enough_no);
                mButtonItemOnlyFemaleWorkers = (Button) mViewFeedBack.findViewById(R.id.notice_system_feedback_button_item_only_female_workers);
                mButtonItemMaybeAnIntermediary = (Button) mViewFeedBack.findViewById(R.id.notice_system_feedback_button_item_maybe_an_intermediary);
                mButtonItemPhoneIsNotConnected = (Button) mViewFeedBack.findViewById(R.id.notice_system_feedback_button_item_phone_is_not_connected);

                mEdittext = (EditText) mViewFeedBack.findViewById(R.id.notice_system_feedback_edittext);

                this.addContentView(mViewFeedBack, Constant.L);
            } else {

                // Restores the default selection before the overlay is shown again. Each button is
                // repainted only when its flag actually changes.
                if (!isItemEnoughAlready) {
                    isItemEnoughAlready = true;
                    selectButton(mButtonItemEnoughAlready, isItemEnoughAlready);
                }
                if (isItemEnoughNo) {
                    isItemEnoughNo = false;
                    selectButton(mButtonItemEnoughNo, isItemEnoughNo);
                }
                if (isItemOnlyFemaleWorkers) {
                    isItemOnlyFemaleWorkers = false;
                    selectButton(mButtonItemOnlyFemaleWorkers, isItemOnlyFemaleWorkers);
                }
                if (isItemMaybeAnIntermediary) {
                    isItemMaybeAnIntermediary = false;
                    selectButton(mButtonItemMaybeAnIntermediary, isItemMaybeAnIntermediary);
                }
                if (isItemPhoneIsNotConnected) {
                    isItemPhoneIsNotConnected = false;
                    selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);
                }

                // 反馈
                mViewFeedBack.setVisibility(View.VISIBLE);
            }

            // Cleared so that each recorded call prompts for feedback only once.
            isCall = false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_back:// 返回

                finish();

                break;
            // Tapping the gray background or the close control hides the overlay without
            // submitting anything, and the current selections are kept.
            case R.id.gray_background:// 去掉灰色背景
            case R.id.notice_system_feedback_close:

                mViewFeedBack.setVisibility(View.INVISIBLE);

                break;
            case R.id.notice_system_feedback_button_item_enough_already:// 已招满

                // "Enough already" toggles on each tap. It turns off "enough no" and "phone not
                // connected", so at most one of the two "enough" options is selected.
                isItemEnoughAlready = !isItemEnoughAlready;
                selectButton(mButtonItemEnoughAlready, isItemEnoughAlready);

                if (isItemEnoughNo) {
                    isItemEnoughNo = false;
                    selectButton(mButtonItemEnoughNo, isItemEnoughNo);
                }
                if (isItemPhoneIsNotConnected) {
                    isItemPhoneIsNotConnected = false;
                    selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);
                }
                break;
            case R.id.notice_system_feedback_button_item_enough_no:// 未招满

                // Works like the "enough already" case, with the two "enough" options swapped.
                isItemEnoughNo = !isItemEnoughNo;
                selectButton(mButtonItemEnoughNo, isItemEnoughNo);

                if (isItemEnoughAlready) {
                    isItemEnoughAlready = false;
                    selectButton(mButtonItemEnoughAlready, isItemEnoughAlready);
                }
                if (isItemPhoneIsNotConnected) {
                    isItemPhoneIsNotConnected = false;
                    selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);
                }
                break;
            case R.id.notice_system_feedback_button_item_only_female_workers:// 只招女工

                // "Only female workers" can combine with either "enough" option. It only clears
                // "phone not connected".
                isItemOnlyFemaleWorkers = !isItemOnlyFemaleWorkers;
                selectButton(mButtonItemOnlyFemaleWorkers, isItemOnlyFemaleWorkers);

                if (isItemPhoneIsNotConnected) {
                    isItemPhoneIsNotConnected = false;
                    selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);
                }

                break;
            case R.id.notice_system_feedback_button_item_maybe_an_intermediary:// 可能是中介

                // "Maybe an intermediary" can combine with the other options except "phone not
                // connected", which it clears.
                isItemMaybeAnIntermediary = !isItemMaybeAnIntermediary;
                selectButton(mButtonItemMaybeAnIntermediary, isItemMaybeAnIntermediary);

                if (isItemPhoneIsNotConnected) {
                    isItemPhoneIsNotConnected = false;
                    selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);
                }
                break;
            case R.id.notice_system_feedback_button_item_phone_is_not_connected:// 电话打不通

                // "Phone not connected" clears all four other options. Selecting it therefore
                // leaves it as the only selection.
                isItemPhoneIsNotConnected = !isItemPhoneIsNotConnected;
                selectButton(mButtonItemPhoneIsNotConnected, isItemPhoneIsNotConnected);

                if (isItemEnoughAlready) {
                    isItemEnoughAlready = false;
                    selectButton(mButtonItemEnoughAlready, isItemEnoughAlready);
                }
                if (isItemEnoughNo) {
                    isItemEnoughNo = false;
                    selectButton(mButtonItemEnoughNo, isItemEnoughNo);
                }
                if (isItemOnlyFemaleWorkers) {
                    isItemOnlyFemaleWorkers = false;
                    selectButton(mButtonItemOnlyFemaleWorkers, isItemOnlyFemaleWorkers);
                }
                if (isItemMaybeAnIntermediary) {
                    isItemMaybeAnIntermediary = false;
                    selectButton(mButtonItemMaybeAnIntermediary, isItemMaybeAnIntermediary);
                }
                break;
            case R.id.notice_system_feedback_button: // 确定按钮

                // Each selected label is followed by a comma. For example, "enough no" plus
                // "intermediary" gives "A,B,", which becomes "A,B" once the last character is cut
                // off below.
                StringBuilder sb = new StringBuilder();

                if (isItemEnoughAlready) {
                    sb.append(getString(R.string.notice_system_feedback_item_enough_already)).append(",");
                }
                if (isItemEnoughNo) {
                    sb.append(getString(R.string.notice_system_feedback_item_enough_no)).append(",");
                }
                if (isItemOnlyFemaleWorkers) {
                    sb.append(getString(R.string.notice_system_feedback_item_only_female_workers)).append(",");
                }
                if (isItemMaybeAnIntermediary) {
                    sb.append(getString(R.string.notice_system_feedback_item_maybe_an_intermediary)).append(",");
                }
                if (isItemPhoneIsNotConnected) {
                    sb.append(getString(R.string.notice_system_feedback_item_phone_is_not_connected)).append(",");
                }

                String selectText = sb.toString();
                // With no option selected the builder is empty, and a toast asks the user to
                // choose one.
                if (Constant.isNull(selectText)) {
                    ToastUtils.show(this, R.string.notice_system_feedback_item_select_no);
                } else {
                    if (selectText.length() > 1) {
                        // Removes the trailing comma added after the last label.
                        selectText = selectText.substring(0, selectText.length() - 1);

                        // 隐藏View
                        mViewFeedBack.setVisibility(View.INVISIBLE);
                        // 提交反馈信息
                        new PutJobFeedBack(this, mJobId, mPullToRefreshListViewNoticeSystemResult.getPhoneNumber(), selectText,
                                mEdittext.getText().toString()).execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * <pre>
     * 设置按钮背景颜色
     * </pre>
     */
    private void selectButton(TextView textView, boolean isSelect) {

        // A selected button gets the main color with white text. An unselected button returns to
        // the item drawable with black text.
        if (isSelect) {
            textView.setBackgroundColor(ColorUtil.Main);
            textView.setTextColor(ColorUtil.White);
        } else {
            textView.setBackgroundResource(R.drawable.notice_system_item_background);
            textView.setTextColor(ColorUtil.Black);
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the list views and the result. Nulling the fields turns later loader callbacks
        // and loads into no-ops through their null checks.
        if (mPullToRefreshListView != null) {

            mPullToRefreshListView.removeAllViews();
            mPullToRefreshListView = null;
        }

        if (mPullToRefreshListViewNoticeSystemResult != null) {

            mPullToRefreshListViewNoticeSystemResult.clear();
            mPullToRefreshListViewNoticeSystemResult = null;
        }

        super.onDestroy();
    }
}
