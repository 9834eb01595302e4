package net.cyrano.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduMapUtil {

	/**
	 * 创建未启动的定位客户端：百度坐标，带地址，scanSpan毫秒定位一次（0为只定位一次）
	 */
	public static LocationClient getLocationClient(Context context, BDLocationListener listener, int scanSpan) {
		LocationClient locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(scanSpan);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(listener);
		return locationClient;
	}
}
