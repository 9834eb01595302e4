/*
 * Shows the job applications of the current user and reloads them from LoadMyApplicaton, keyed by
 * the user's phone number, each time the screen resumes. The loader's callback stores the result
 * and creates the list adapter once, then feeds it new data on later loads. Tapping a row opens
 * JobDetailActivity for that job. onDestroy releases the list view, the adapter and the data, and
 * the callback checks mListView to ignore results that arrive after that.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.load.LoadMyApplicaton;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.value.JobListValue;
import net.cyrano.view.adapter.JobListViewAdapter;

public class UserCenterMyApplicationActivity extends SwipeBackActivity
        implements View.OnClickListener {

    /**
     * Latest result from the loader; onItemClick reads it with the row position used as the key.
     */
    private SparseArray<JobListValue> mJobListValueOfList;
    // listview控件
    private ListView mListView;
    // listview的适配器
    private JobListViewAdapter mListViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_my_application);

        TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewTitle
                .setText(R.string.title_activity_user_center_my_application);
        // 初始化布局
        mListView = (ListView) findViewById(R.id.main_user_center_my_application_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(UserCenterMyApplicationActivity.this, JobDetailActivity.class);
                // The row position is used as the SparseArray key, so the loader's data has to be
                // keyed by display position.
                intent.putExtra("JOB_ID", mJobListValueOfList.get(position).getJobId());
                intent.putExtra("MY_APPLICATION_DELETE_JOB", Constant.MY_APPLICATION_DELETE_JOB);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list after returning from the detail screen, where
        // the application may have been deleted.
        loadMyApplicaton();
    }

    @Override
    protected void onDestroy() {
        // 释放局部变量内存
        if (mListView != null) {
            mListView.removeAllViewsInLayout();
            mListView = null;
        }
        if (mListViewAdapter != null) {
            mListViewAdapter.destroy();
            mListViewAdapter = null;
        }
        if (mJobListValueOfList != null) {
            mJobListValueOfList.clear();
            mJobListValueOfList = null;
        }
        super.onDestroy();
    }

    private final LoadMyApplicaton.ILoadMyApplicaton iLoadMyApplicaton = new LoadMyApplicaton.ILoadMyApplicaton() {

        @Override
        public void updateListView(SparseArray<JobListValue> listJobValueOfList) {
            // 界面已销毁（onDestroy已释放控件）时不再更新
            if (mListView == null) {
                return;
            }
            // The data is stored before the adapter is touched so item clicks look up the same
            // data the list shows.
            mJobListValueOfList = listJobValueOfList;
            // 判断是否是第一次加载listview
            if (mListViewAdapter == null) {
                mListViewAdapter = new JobListViewAdapter(
                        UserCenterMyApplicationActivity.this,
                        listJobValueOfList);
            } else {
                mListViewAdapter.setData(listJobValueOfList);
                mListViewAdapter.notifyDataSetChanged();
            }
            // The adapter is set again on each load, which also covers the first load after the
            // adapter is created.
            mListView.setAdapter(mListViewAdapter);
        }
    };

    /**
     * 加载我的申请工作列表
     */
    private void loadMyApplicaton() {
        new LoadMyApplicaton(this, Assist.USERVALUE.getPhoneNumber(), iLoadMyApplicaton)
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            finish();
            break;
        }
    }
}
