package net.cyrano;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class DGBApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 融云只在主进程初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			RongIM.init(this);
		}
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.init(this);
	}

	/**
	 * 当前进程名，主进程即包名；找不到时返回null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}
}
