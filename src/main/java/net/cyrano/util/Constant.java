/*
 * Gathers app-wide constants, such as request and function codes, intent extra keys, the server
 * base URL, storage paths and fixed display strings. It also holds string checks and a bitmap
 * release helper. The string checks treat null, "" and the literal text "null" alike as missing,
 * and AsynImageLoader applies them to image paths and cache keys. Storage paths are computed once,
 * when the class loads, from the external storage directory at that moment.
 */
package net.cyrano.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class Constant {
	
	// 功能代码 -- 我的应用 --
	
	public static final int MY_APPLICATION_DEFAULT = 0;
	
	/**
	 * Has the same value 1 as REQUEST_CODE_RETURN_CITY_FIND_JOB, so the two cannot be told apart
	 * by value.
	 */
	public static final int MY_APPLICATION_DELETE_JOB = 1;

	// 扩展功能-- 城市 --

	public static final int REQUEST_CODE_RETURN_CITY_FIND_JOB = 1;
	
	public static final String INTENT_CITY = "INTENT_CITY";
	
	public static final String INTENT_INDUSTRIAL_PARK_ID = "INTENT_INDUSTRIAL_PARK_ID";
	
	public static final String INTENT_INDUSTRIAL_PARK_NAME = "INTENT_INDUSTRIAL_PARK_NAME";

	// 是否是Debug模式
	public static final boolean isALLDebugMode = false;
	
	/**
	 * AsynImageLoader prepends this base to every image path. It ends with "/" so that a relative
	 * path can be appended directly.
	 */
	public static final String URL = "http://www.jobsite.example/";

	public static boolean isNotNull(CharSequence str){
		if (null != str && !str.equals("") && !str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Always the negation of isNotNull for the same argument.
	 */
	public static boolean isNull(CharSequence str){
		if (null == str || str.equals("") || str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Java picks this overload for String arguments and the CharSequence one for other types. For
	 * example, isNotNull("null") is false, just like isNotNull(null).
	 */
	public static boolean isNotNull(String str){
		if (null != str && !str.equals("") && !str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNull(String str){
		if (null == str || str.equals("") || str.equals("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 回收ImageView中的Bitmap
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (null != imageView) {
			Drawable drawable = imageView.getDrawable();
			if (null != drawable && drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (null != bitmap && !bitmap.isRecycled()) {
					// The view still references the recycled bitmap, so it needs a new drawable
					// before it is drawn again, because drawing a recycled bitmap throws. A bitmap
					// set by AsynImageLoader is the same object held in its memory cache.
					bitmap.recycle();
				}
			}
			imageView.destroyDrawingCache();
		}
	}
	
	/**
	 * MATCH_PARENT for both width and height. One shared instance is handed to every
	 * caller.
	 */
	public final static LinearLayout.LayoutParams L = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	// 存储信息-----------------------------------------------------------
	public static final String DGBPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "Vi" + File.separator + "CyraNo" + File.separator;
	public static final String APKPATH = DGBPATH + "ApkCache";
	/**
	 * AsynImageLoader downloads images into this directory and decodes them from it.
	 */
	public static final String IMGPATH = DGBPATH + "ImageCache";

	// 拍照----------------------------------------------------------
	public static final int REQUEST_CODE_ALBUM_IMAGE = 3;
	public static final int REQUEST_CODE_TAKE_PICTURE = 4;
	public static final int REQUEST_CODE_UPDATE_INFORMATION = 5;
	/**
	 * MIME pattern that matches any image type.
	 */
	public static final String IMAGE_TYPE = "image/*";
	
	// 百度地图路线信息----------------------------------------------------------
	/**
	 * 左右转
	 */
	public static final String BAIDU_MAP_ROUTE_LINE_RIGHT_1 = "右转";
	public static final String BAIDU_MAP_ROUTE_LINE_RIGHT_2 = "靠右";
	public static final String BAIDU_MAP_ROUTE_LINE_RIGHT_3 = "向右";
	public static final String BAIDU_MAP_ROUTE_LINE_LEFT_1 = "左转";
	public static final String BAIDU_MAP_ROUTE_LINE_LEFT_2 = "靠左";
	public static final String BAIDU_MAP_ROUTE_LINE_LEFT_3 = "向左";
	
	/**
	 * 尚未选择
	 */
	public static final String USER_VALUE_DEFAULT_DEFAULT = "尚未选择";

	/**
	 * 设置全城默认值、全城默认值（发送到网络上）
	 */
	public static final String SELECT_ALL_CITY_DEFAULT = "全城";
	/**
	 * The server is sent this city in place of the display value 全城; it is also the initial value
	 * of Assist.SELECT_CITY.
	 */
	public static final String SELECT_ALL_CITY_DEFAULT_SERVER = "深圳";
	
	// 当前App Version----------------------------------------------------------
	/**
	 * 更新版本App Version号注意修改
	 */
	public static final double APP_VERSION = 2.5;
	
	// GPS位置----------------------------------------------------------
	/**
	 * GPS默认位置
	 */
	public static final String GPS_LOCATION_DEFAULT = "1" + "深圳";
	/**
	 * 暂无距离信息
	 */
	public static final String GPS_LOCATION_ERROR = "暂无距离信息";
	/**
	 * 暂无GPS信息
	 */
	public static final String JOB_DETAIL_VALUE_GPS_DEFAULT = "暂无GPS信息";
	
	/**
	 * 推荐职位的搜索热点
	 */
	public static final String FIND_JOB_SEARCH_HOT_COMPANY = "富士康、比亚迪、中兴、德邦、通用汽车、佳能、名硕电脑、昌硕科技";
	/**
	 * 昨天
	 */
	public static final String TIME_YESTERDAY = "昨天";
	/**
	 * 今天
	 */
	public static final String TIME_TODAY = "今天";
}
