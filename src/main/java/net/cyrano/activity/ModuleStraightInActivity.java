/*
 * Lists straight-in entries and opens the detail screen for a tapped entry unless its countdown
 * has ended. Each onResume starts LoadStraightInListView, whose callback keeps the entries for
 * click lookup and fills one reused adapter. onDestroy releases the list and adapter so that late
 * results are dropped.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.load.LoadStraightInListView;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.StraightInListValue;
import net.cyrano.view.adapter.StraightInListViewAdapter;

public class ModuleStraightInActivity extends SwipeBackActivity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * End-of-countdown text, loaded from resources in onCreate and compared with each tapped
	 * entry's countdown.
	 */
	private String strEnd = "";
	private SparseArray<StraightInListValue> mStraightInListValueOfList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_straight_in);
		final TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.title_activity_straight_in);

		strEnd = getResources().getString(R.string.main_straight_in_listview_item_count_down_end);

		mListView = (ListView) findViewById(R.id.main_straight_in_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView has no header, so position is used directly as the key into the
				// loaded entries.
				final StraightInListValue mStraightInListValue = mStraightInListValueOfList.get(position);
				// An entry whose countdown text equals the end text only shows a toast with that
				// text and does not open the detail screen.
				if (mStraightInListValue.getCountDownTime().equals(strEnd)) {
					ToastUtils.show(ModuleStraightInActivity.this, strEnd);
				} else {
					startActivity(new Intent(ModuleStraightInActivity.this, StraightInDetailActivity.class).putExtra("STRAIGHT_IN_ID", mStraightInListValue.getId()));
				}
			}
		});
	}

	/**
	 * Created on the first load. Later loads reuse it through setData and notifyDataSetChanged.
	 */
	private StraightInListViewAdapter mListViewAdapter = null;

	private void loadStraightInListView() {
		new LoadStraightInListView(this, iLoadStraightInListView).execute();
	}

	private final LoadStraightInListView.ILoadStraightInListView iLoadStraightInListView = new LoadStraightInListView.ILoadStraightInListView() {
		@Override
		public void updateListView(SparseArray<StraightInListValue> straightInListValueOfList) {
			// A load that finishes after onDestroy finds mListView null and is dropped.
			if (mListView == null) {
				return;
			}
			// Kept so onItemClick can look entries up by position.
			mStraightInListValueOfList = straightInListValueOfList;
			if (mListViewAdapter == null) {
				mListViewAdapter = new StraightInListViewAdapter(ModuleStraightInActivity.this, straightInListValueOfList);
			} else {
				mListViewAdapter.setData(straightInListValueOfList);
				mListViewAdapter.notifyDataSetChanged();
			}
			mListView.setAdapter(mListViewAdapter);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Loads on every return to the foreground, including the first, so coming back from the
		// detail screen reloads the list.
		loadStraightInListView();
	}

	@Override
	protected void onDestroy() {
		// Releases the views and adapter on teardown; a load that finishes afterwards finds
		// mListView null and is dropped.
		if (mListView != null) {
			mListView.removeAllViewsInLayout();
			mListView = null;
		}
		if (mListViewAdapter != null) {
			mListViewAdapter.destroy();
			mListViewAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			default:
				break;
		}
	}
}
