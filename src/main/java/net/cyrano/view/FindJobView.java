/*
 * Runs the find-job screen: a pull-to-refresh job list, a city button, and a search box that opens
 * a search mode with hot-keyword buttons and saved search history. Every load goes through
 * loadMainFindJobListView, which starts an async LoadMainFindJobListView task. That task shares
 * mSelectJobValue as the query and mPullToRefreshListViewFindJobResult as the current result. It
 * reports back through iLoadMainFindJobListView, which swaps in the new result and redraws the
 * list. Search mode and select mode hide each other. A short lock after each search keeps focus
 * events from reopening search mode at once.
 */
package net.cyrano.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Timer;
import java.util.TimerTask;

import net.cyrano.R;
import net.cyrano.activity.JobDetailActivity;
import net.cyrano.activity.ModuleIndustrialParkActivity;
import net.cyrano.activity.ModuleNearbyWorkActivity;
import net.cyrano.activity.ModuleStraightInActivity;
import net.cyrano.activity.SelectCityActivity;
import net.cyrano.activity.StraightInDetailActivity;
import net.cyrano.load.LoadMainFindJobListView;
import net.cyrano.load.result.PullToRefreshListViewFindJobResult;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.InputUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.value.SelectJobValue;
import net.cyrano.view.adapter.FindJobSearchRecordListViewAdapter;

public class FindJobView {

	private final Activity mActivity;
	private final MainView mMainView;
	private View mViewFindJob = null;
	private PullToRefreshListView mMainFindJobPullToRefreshListView;
	private ListView mMainFindJobSearchRecordListView;
	private Button mButtonSelectCity = null;
	private ImageButton mImageButtonSelectCityArrow = null;
	private ImageButton mImageButtonBack = null;
	private EditText mEditTextSearch = null;
	private LinearLayout mLinearLayoutSearchMode = null;
	/**
	 * Tracks whether the search-mode panel is shown, so setSearchModeVisibility only acts when the
	 * state really changes.
	 */
	private boolean isSearchModeVisibility = false;
	/**
	 * Volatile because the Timer thread in searchPositionOrEnterprise clears it while the UI
	 * thread reads it.
	 */
	private volatile boolean isSearchModeLock = false;
	private boolean isSelectModeVisibility = false;
	/**
	 * Starts as an empty result, so the first footer pull before any load ends at once through the
	 * isNotNull check.
	 */
	private PullToRefreshListViewFindJobResult mPullToRefreshListViewFindJobResult = new PullToRefreshListViewFindJobResult();
	/**
	 * Query state for every load: city, search key and any other filters that setDefault resets.
	 */
	private SelectJobValue mSelectJobValue = new SelectJobValue();

