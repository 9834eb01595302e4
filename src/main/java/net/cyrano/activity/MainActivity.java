/*
 * Hosts the main screen and passes clicks, resume, activity results and destroy on to MainView. On
 * create, it starts a location request, decides whether to check for an app update, and registers
 * a user info provider. The location callback trims the city name, stores it, updates the shared
 * city list and coordinates in Assist, stops the client, and asks MainView to load the job list.
 * Exiting takes two back presses within 2 seconds; the second one deletes the cache folder and
 * ends the process.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import io.rong.imkit.RongIM;

import java.io.IOException;

import net.cyrano.R;
import net.cyrano.load.LoadUpdateApp;
import net.cyrano.util.ArraysUtil;
import net.cyrano.util.Assist;
import net.cyrano.util.BaiduMapUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.FileUtil;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.RongIMUtil;
import net.cyrano.util.SharedPreferencesUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.view.MainView;

/**
 * 主界面
 * 
 */
public class MainActivity extends DGBActivity implements View.OnClickListener
{
	/**
	 * 定位的客户端，通过连接GPS服务获取定位结果
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
	 * the hint.
	 */
	private long mExitTime = 0;

	private MainView mMainView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mMainView = new MainView(this);

		// mBDLocationListener is a field initializer, so it is already set when onCreate passes it
		// in here.
		mLocationClient = BaiduMapUtil.getLocationClient(getApplicationContext(), mBDLocationListener, 0);

		mLocationClient.start();

		// 若百度定位服务已开启
		if (mLocationClient != null && mLocationClient.isStarted())
		{
			// 请求定位，结果由 BDLocationListener的onReceiveLocation方法接收
			mLocationClient.requestLocation();
		}

		if (HttpUtil.isWifiConnected(this))
		{
			// 获取升级APP
			new LoadUpdateApp(this, false).execute();
		}
		else
		{
			// 非WiFi时每隔几次启动才检查一次升级
			int get_update_app = SharedPreferencesUtil.getGetUpdateApp(this);
			// Off WiFi, the stored counter goes 0→1, 1→2 and 2→3 on successive launches. The
			// launch that reads 3 resets it to 0 and checks for an update, so there is one check
			// every fourth non-WiFi launch.
			if (get_update_app >= 3)
			{
				SharedPreferencesUtil.setGetUpdateApp(this, 0);
				// 获取升级APP
				new LoadUpdateApp(this, false).execute();
			}
			else
			{
				SharedPreferencesUtil.setGetUpdateApp(this, get_update_app + 1);
			}
		}

		RongIM.setUserInfoProvider(RongIMUtil.GetUserInfoProvider(), true);// 设置用户信息提供者
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// With a first press at time t, a second press at t+1500 exits. A second press at
			// t+2500 shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				ToastUtils.show(this, R.string.again_to_exit, Toast.LENGTH_SHORT);
				mExitTime = System.currentTimeMillis();
			}
			else
			{
				// 退出前删除缓存文件
				try
				{
					// Clears the cache folder before exiting; a failure is only logged and does
					// not block the exit.
					FileUtil.deleteFolderFile(Constant.DGBPATH, false);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finish();
				// After finish, the process is ended outright rather than left in the background.
				System.exit(0);
			}

			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy()
	{
		// 定位未返回（或返回null）时客户端还开着，退出时停止
		if (mLocationClient != null)
		{
			mLocationClient.stop();
		}
		// mMainView is assigned in onCreate, so this relies on onCreate having run.
		mMainView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		mMainView.onClick(v);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mMainView != null)
		{
			mMainView.onResume();
		}

	}

	/**
	 * Receives location results requested in onCreate. A null result is ignored, and the client
	 * then stays running until onDestroy stops it.
	 */
	public BDLocationListener mBDLocationListener = new BDLocationListener()
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				// 从中读取位置信息
				String city = location.getCity();
				// 城市名不为空
				if (Constant.isNotNull(city))
				{
					// Drops the last character of the city name, so a 5-character name is stored
					// as 4. Names shorter than 2 characters are skipped completely.
					if (city.length() >= 2)
					{
						// 去掉最后一个字
						city = city.substring(0, city.length() - 1);
						// 改变城市
						SharedPreferencesUtil.setGPSCity(MainActivity.this, city);
						// The shared city list is filled lazily here when it has not been built
						// yet.
						if (Assist.CITY_OF_LIST == null)
						{// 城市列表为null
							ArraysUtil.initCityOfList(MainActivity.this);
						}
						// Removes one fixed entry and adds the located city with the same "1"
						// prefix used by the entries in the list.
						Assist.CITY_OF_LIST.remove("1\u6df1\u5733");
						Assist.CITY_OF_LIST.add("1" + city);
						if (mMainView != null)
						{
							mMainView.cityChanged(city);
						}
					}

				}
				// 经纬度
				if (location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE)
				{
					Assist.GPS_Latitude = location.getLatitude();
					Assist.GPS_Longitude = location.getLongitude();
				}
				if (mLocationClient != null)
				{
					// Stops after the first non-null result, so a launch gets one location update.
					mLocationClient.stop();
				}
				if (mMainView != null)
				{
					// The job list is loaded only after the city and coordinates above are stored.
					mMainView.loadMainFindJobListView();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mMainView.onActivityResult(requestCode, resultCode, data);
	}
}
