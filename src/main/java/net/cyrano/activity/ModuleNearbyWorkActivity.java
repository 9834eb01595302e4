/*
 * Shows jobs near the user in two ways: as numbered markers on a Baidu map, and as a
 * pull-to-refresh list. Two tab buttons switch between them. onCreate wires up the list, the map
 * and the location client, then starts the first load. LoadModuleNearbyWorkListView reports back
 * through iPullToRefreshListView, which swaps in the new result and places markers on the first
 * delivery only. A marker tap turns the marker's title back into an index into
 * mMarkerJobListValueOfList to fill a dialog, while a list tap opens a detail screen chosen per
 * job. Location fixes are written to Assist's shared coordinates and drawn on the map.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.R;
import net.cyrano.dialog.BaiduMapMarkerClickDialog;
import net.cyrano.load.IPullToRefreshListView;
import net.cyrano.load.LoadModuleNearbyWorkListView;
import net.cyrano.load.result.PullToRefreshListViewJobResult;
import net.cyrano.util.Assist;
import net.cyrano.util.BaiduMapUtil;
import net.cyrano.util.ColorUtil;
import net.cyrano.value.JobListValue;

public class ModuleNearbyWorkActivity extends SwipeBackActivity implements View.OnClickListener {

	private ImageView mImageViewMapMode, mImageViewRecentDistance, mImageViewMapModeHint, mImageViewRecentDistanceHint;
	private TextView mTextViewMapMode, mTextViewRecentDistance;
	/**
	 * Id of the selected tab layout. -1 means no tab is chosen yet, so the first press that
	 * reaches pressButtonChanged always applies.
	 */
	private int buttonChangedId = -1;
	private PullToRefreshListView mListViewRecentDistance;

	/**
	 * isFirstOpen limits marker placement to the first delivered load, and isFirstLoc limits
	 * re-centring the map to the first location fix.
	 */
	private boolean isFirstOpen = true, isFirstLoc = true;

	// 地图
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocationClient = null;
	private BaiduMapMarkerClickDialog mBaiduMapMarkerClickDialog = null;

	/**
	 * Paging state and job list behind the list view. updateListView replaces it with each load
	 * result, and onDestroy clears it and sets it to null.
	 */
	private PullToRefreshListViewJobResult mPullToRefreshListViewJobResult = new PullToRefreshListViewJobResult();

	// A copy of the jobs the markers were placed from, which no refresh or adapter can empty.
	private SparseArray<JobListValue> mMarkerJobListValueOfList = null;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_nearby_work);
		final TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewTitle.setText(R.string.title_activity_module_nearby_work);

		mTextViewMapMode = (TextView) findViewById(R.id.module_nearby_work_textview_map_mode);
		mTextViewRecentDistance = (TextView) findViewById(R.id.module_nearby_work_textview_recent_distance);
		mImageViewMapMode = (ImageView) findViewById(R.id.module_nearby_work_imageview_map_mode);
		mImageViewRecentDistance = (ImageView) findViewById(R.id.module_nearby_work_imageview_recent_distance);
		mImageViewMapModeHint = (ImageView) findViewById(R.id.module_nearby_work_imageview_map_mode_hint);
		mImageViewRecentDistanceHint = (ImageView) findViewById(R.id.module_nearby_work_imageview_recent_distance_hint);
		mListViewRecentDistance = (PullToRefreshListView) findViewById(R.id.module_nearby_work_listview);
		// BOTH turns on the pull-down and pull-up gestures, which the refresh listener below tells
		// apart by which loading view is shown.
		mListViewRecentDistance.setMode(PullToRefreshBase.Mode.BOTH);
		mListViewRecentDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its header at position 0, so list position 1 is
				// job index 0. A NumberFormatException from the result's getters is printed and
				// the tap opens nothing.
				final int i = position - 1;
				try {
					// When getJobListValueOfListToIsBaoSong is true the straight-in detail opens
					// with the train id; otherwise the job detail opens with the job id.
					if (mPullToRefreshListViewJobResult.getJobListValueOfListToIsBaoSong(i)) {
						startActivity(new Intent(ModuleNearbyWorkActivity.this, StraightInDetailActivity.class).putExtra("STRAIGHT_IN_ID", mPullToRefreshListViewJobResult.getJobListValueOfListToTrainId(i)));
					} else {
						startActivity(new Intent(ModuleNearbyWorkActivity.this, JobDetailActivity.class).putExtra("JOB_ID", mPullToRefreshListViewJobResult.getJobListValueOfListToJobId(i)));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		mListViewRecentDistance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads from scratch with isReset true. A pull-up loads more with
				// isReset false, but only when isNotNull reports true; otherwise no load starts
				// here.
				if (mListViewRecentDistance.isHeaderShown()) {
					// 下拉刷新
					loadModuleNearbyWorkListView(true);
				} else if (mListViewRecentDistance.isFooterShown()) {
					// 上拉加载更多
					if (mPullToRefreshListViewJobResult.isNotNull()) {
						loadModuleNearbyWorkListView(false);
					}
				}
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapView.showScaleControl(true);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The dialog is created on the first marker tap and reused for later taps. Returning true
		// consumes the tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker mMarker) {
				if (mBaiduMapMarkerClickDialog == null) {
					mBaiduMapMarkerClickDialog = new BaiduMapMarkerClickDialog(ModuleNearbyWorkActivity.this);
				}
				// Marker titles hold the job's index as a decimal string, set in
				// setBaiduMapMarker, so the title maps back into the jobs the markers came from.
				final int i = Integer.valueOf(mMarker.getTitle());
				final JobListValue mJobListValue = mMarkerJobListValueOfList.get(i);
				mBaiduMapMarkerClickDialog.setmJobId(mJobListValue.getJobId());
				mBaiduMapMarkerClickDialog.setTextTitle(mJobListValue.getJob().toString());
				mBaiduMapMarkerClickDialog.setText1(mJobListValue.getSalary().toString());
				mBaiduMapMarkerClickDialog.setText2(mJobListValue.getCompany().toString());
				mBaiduMapMarkerClickDialog.setText3(mJobListValue.getWorkWeal().toString());
				mBaiduMapMarkerClickDialog.setVisibility(true);
				return true;
			}
		});

		// Fixes are delivered to mBDLocationListener, and the client is stopped in onDestroy.
		mLocationClient = BaiduMapUtil.getLocationClient(getApplicationContext(), mBDLocationListener, 10000);
		// 开启定位
		mLocationClient.start();
		// requestLocation is issued only if start() has left the client running.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}

		// First load, with isReset true. Its result arrives through
		// iPullToRefreshListView.updateListView.
		loadModuleNearbyWorkListView(true);
	}

	/**
	 * Starts an asynchronous load that works on the shared result. isReset is true for the first
	 * load and for pull-down, and false for load-more.
	 */
	private void loadModuleNearbyWorkListView(boolean isReset) {
		new LoadModuleNearbyWorkListView(ModuleNearbyWorkActivity.this, iPullToRefreshListView, mPullToRefreshListViewJobResult, isReset).execute();
	}

	/**
	 * Places one marker per job, titled with its index so onMarkerClick can look the job up again.
	 * The loop reads keys 0 to size-1, so it expects the array to be keyed by consecutive
	 * positions from 0. A missing key throws inside the try, which stops placing the remaining
	 * markers. A null argument places nothing and keeps the previous copy.
	 */
	private void setBaiduMapMarker(SparseArray<JobListValue> listJobValueOfList) {
		if (listJobValueOfList != null) {
			mMarkerJobListValueOfList = listJobValueOfList.clone();
			try {
				final int length = listJobValueOfList.size();
				for (int i = 0; i < length; i++) {
					final LatLng point = new LatLng(listJobValueOfList.get(i).getLatitude(), listJobValueOfList.get(i).getLongitude());
					final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(getMarkerResId(i));
					final MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
					option.title("" + i);
					// 在地图上添加Marker，并显示
					if (mBaiduMap != null) {
						mBaiduMap.addOverlay(option);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps a job index to its numbered pin: indices 0 to 19 give icon_gcoding_1 to
	 * icon_gcoding_20, so index 3 gives icon_gcoding_4. Index 20 and above, or a negative index,
	 * falls back to the plain icon_gcoding.
	 */
	private int getMarkerResId(int i) {
		int result;
		switch (i) {
			case 0:
				result = R.drawable.icon_gcoding_1;
				break;
			case 1:
				result = R.drawable.icon_gcoding_2;
				break;
			case 2:
				result = R.drawable.icon_gcoding_3;
				break;
			case 3:
				result = R.drawable.icon_gcoding_4;
				break;
			case 4:
				result = R.drawable.icon_gcoding_5;
				break;
			case 5:
				result = R.drawable.icon_gcoding_6;
				break;
			case 6:
				result = R.drawable.icon_gcoding_7;
				break;
			case 7:
				result = R.drawable.icon_gcoding_8;
				break;
			case 8:
				result = R.drawable.icon_gcoding_9;
				break;
			case 9:
				result = R.drawable.icon_gcoding_10;
				break;
			case 10:
				result = R.drawable.icon_gcoding_11;
				break;
			case 11:
				result = R.drawable.icon_gcoding_12;
				break;
			case 12:
				result = R.drawable.icon_gcoding_13;
				break;
			case 13:
				result = R.drawable.icon_gcoding_14;
				break;
			case 14:
				result = R.drawable.icon_gcoding_15;
				break;
			case 15:
				result = R.drawable.icon_gcoding_16;
				break;
			case 16:
				result = R.drawable.icon_gcoding_17;
				break;
			case 17:
				result = R.drawable.icon_gcoding_18;
				break;
			case 18:
				result = R.drawable.icon_gcoding_19;
				break;
			case 19:
				result = R.drawable.icon_gcoding_20;
				break;
			default:
				result = R.drawable.icon_gcoding;
				break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.button_back:
				finish();
				break;
			// Both tab layouts go to pressButtonChanged, which tells them apart by id.
			case R.id.module_nearby_work_linearlayout_map_mode:
			case R.id.module_nearby_work_linearlayout_recent_distance:
				pressButtonChanged(id);
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void pressButtonChanged(int id) {
		// A repeat press on the tab already selected does nothing. Map mode colours its own icon,
		// text and hint bar with ColorUtil.Main, greys the other tab and hides the list. Recent
		// distance does the reverse and shows the list.
		if (buttonChangedId != id) {
			buttonChangedId = id;
			switch (id) {
				case R.id.module_nearby_work_linearlayout_map_mode:
					mImageViewMapMode.setImageResource(R.drawable.seek_peripheral_map_mode);
					mImageViewRecentDistance.setImageResource(R.drawable.seek_peripheral_recent_distance_gray);
					mTextViewMapMode.setTextColor(ColorUtil.Main);
					mTextViewRecentDistance.setTextColor(ColorUtil.c666666);
					mImageViewMapModeHint.setBackgroundColor(ColorUtil.Main);
					mImageViewRecentDistanceHint.setBackgroundColor(ColorUtil.d3d3d3);
					mListViewRecentDistance.setVisibility(View.INVISIBLE);
					break;
				case R.id.module_nearby_work_linearlayout_recent_distance:
					mImageViewMapMode.setImageResource(R.drawable.seek_peripheral_map_mode_press);
					mImageViewRecentDistance.setImageResource(R.drawable.seek_peripheral_recent_distance_green);
					mTextViewMapMode.setTextColor(ColorUtil.c666666);
					mTextViewRecentDistance.setTextColor(ColorUtil.Main);
					mImageViewMapModeHint.setBackgroundColor(ColorUtil.d3d3d3);
					mImageViewRecentDistanceHint.setBackgroundColor(ColorUtil.Main);
					mListViewRecentDistance.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Passes the activity's pause and resume on to the MapView, which the Baidu map view needs
		// in order to follow the activity's lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each teardown step sets its field to null. The null checks in the location listener and
		// in updateListView rely on this to skip view work after destroy.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		mBaiduMap = null;

		if (mListViewRecentDistance != null) {
			mListViewRecentDistance.removeAllViews();
			mListViewRecentDistance = null;
		}
		
		if (mPullToRefreshListViewJobResult != null) {
			mPullToRefreshListViewJobResult.clear();
			mPullToRefreshListViewJobResult = null;
		}
		mBaiduMapMarkerClickDialog = null;
		
		super.onDestroy();
	}

	/**
	 * Every non-null fix updates the shared Assist coordinates, even after destroy. It also
	 * updates the my-location layer while the map exists, and only the first fix re-centres the
	 * map. The direction is fixed at 100 rather than taken from the fix.
	 */
	private final BDLocationListener mBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Assist.GPS_Latitude = location.getLatitude();
				Assist.GPS_Longitude = location.getLongitude();
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				// 设置定位数据
				if (mBaiduMap != null) {
					mBaiduMap.setMyLocationData(locData);
				}
				if (isFirstLoc) {
					isFirstLoc = false;
					if (mBaiduMap != null) {
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
					}
				}
			}
		}
	};

	/**
	 * Callback the loader uses to empty the list, install a new result and end the refresh
	 * indicator. Views are null-checked before use.
	 */
	private final IPullToRefreshListView iPullToRefreshListView = new IPullToRefreshListView() {
		@Override
		public final void clearListView() {
			mPullToRefreshListViewJobResult.clearListAdapter();
			if (mListViewRecentDistance != null) {
				mListViewRecentDistance.setAdapter(null);
			}
		}

		@Override
		public final void updateListView(PullToRefreshListViewJobResult mPullToRefreshListViewJobResultTemp) {
			// A load that finishes after onDestroy finds the result nulled and is dropped.
			if (mPullToRefreshListViewJobResult == null) {
				return;
			}
			// Markers come from the result held before the swap below, and only on the first
			// delivery. Later loads refresh only the list, so the map keeps its first set of
			// markers.
			if (isFirstOpen){
				setBaiduMapMarker(mPullToRefreshListViewJobResult.getJobListValueOfList());
				isFirstOpen = false;
			}
			// From here on, the loader's result is the one used by list taps, the load-more check
			// and onDestroy.
			mPullToRefreshListViewJobResult = mPullToRefreshListViewJobResultTemp;
			if (mListViewRecentDistance != null) {
				mPullToRefreshListViewJobResult.updateView(ModuleNearbyWorkActivity.this, mListViewRecentDistance);
			}
		}

		@Override
		public final void pullToRefreshListViewOnRefreshComplete() {
			if (mListViewRecentDistance != null) {
				mListViewRecentDistance.onRefreshComplete();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reports the menu as handled without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every item selection without acting on it.
		return true;
	}
}