	public FindJobView(MainView mainView) {
		mActivity = mainView.getActivity();
		mMainView = mainView;
		mViewFindJob = LayoutInflater.from(mActivity).inflate(R.layout.view_main_find_job, null);
		// Adds the inflated layout on top of the activity's current content instead of replacing
		// it.
		mActivity.addContentView(mViewFindJob, Constant.L);

		mMainFindJobPullToRefreshListView = (PullToRefreshListView) mViewFindJob.findViewById(R.id.main_find_job_pulltorefresh_listview);
		mMainFindJobSearchRecordListView = (ListView) mViewFindJob.findViewById(R.id.main_find_job_search_record_listview);
		mButtonSelectCity = (Button) mViewFindJob.findViewById(R.id.main_find_job_button_city);
		mImageButtonSelectCityArrow = (ImageButton) mViewFindJob.findViewById(R.id.main_find_job_button_city_arrow);
		mImageButtonBack = (ImageButton) mViewFindJob.findViewById(R.id.button_back);
		mLinearLayoutSearchMode = (LinearLayout) mViewFindJob.findViewById(R.id.main_find_job_linearlayout_search_mode);
		// The query and the button both start from the shared Assist.SELECT_CITY.
		mSelectJobValue.setCity(Assist.SELECT_CITY);
		mButtonSelectCity.setText(Assist.SELECT_CITY);

		mEditTextSearch = (EditText) mViewFindJob.findViewById(R.id.main_find_job_edittext_search);
		// Gaining focus opens search mode and losing it closes it, unless isSearchModeLock is set.
		mEditTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				setSearchModeVisibility(hasFocus);
			}
		});

		mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter triggers a search, so one press searches once
				// and not twice. The untrimmed text is searched.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchPositionOrEnterprise(mEditTextSearch.getText().toString());
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});

		// BOTH enables the header pull (reload) and the footer pull (next page) that onRefresh
		// tells apart.
		mMainFindJobPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mMainFindJobPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter position is shifted down by three before it is used as a result
				// index, e.g. a tap on position 5 reads result row 2.
				position -= 3;
				try {
					// A flagged row opens StraightInDetailActivity with its train id, and any
					// other row opens JobDetailActivity with its job id. A NumberFormatException
					// from either getter is only printed and nothing opens.
					if (mPullToRefreshListViewFindJobResult.getJobListValueOfListToIsBaoSong(position)) {
						mActivity.startActivity(new Intent(mActivity, StraightInDetailActivity.class).putExtra("STRAIGHT_IN_ID", mPullToRefreshListViewFindJobResult.getJobListValueOfListToTrainId(position)));
					} else {
						mActivity.startActivity(new Intent(mActivity, JobDetailActivity.class).putExtra("JOB_ID", mPullToRefreshListViewFindJobResult.getJobListValueOfListToJobId(position)));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		mMainFindJobPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads from the start. Pulling up loads the next page, but only
				// when a previous result exists; otherwise the pull ends at once.
				if (mMainFindJobPullToRefreshListView.isHeaderShown()) {
					loadMainFindJobListView(true);
				} else if (mMainFindJobPullToRefreshListView.isFooterShown() && mPullToRefreshListViewFindJobResult.isNotNull()) {
					loadMainFindJobListView(false);
				} else {
					mMainFindJobPullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Each call starts a new task. true reloads from the first page, and false appends the next
	 * page to the shared result object.
	 */
	public void loadMainFindJobListView(boolean isHeaderShown) {
		new LoadMainFindJobListView(mActivity, iLoadMainFindJobListView, mPullToRefreshListViewFindJobResult, mSelectJobValue, isHeaderShown).execute();
	}

	private final LoadMainFindJobListView.ILoadMainFindJobListView iLoadMainFindJobListView = new LoadMainFindJobListView.ILoadMainFindJobListView() {
		public final void updateListView(PullToRefreshListViewFindJobResult pullToRefreshListViewFindJobResult) {
			// Replaces the field, so later footer pulls and row taps use the newly returned
			// result.
			mPullToRefreshListViewFindJobResult = pullToRefreshListViewFindJobResult;
			mPullToRefreshListViewFindJobResult.updateView(mActivity, mMainFindJobPullToRefreshListView);
		}

		public final void clearListView() {
			mPullToRefreshListViewFindJobResult.clearListAdapter();
			// The view can be null here only if the callback arrives before construction set it.
			// The null check keeps clearing the result from failing in that case.
			if (mMainFindJobPullToRefreshListView != null) {
				mMainFindJobPullToRefreshListView.setAdapter(null);
			}
		}

		public final void pullToRefreshListViewOnRefreshComplete() {
			mMainFindJobPullToRefreshListView.onRefreshComplete();
		}
	};

	public void buttonSelectCitySetText(String city) {
		// The query is reset before the city is set, so a new city never carries over an old
		// search key or filter.
		mSelectJobValue.setDefault();
		mSelectJobValue.setCity(city);
		mButtonSelectCity.setText(city);
		loadMainFindJobListView(true);
	}

	public final void refreshListView() {
		// Removes any scroll listener before a full reload from the first page.
		mMainFindJobPullToRefreshListView.setOnScrollListener(null);
		mEditTextSearch.setText("");
		mSelectJobValue.setDefault();
		loadMainFindJobListView(true);
	}

	protected void setVisibility(int visibility) {
		mViewFindJob.setVisibility(visibility);
		// Every switch back to this tab clears the search and reloads, through refreshListView.
		if (visibility == View.VISIBLE) {
			refreshListView();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_layout_module_straight_in:
			mActivity.startActivity(new Intent(mActivity, ModuleStraightInActivity.class));
			break;
		case R.id.main_layout_module_nearby_work:
			mActivity.startActivity(new Intent(mActivity, ModuleNearbyWorkActivity.class));
			break;
		case R.id.main_layout_module_industrial_park:
			mActivity.startActivity(new Intent(mActivity, ModuleIndustrialParkActivity.class));
			break;
		case R.id.main_find_job_edittext_search:
			setSearchModeVisibility(true);
			break;
		case R.id.main_find_job_button_city:
		case R.id.main_find_job_button_city_arrow:
			// The chosen city comes back through onActivityResult with this request code.
			mActivity.startActivityForResult(new Intent(mActivity, SelectCityActivity.class), Constant.REQUEST_CODE_RETURN_CITY_FIND_JOB);
			break;
		case R.id.main_find_job_button_search:
			// The button path trims the text, unlike the Enter-key path.
			searchPositionOrEnterprise(mEditTextSearch.getText().toString().trim());
			break;
		case R.id.button_back:
			setSearchModeVisibility(false);
			break;
		}
	}

	private void setSelectModeVisibility(boolean isVisibility) {
		// Select mode and search mode never show together. Opening one closes the other, and the
		// bottom bar and job list hide while select mode is open.
		if (isSelectModeVisibility != isVisibility) {
			isSelectModeVisibility = isVisibility;
			if (isVisibility && isSearchModeVisibility) {
				setSearchModeVisibility(false);
			}
			mMainView.setBottomVisibility(!isVisibility);
			int listViewVisibility = isVisibility ? View.GONE : View.VISIBLE;
			mMainFindJobPullToRefreshListView.setVisibility(listViewVisibility);
		}
	}

	private void setSearchModeVisibility(boolean isVisibility) {
		// Ignores calls while the post-search lock is held and calls that would not change the
		// state.
		if (!isSearchModeLock && isSearchModeVisibility != isVisibility) {
			isSearchModeVisibility = isVisibility;
			if (isVisibility) {
				if (isSelectModeVisibility) {
					setSelectModeVisibility(false);
				}

				// The literal is split on its separator character. Each piece labels the button at
				// the same index of hotCompanyId, so the split must not give more pieces than the
				// eight ids.
				final String[] hotCompanyOfList = "富士康、比亚迪、中兴、德邦、通用汽车、佳能、名硕电脑、昌硕科技".split("、");
				final int[] hotCompanyId = {
						R.id.main_find_job_button_search_mode_hot_company_item_1_1,
						R.id.main_find_job_button_search_mode_hot_company_item_1_2,
						R.id.main_find_job_button_search_mode_hot_company_item_1_3,
						R.id.main_find_job_button_search_mode_hot_company_item_1_4,
						R.id.main_find_job_button_search_mode_hot_company_item_2_1,
						R.id.main_find_job_button_search_mode_hot_company_item_2_2,
						R.id.main_find_job_button_search_mode_hot_company_item_2_3,
						R.id.main_find_job_button_search_mode_hot_company_item_2_4
				};
				final int hotCompanySize = hotCompanyOfList.length;
				for (int index = 0; index < hotCompanySize; index++) {
					final Button button = (Button) mViewFindJob.findViewById(hotCompanyId[index]);
					button.setText(hotCompanyOfList[index]);
					// Each hot button shares onClickListener, which searches using the button's
					// own label.
					button.setOnClickListener(onClickListener);
				}

				// Saved history is one string joined by the same separator character. An empty
				// string means no history, so the list keeps whatever adapter it had before.
				String searchRecord = SharedPreferencesUtil.getSearchRecord(mActivity);
				if (!searchRecord.equals("")) {
					final String[] searchRecordOfList = searchRecord.split("、");
					final FindJobSearchRecordListViewAdapter findJobSearchRecordListViewAdapter = new FindJobSearchRecordListViewAdapter(mActivity, searchRecordOfList);
					findJobSearchRecordListViewAdapter.setClearButtonListener(new FindJobSearchRecordListViewAdapter.ClearButtonListener() {
						public void clearButtonListener() {
							// Clearing empties the stored history and detaches the list's adapter.
							SharedPreferencesUtil.setSearchRecord(mActivity, "");
							mMainFindJobSearchRecordListView.setAdapter(null);
						}
					});
					// The old adapter is dropped before the new array is attached, so each opening
					// shows the current stored history.
					mMainFindJobSearchRecordListView.setAdapter(null);
					mMainFindJobSearchRecordListView.setAdapter(findJobSearchRecordListViewAdapter);
					mMainFindJobSearchRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
							// position indexes the array captured when this panel was opened, not
							// the stored string at tap time.
							String text = searchRecordOfList[position];
							mEditTextSearch.setText(text);
							searchPositionOrEnterprise(text);
						}
					});
				}
			} else {
				// Closing search mode hides the soft keyboard only if it is showing.
				if (InputUtil.isKeyBoard(mEditTextSearch)) {
					InputUtil.HideKeyboard(mViewFindJob);
				}
			}
			// Search-mode controls (back button, panel) are shown exactly when the city controls
			// and job list are hidden, and the reverse.
			int notVisibility = isVisibility ? View.GONE : View.VISIBLE;
			mImageButtonBack.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
			mLinearLayoutSearchMode.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
			mButtonSelectCity.setVisibility(notVisibility);
			mImageButtonSelectCityArrow.setVisibility(notVisibility);
			mMainFindJobPullToRefreshListView.setVisibility(notVisibility);
		}
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			final Button button = (Button) view;
			final CharSequence text = button.getText();
			// The tapped label goes into the search box before searching, so the box shows what
			// was searched.
			mEditTextSearch.setText(text);
			searchPositionOrEnterprise(text.toString());
		}
	};

	private void searchPositionOrEnterprise(String key) {
		// Search mode is closed before the lock is set, because the lock would block the close
		// call itself.
		setSearchModeVisibility(false);
		isSearchModeLock = true;
		// The query is reset before the key is set, so a search drops any earlier filters, and
		// reloads from the first page.
		mSelectJobValue.setDefault();
		mSelectJobValue.setSearchKey(key);
		loadMainFindJobListView(true);

		// An empty key still reloads the list but is not added to history.
		if (!key.equals("")) {
			String searchRecord = SharedPreferencesUtil.getSearchRecord(mActivity);
			if (!searchRecord.equals("")) {
				final String[] searchRecordOfList = searchRecord.split("、");
				boolean isHave = false;
				// A key already in history is not appended again. For example, history "a" plus
				// key "a" stays "a", while key "b" gives "a" then separator then "b".
				for (String string : searchRecordOfList) {
					if (string.equals(key)) {
						isHave = true;
						break;
					}
				}
				if (!isHave) {
					SharedPreferencesUtil.setSearchRecord(mActivity, searchRecord + ("、" + key));
				}
			} else {
				SharedPreferencesUtil.setSearchRecord(mActivity, key);
			}
		}

		// Runs on a Timer thread, not the UI thread, and clears the lock after 500 ms; the Timer
		// is then cancelled so that its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				isSearchModeLock = false;
				timer.cancel();
			}
		}, 500);
	}

	public final void onDestroy() {
		// Releases the result's data and drops the reference. Any later callback or pull would
		// then find the field null.
		if (mPullToRefreshListViewFindJobResult != null) {
			mPullToRefreshListViewFindJobResult.clear();
			mPullToRefreshListViewFindJobResult = null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Besides the button and query, this path also writes the city to the shared
		// Assist.SELECT_CITY, closes select mode and clears the search box before reloading.
		if (requestCode == Constant.REQUEST_CODE_RETURN_CITY_FIND_JOB && resultCode == Activity.RESULT_OK) {
			final String city = data.getStringExtra("INTENT_CITY");
			mButtonSelectCity.setText(city);
			mSelectJobValue.setDefault();
			mSelectJobValue.setCity(city);
			Assist.SELECT_CITY = city;
			setSelectModeVisibility(false);
			mEditTextSearch.setText("");
			loadMainFindJobListView(true);
		}	
	}
}
