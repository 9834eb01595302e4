/*
 * Shows a map screen for one job's location and plans a bus, driving or walking route to it from
 * the device's last known position, using the Baidu map, location and route-search SDKs. onCreate
 * reads the job from the intent, starts location updates and picks a default mode.
 * pressButtonChanged highlights the chosen mode and starts an asynchronous search. The matching
 * onGet*RouteResult callback turns each returned route into a list row (updateRouteLineListView)
 * and draws the first route (set*RouteLine). Tapping a row shows that route's steps and draws it
 * instead. buttonChangedId, the route list and mOverlayManager are shared by all of these and must
 * stay in step.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.BaiduMapUtil;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.PositionUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.Time;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.Gps;
import net.cyrano.value.JobDetailMapRouteLineListValue;
import net.cyrano.value.JobDetailValue;
import net.cyrano.view.adapter.JobDetailAllRouteLineListViewAdapter;
import net.cyrano.view.adapter.JobDetailRouteLineDetailListViewAdapter;

/**
 * 岗位地图类
 *
 */
public class JobDetailMapActivity extends DGBActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
	private ImageView mImageViewBus, mImageViewTaxi, mImageViewWalk, mImageViewBusHint, mImageViewTaxiHint, mImageViewWalkHint;
	private TextView mTextViewBus, mTextViewTaxi, mTextViewWalk, mTextViewRouteLineType, mTextViewRouteLineDetail, mTextViewOtherRouteLine;
	private ListView mListViewRouteLine, mListViewRouteLineDetail;
	private RelativeLayout mRelativeLayoutRouteLineDetail;
	private Button mButtonRouteLineShowDetail;

	/**
	 * Rows for the mode currently selected; cleared on every mode change and refilled only by the
	 * matching search callback, and read by position when a row is tapped. The 5 is only the
	 * starting capacity, not a limit.
	 */
	private ArrayList<JobDetailMapRouteLineListValue> jobDetailMapRouteLineListValueOfList = new ArrayList<JobDetailMapRouteLineListValue>(5);

	/**
	 * View id of the selected mode tile; -1 means none yet, so the first pressButtonChanged call
	 * always runs. The result callbacks compare against it to drop results for a mode the user has
	 * left.
	 */
	private int buttonChangedId = -1;

	private JobDetailValue mJobDetailValue = null;
	/**
	 * City of the last location fix, read once in onCreate; when it is empty pressButtonChanged
	 * runs no search at all.
	 */
	private String mGPSCity = "";

	private MapView mMapView = null;	// 地图View
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocationClient = null;

	/**
	 * True while the route panel is expanded to 450dp, false while it is collapsed to 75dp;
	 * flipped only by pressButtonRouteLineShowDetail.
	 */
	private boolean isButtonRouteLineShowDetail = false;		// 路线说明按钮是否被触发了
	private boolean isFirstLoc = true;				// 是否第一次定位

	// 路线规划
	private RoutePlanSearch mRoutePlanSearch = null;		// 路线搜索
	/**
	 * Holds whichever route overlay is on the map now, so the next set*RouteLine call can remove
	 * it first and only one route is ever drawn.
	 */
	private OverlayManager mOverlayManager = null;		// 覆盖物管理类

	/**
	 * Never reassigned in this class, so the overlays below hand back null start and end markers.
	 */
	private boolean useDefaultIcon = false;				// 是否使用默认的图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail_map);
		((TextView)findViewById(R.id.textview_title)).setText(R.string.title_activity_job_detail_map);
		mImageViewBus = (ImageView)findViewById(R.id.job_detail_map_imageview_bus);
		mImageViewTaxi = (ImageView)findViewById(R.id.job_detail_map_imageview_taxi);
		mImageViewWalk = (ImageView)findViewById(R.id.job_detail_map_imageview_walk);
		mImageViewBusHint = (ImageView)findViewById(R.id.job_detail_map_imageview_bus_hint);
		mImageViewTaxiHint = (ImageView)findViewById(R.id.job_detail_map_imageview_taxi_hint);
		mImageViewWalkHint = (ImageView)findViewById(R.id.job_detail_map_imageview_walk_hint);
		mTextViewBus = (TextView)findViewById(R.id.job_detail_map_textview_bus);
		mTextViewTaxi = (TextView)findViewById(R.id.job_detail_map_textview_taxi);
		mTextViewWalk = (TextView)findViewById(R.id.job_detail_map_textview_walk);
		mTextViewRouteLineType = (TextView)findViewById(R.id.job_detail_map_textview_route_line_type);
		mTextViewRouteLineDetail = (TextView)findViewById(R.id.job_detail_map_textview_route_line_detail);
		mTextViewOtherRouteLine = (TextView)findViewById(R.id.job_detail_map_textview_other_route_line);
		mListViewRouteLine = (ListView) findViewById(R.id.job_detail_map_listview_route_line);
		mListViewRouteLineDetail = (ListView) findViewById(R.id.job_detail_map_listview_route_line_detail);
		mRelativeLayoutRouteLineDetail = (RelativeLayout)findViewById(R.id.job_detail_map_linearlayout_route_line);
		mButtonRouteLineShowDetail = (Button)findViewById(R.id.job_detail_map_button_route_line_detail);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 比例尺
		mMapView.showScaleControl(true);
		// 缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 地图的点击事件
		mBaiduMap.setOnMapClickListener(this);

		// 获取定位的客户端
		mLocationClient = BaiduMapUtil.getLocationClient(this.getApplicationContext(), mBDLocationListener, 10000);
		// Must be on for the setMyLocationData calls in mBDLocationListener to show the
		// current-position marker.
		mBaiduMap.setMyLocationEnabled(true);
		// 开启定位
		mLocationClient.start();
		// requestLocation is only called when start() has actually brought the client up;
		// otherwise the first fix waits for the client's own schedule.
		if (mLocationClient.isStarted()) {
			// 发起定位请求，定位真正开始。在此之前都是定位的准备阶段
			mLocationClient.requestLocation();
		}

		// 初始化搜索模块，注册事件监听
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// Registered before pressButtonChanged at the end of onCreate, because that call fires the
		// first search and its result comes back through this listener.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

		Intent it = getIntent();
		// The launching intent must carry a JobDetailValue under this key; the code below uses it
		// without a null check.
		mJobDetailValue = (JobDetailValue)it.getSerializableExtra("JobDetailValue");
		String companyCity = mJobDetailValue.getBusinessCity();		// 职位的城市
		mGPSCity = SharedPreferencesUtil.getGPSCity(this);			// GPS所在城市

		// Same city as the device picks bus routes by default; a different city picks driving. The
		// comparison calls equals on the job's city, so that value must not be null.
		if (companyCity.equals(mGPSCity)) {
			pressButtonChanged(R.id.job_detail_map_linearlayout_bus);
		} else {
			pressButtonChanged(R.id.job_detail_map_linearlayout_taxi);
		}
	}

	// 按了选中的项
	private void pressButtonChanged(int resId) {
		// Tapping the tile that is already selected does nothing, so it neither repeats the search
		// nor resets the list.
		if (buttonChangedId != resId) {
			// The id is stored before the city check, so with no known city the tile becomes
			// "selected" without any search or highlight change, and tapping it again is ignored.
			buttonChangedId = resId;
			// 找到定位所在城市
			if (!Constant.isNull(mGPSCity)) {
				// 起点终点，以控件的方式传入
				PlanNode stNode = PlanNode.withLocation(new LatLng(Assist.GPS_Latitude, Assist.GPS_Longitude));
				// 转换一下坐标
				Gps gps = PositionUtil.Gcj02ToBd09(mJobDetailValue.getLatitude(), mJobDetailValue.getLongitude());
				// The start point is the raw position held in the Assist static fields, whatever
				// the last fix set them to; only the job's GCJ-02 coordinates are converted to
				// BD-09 before use as the end point.
				PlanNode enNode = PlanNode.withLocation(new LatLng(gps.getWgLat(), gps.getWgLon()));
				// Old rows are dropped before the search starts, so a row tap before the new
				// result arrives finds an empty list and the guard at 356 skips drawing.
				jobDetailMapRouteLineListValueOfList.clear();

				// Each case sets the chosen tile to its normal icon and main colour, greys the
				// other two, sets the panel labels and starts the one search whose callback will
				// accept the result. Only the transit search needs a city.
				switch (resId) {
					case R.id.job_detail_map_linearlayout_bus:
						mImageViewBus.setImageResource(R.drawable.map_bus);
						mImageViewTaxi.setImageResource(R.drawable.map_taxi_press);
						mImageViewWalk.setImageResource(R.drawable.map_walk_press);
						mTextViewBus.setTextColor(ColorUtil.Main);
						mTextViewTaxi.setTextColor(ColorUtil.c666666);
						mTextViewWalk.setTextColor(ColorUtil.c666666);
						mImageViewBusHint.setBackgroundColor(ColorUtil.Main);
						mImageViewTaxiHint.setBackgroundColor(ColorUtil.d3d3d3);
						mImageViewWalkHint.setBackgroundColor(ColorUtil.d3d3d3);
						mTextViewRouteLineType.setText(R.string.job_detail_map_textview_bus_line);
						mTextViewOtherRouteLine.setText(R.string.job_detail_map_textview_all_bus_line);
						// 公交线路规划
						mRoutePlanSearch.transitSearch(new TransitRoutePlanOption()
								.from(stNode)
								.city(mGPSCity)
								.to(enNode));
						break;
					case R.id.job_detail_map_linearlayout_taxi:
						mImageViewBus.setImageResource(R.drawable.map_bus_press);
						mImageViewTaxi.setImageResource(R.drawable.map_taxi);
						mImageViewWalk.setImageResource(R.drawable.map_walk_press);
						mTextViewBus.setTextColor(ColorUtil.c666666);
						mTextViewTaxi.setTextColor(ColorUtil.Main);
						mTextViewWalk.setTextColor(ColorUtil.c666666);
						mImageViewBusHint.setBackgroundColor(ColorUtil.d3d3d3);
						mImageViewTaxiHint.setBackgroundColor(ColorUtil.Main);
						mImageViewWalkHint.setBackgroundColor(ColorUtil.d3d3d3);
						mTextViewRouteLineType.setText(R.string.job_detail_map_textview_taxi_line);
						mTextViewOtherRouteLine.setText(R.string.job_detail_map_textview_all_taxi_line);
						// 驾车路线搜索
						mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
								.from(stNode)
								.to(enNode));
						break;
					case R.id.job_detail_map_linearlayout_walk:
						mImageViewBus.setImageResource(R.drawable.map_bus_press);
						mImageViewTaxi.setImageResource(R.drawable.map_taxi_press);
						mImageViewWalk.setImageResource(R.drawable.map_walk);
						mTextViewBus.setTextColor(ColorUtil.c666666);
						mTextViewTaxi.setTextColor(ColorUtil.c666666);
						mTextViewWalk.setTextColor(ColorUtil.Main);
						mImageViewBusHint.setBackgroundColor(ColorUtil.d3d3d3);
						mImageViewTaxiHint.setBackgroundColor(ColorUtil.d3d3d3);
						mImageViewWalkHint.setBackgroundColor(ColorUtil.Main);
						mTextViewRouteLineType.setText(R.string.job_detail_map_textview_walk_line);
						mTextViewOtherRouteLine.setText(R.string.job_detail_map_textview_all_walk_line);
						// 步行路线搜索
						mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption())
								.from(stNode)
								.to(enNode));
						break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.button_back:
				this.finish();
				break;
			case R.id.job_detail_map_linearlayout_bus:
			case R.id.job_detail_map_linearlayout_taxi:
			case R.id.job_detail_map_linearlayout_walk:
				// The panel is collapsed first so the new mode's result appears in the short
				// layout.
				if (isButtonRouteLineShowDetail) {
					pressButtonRouteLineShowDetail();
				}
				pressButtonChanged(id);
				break;
			case R.id.job_detail_map_linearlayout_route_line:
			case R.id.job_detail_map_button_route_line_detail:
				pressButtonRouteLineShowDetail();
				break;
		}
	}

	// 点击了查看详细
	private void pressButtonRouteLineShowDetail() {
		// Toggles the panel height: collapsed goes to 450dp with the "close" label, expanded goes
		// to 75dp with the "show" label. The flag is flipped last so the branch reads the old
		// state.
		ViewGroup.LayoutParams lp = mRelativeLayoutRouteLineDetail.getLayoutParams();
		if (isButtonRouteLineShowDetail) {
			mButtonRouteLineShowDetail.setText(R.string.job_detail_map_textview_show_details);
			lp.height = PixelFormatUtils.formatDipToPx(JobDetailMapActivity.this, 75);
		} else {
			mButtonRouteLineShowDetail.setText(R.string.job_detail_map_textview_close_details);
			lp.height = PixelFormatUtils.formatDipToPx(JobDetailMapActivity.this, 450);
		}
		mRelativeLayoutRouteLineDetail.setLayoutParams(lp);
		isButtonRouteLineShowDetail = !isButtonRouteLineShowDetail;
	}

	// 更新路线的列表
	private void updateRouteLineListView(int resId, SearchResult searchResult) {

		// Turns each returned route into one row with a title, a time and distance line, step
		// instructions, the route object and the mode id; rows are appended to the shared list in
		// the SDK's order.
		switch (resId) {
			case R.id.job_detail_map_linearlayout_bus:	// 更新公交路线
				List<TransitRouteLine> transitRouteLineOfList = ((TransitRouteResult)searchResult).getRouteLines();
				for (TransitRouteLine transitRouteLine : transitRouteLineOfList) {
					JobDetailMapRouteLineListValue jobDetailMapRouteLineListValue = new JobDetailMapRouteLineListValue();
					List<TransitRouteLine.TransitStep> transitStepOfList = transitRouteLine.getAllStep();
					ArrayList<String> routeLineInstructionsOfList = new ArrayList<String>(transitStepOfList.size());
					for (TransitRouteLine.TransitStep transitStep : transitStepOfList) {
						routeLineInstructionsOfList.add(transitStep.getInstructions());
						VehicleInfo info = transitStep.getVehicleInfo();
						if (info != null) {
							// The title is built from the vehicles met along the way: steps with
							// vehicles "A" then "B" give "A → B"; walking steps have no vehicle
							// and add nothing, so a route with no vehicle keeps whatever default
							// title the value object holds.
							String title = jobDetailMapRouteLineListValue.getTitle();
							if (Constant.isNotNull(title)) {
								jobDetailMapRouteLineListValue.setTitle(new StringBuffer(title).append(" → ").append(info.getTitle()).toString());
							} else {
								jobDetailMapRouteLineListValue.setTitle(info.getTitle());
							}
						}
					}
					jobDetailMapRouteLineListValue.setRouteLineInstructionsOfList(routeLineInstructionsOfList);
					// 设置路线的时间
					Time time = new Time();
					// Time is filled with the route duration and two of its fields, indices 2 and
					// 1, go into the format string; see the Time class for what those indices
					// hold.
					time.set(0, transitRouteLine.getDuration());
					// 路线的距离
					int distance = transitRouteLine.getDistance() / 1000;
					// Integer division drops the remainder, so a distance of 2500 gives 2 and
					// anything under 1000 gives 0.
					jobDetailMapRouteLineListValue.setSecondTitle(String.format(getResources().getString(R.string.job_detail_map_textview_route_line_time), time.get(2), time.get(1), distance));
					jobDetailMapRouteLineListValue.setRouteLine(transitRouteLine);
					jobDetailMapRouteLineListValue.setResId(resId);
					jobDetailMapRouteLineListValueOfList.add(jobDetailMapRouteLineListValue);
				}
				break;
			case R.id.job_detail_map_linearlayout_taxi:	// 更新出租车路线
				List<DrivingRouteLine> drivingRouteResultOfList = ((DrivingRouteResult)searchResult).getRouteLines();
				// Driving rows have no vehicle names, so they are titled with the mode label and a
				// 1-based number: "label 1", "label 2" and so on.
				int i = 0;
				for (DrivingRouteLine drivingRouteLine : drivingRouteResultOfList) {
					JobDetailMapRouteLineListValue jobDetailMapRouteLineListValue = new JobDetailMapRouteLineListValue();
					jobDetailMapRouteLineListValue.setTitle(new StringBuffer(getResources().getString(R.string.job_detail_map_textview_taxi_line)).append(" ").append(++i).toString());
					// 设置路线的时间
					Time time = new Time();
					time.set(0, drivingRouteLine.getDuration());
					// 路线的距离
					int distance = drivingRouteLine.getDistance() / 1000;
					jobDetailMapRouteLineListValue.setSecondTitle(String.format(getResources().getString(R.string.job_detail_map_textview_route_line_time), time.get(2), time.get(1), distance));
					jobDetailMapRouteLineListValue.setRouteLine(drivingRouteLine);
					jobDetailMapRouteLineListValue.setResId(resId);
					// 路线的详细
					List<DrivingRouteLine.DrivingStep> all = drivingRouteLine.getAllStep();
					ArrayList<String> routeLineInstructionsOfList = new ArrayList<String>(all.size());
					for (DrivingRouteLine.DrivingStep drivingStep : all) {
						routeLineInstructionsOfList.add(drivingStep.getInstructions());
					}
					jobDetailMapRouteLineListValue.setRouteLineInstructionsOfList(routeLineInstructionsOfList);
					jobDetailMapRouteLineListValueOfList.add(jobDetailMapRouteLineListValue);
				}
				break;
			case R.id.job_detail_map_linearlayout_walk:	// 更新步行路线
				List<WalkingRouteLine> walkingRouteResultOfList = ((WalkingRouteResult)searchResult).getRouteLines();
				int j = 0;
				for (WalkingRouteLine walkingRouteLine : walkingRouteResultOfList) {
					JobDetailMapRouteLineListValue jobDetailMapRouteLineListValue = new JobDetailMapRouteLineListValue();
					jobDetailMapRouteLineListValue.setTitle(new StringBuffer(getResources().getString(R.string.job_detail_map_textview_walk_line)).append(" ").append(++j).toString());
					// 设置路线的时间
					Time time = new Time();
					time.set(0, walkingRouteLine.getDuration());
					// 路线的距离
					int distance = walkingRouteLine.getDistance() / 1000;
					jobDetailMapRouteLineListValue.setSecondTitle(String.format(getResources().getString(R.string.job_detail_map_textview_route_line_time), time.get(2), time.get(1), distance));
					jobDetailMapRouteLineListValue.setRouteLine(walkingRouteLine);
					jobDetailMapRouteLineListValue.setResId(resId);
					// 路线的详细
					List<WalkingRouteLine.WalkingStep> all = walkingRouteLine.getAllStep();
					ArrayList<String> routeLineInstructionsOfList = new ArrayList<String>(all.size());
					for (WalkingRouteLine.WalkingStep walkingStep : all) {
						routeLineInstructionsOfList.add(walkingStep.getInstructions());
					}
					jobDetailMapRouteLineListValue.setRouteLineInstructionsOfList(routeLineInstructionsOfList);
					jobDetailMapRouteLineListValueOfList.add(jobDetailMapRouteLineListValue);
				}
				break;
		}

		// The panel header and step list always start on the first route, matching the route drawn
		// by the callback right after this method returns.
		updateRouteLineTitleAndInstructions(0);
		mListViewRouteLine.setAdapter(new JobDetailAllRouteLineListViewAdapter(this, resId, jobDetailMapRouteLineListValueOfList));
		// A fresh listener each time; it reads buttonChangedId at tap time and casts the row's
		// route to that mode's type, which matches because the list is cleared on every mode
		// change.
		mListViewRouteLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateRouteLineTitleAndInstructions(position);
				// This is a toggle, so a tap while the panel is expanded collapses it, and a tap
				// while it is collapsed expands it.
				pressButtonRouteLineShowDetail();

				if (jobDetailMapRouteLineListValueOfList != null && jobDetailMapRouteLineListValueOfList.size() != 0) {
					switch (buttonChangedId) {
						case R.id.job_detail_map_linearlayout_bus:
							setTransitRouteLine((TransitRouteLine)(jobDetailMapRouteLineListValueOfList.get(position).getRouteLine()));
							break;
						case R.id.job_detail_map_linearlayout_taxi:
							setDrivingRouteLine((DrivingRouteLine)(jobDetailMapRouteLineListValueOfList.get(position).getRouteLine()));
							break;
						case R.id.job_detail_map_linearlayout_walk:
							setWalkingRouteLine((WalkingRouteLine)(jobDetailMapRouteLineListValueOfList.get(position).getRouteLine()));
							break;
					}
				}
			}
		});
		// Scrolls the route list back to the top for the new result set.
		mListViewRouteLine.setSelection(0);
	}

	// 更新路线的标题和说明
	private void updateRouteLineTitleAndInstructions(int position) {
		// With an empty list nothing is changed, so the header keeps its previous text.
		if (jobDetailMapRouteLineListValueOfList != null && jobDetailMapRouteLineListValueOfList.size() != 0) {
			JobDetailMapRouteLineListValue jobDetailMapRouteLineListValue = jobDetailMapRouteLineListValueOfList.get(position);
			mTextViewRouteLineType.setText(jobDetailMapRouteLineListValue.getTitle());
			mTextViewRouteLineDetail.setText(jobDetailMapRouteLineListValue.getSecondTitle());
			mListViewRouteLineDetail.setAdapter(new JobDetailRouteLineDetailListViewAdapter(this, jobDetailMapRouteLineListValue.getResId(), mJobDetailValue, jobDetailMapRouteLineListValue.getRouteLineInstructionsOfList()));
		}
	}

	// 驾车路线搜索的回调
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		if (buttonChangedId != R.id.job_detail_map_linearlayout_taxi) {	// 已换了其他出行方式，丢弃迟到的结果
			return;
		}
		if (drivingRouteResult == null) {		// 无结果
			ToastUtils.show(this, R.string.baidu_map_no_result);
			mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
		} else {
			// An ambiguous start or end address is silently ignored: no toast, no list, and the
			// panel keeps what it showed before.
			if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {	// 检索地址有歧义

			} else {
				if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {	// 没有错误
					updateRouteLineListView(R.id.job_detail_map_linearlayout_taxi, drivingRouteResult);
					// On success the SDK result is assumed to hold at least one route; the first
					// one is drawn to match row 0 shown above.
					setDrivingRouteLine(drivingRouteResult.getRouteLines().get(0));
				} else {						// 其他错误
					ToastUtils.show(this, R.string.baidu_map_no_result);
					mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
				}
			}
		}
	}

	/**
	 * 驾车路线规划
	 *
	 * @param drivingRouteLine
	 */
	@SuppressWarnings("rawtypes")
	private void setDrivingRouteLine(DrivingRouteLine drivingRouteLine) {
		// Routes failing the step-count check are not drawn and the previous overlay stays on the
		// map.
		if (!isBaiduMapListNull(drivingRouteLine.getAllStep())) {
			if (mOverlayManager != null) {
				// Removes the previous mode's or previous row's route before the new one is added.
				mOverlayManager.removeFromMap();
			}
			DrivingRouteOverlay overlay = new DGBDrivingRouteOverlay(mBaiduMap);
			mOverlayManager = overlay;
			// Marker taps go to the newest overlay; the replaced one stops receiving them.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(drivingRouteLine);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * 判断百度地图的路线规划的数据是否合法
	 *
	 * @param list
	 * @return
	 */
	private boolean isBaiduMapListNull(List list) {
		// Returns true (unusable) for a null list, fewer than 2 steps or more than 10000 steps.
		// For example a one-step route gives true and is not drawn, while three steps give false.
		if (list != null) {
			int size = list.size();
			if (size >= 2 && size <= 10000) {
				return false;
			}
		}
		return true;
	}

	// 公交路线规划的回调
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		if (buttonChangedId != R.id.job_detail_map_linearlayout_bus) {	// 已换了其他出行方式，丢弃迟到的结果
			return;
		}
		if (transitRouteResult == null) {		// 无结果
			ToastUtils.show(this, R.string.baidu_map_no_result);
			mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
		} else {
			// Same handling as the driving callback, for transit results.
			if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
			} else {
				if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {	// 没有错误
					updateRouteLineListView(R.id.job_detail_map_linearlayout_bus, transitRouteResult);
					setTransitRouteLine(transitRouteResult.getRouteLines().get(0));
				} else {
					ToastUtils.show(this, R.string.baidu_map_no_result);
					mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
				}
			}
		}
	}

	/**
	 * 公交路线规划
	 *
	 * @param transitRouteLine
	 */
	private void setTransitRouteLine(TransitRouteLine transitRouteLine) {
		// Same drawing sequence as setDrivingRouteLine, with a transit overlay.
		if (!isBaiduMapListNull(transitRouteLine.getAllStep())) {
			if (mOverlayManager != null) {
				mOverlayManager.removeFromMap();
			}
			TransitRouteOverlay overlay = new DGBTransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			mOverlayManager = overlay;
			overlay.setData(transitRouteLine);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	// 步行路线规划的回调
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		if (buttonChangedId != R.id.job_detail_map_linearlayout_walk) {	// 已换了其他出行方式，丢弃迟到的结果
			return;
		}
		if (walkingRouteResult == null) {		// 无结果
			ToastUtils.show(this, R.string.baidu_map_no_result);
			mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
		} else {
			if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {			// 起终点或途经点地址有岐义
			} else {
				if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {	// 没有错误
					updateRouteLineListView(R.id.job_detail_map_linearlayout_walk, walkingRouteResult);
					setWalkingRouteLine(walkingRouteResult.getRouteLines().get(0));
				} else {
					ToastUtils.show(this, R.string.baidu_map_no_result);
					mTextViewRouteLineDetail.setText(R.string.baidu_map_no_result);
				}
			}
		}
	}

	/**
	 * 步行路线规划
	 *
	 * @param walkingRouteLine
	 */
	private void setWalkingRouteLine(WalkingRouteLine walkingRouteLine) {
		// Same drawing sequence as setDrivingRouteLine, with a walking overlay.
		if (!isBaiduMapListNull(walkingRouteLine.getAllStep())) {
			if (mOverlayManager != null) {
				mOverlayManager.removeFromMap();
			}
			WalkingRouteOverlay overlay = new DGBWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			mOverlayManager = overlay;
			overlay.setData(walkingRouteLine);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * 地图的点击回调
	 */
	@Override
	public void onMapClick(LatLng point) {

	}

	/**
	 * Returning false leaves a point-of-interest tap unhandled here.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}


	/**
	 * Returns true without inflating items, so the menu has nothing in it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Every item is reported as handled without any action taken.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Adapters are detached and views released before the map view, search and location client
		// are shut down; every field is nulled after release so a second check sees it as gone.
		if (mListViewRouteLine != null) {
			mListViewRouteLine.setAdapter(null);
			mListViewRouteLine = null;
		}
		if (mListViewRouteLineDetail != null) {
			mListViewRouteLineDetail.setAdapter(null);
			mListViewRouteLineDetail = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (mRoutePlanSearch != null) {
			// Releases the route search; results for a search still in flight are not delivered
			// here after this.
			mRoutePlanSearch.destroy();
			mRoutePlanSearch = null;
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}

		// The shared row list is emptied and dropped last; code run after this that reads it would
		// find null.
		if (jobDetailMapRouteLineListValueOfList != null) {
			jobDetailMapRouteLineListValueOfList.clear();
			jobDetailMapRouteLineListValueOfList = null;
		}
	}


	/**
	 * Three overlay types differ only in base class; each returns the bundled start and end icons
	 * when useDefaultIcon is true and null otherwise.
	 */
	private class DGBDrivingRouteOverlay extends DrivingRouteOverlay {
		public DGBDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en) : null;
		}
	}

	private class DGBTransitRouteOverlay extends TransitRouteOverlay {
		public DGBTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en) : null;
		}
	}

	private class DGBWalkingRouteOverlay extends WalkingRouteOverlay {
		public DGBWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en) : null;
		}
	}

	/**
	 * 定位SDK的回调方法
	 */
	public BDLocationListener mBDLocationListener = new BDLocationListener() {
		// Runs for every fix from the location client: stores the position in the Assist static
		// fields, which the next search uses as its start, and updates the position marker.
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 位置信息更新
				Assist.GPS_Latitude = location.getLatitude();
				Assist.GPS_Longitude = location.getLongitude();

				// 更新数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())		// 定位精度
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction((float)100.00)
						.latitude(location.getLatitude())	// 纬度
						.longitude(location.getLongitude())	// 经度
						.build();
				// 更新当前位置
				if (mBaiduMap != null&& locData != null) {
					// mBaiduMap is checked because a fix can arrive after the map has been torn
					// down.
					mBaiduMap.setMyLocationData(locData);
				}

				// 缩放
				if (isFirstLoc) {			// 是否第一次定位
					// Cleared before animating so only the first fix moves the camera; later fixes
					// update the marker only.
					isFirstLoc = false;
					// 地图缩放到所在的位置
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
					if (mBaiduMap != null) {
						mBaiduMap.animateMapStatus(msu);
					}
				}
			}
		}
	};

	/**
	 * mMapView is set in onCreate and cleared only in onDestroy, so it is non-null between
	 * onResume and onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

}
