/*
 * Small HTTP helpers built on HttpURLConnection: getInputStreamFromUrl connects and returns the
 * response body stream, or null for status 400 and above or an I/O failure, and the other network
 * methods build on it. downloadBitmap decodes that stream and stores the image through
 * FileUtil.saveBitmap, and the getText overloads read a stream line by line into one string.
 * isWifiConnected asks ConnectivityManager for the Wi-Fi state. Failures are printed and turned
 * into null, empty or false results instead of thrown.
 */
package net.cyrano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	private static final String TAG = "HttpUtil";
	
	/**
	 * 从指定URL下载Bitmap并转储至SD卡中
	 * @param path
	 * @param imageUrl
	 */
	public static void downloadBitmap(String path, String imageUrl) {
		// 流在解码出错时也会关闭
		try (InputStream is = HttpUtil.getInputStreamFromUrl(imageUrl)) {
			// A null stream from a failed request is passed on; a null bitmap just skips saving.
			Bitmap bitmap = BitmapFactoryUtil.inputStreamToBitmap(is);
			
			if (bitmap != null) {
				FileUtil.saveBitmap(bitmap, path, imageUrl);
				Log.i(TAG, "Image Download Finished --- " + imageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.w(TAG, "Image Download OutOfMemoryError --- " + imageUrl);
		}
	}
	
	/**
	 * 获取当前URL的Stream对象
	 * @param urlStr
	 * @return
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			// Codes below 400 count as success; for 400 and above null is returned and the error
			// body is not read.
			if(urlConn.getResponseCode() < 400) {
				inputStream = urlConn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * 将返回的流转为String文本
	 * @param inputStream
	 * @return
	 */
	public static String getText(InputStream inputStream) {	  
	  StringBuilder sb = new StringBuilder();
	  try {
		  BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
		  String line = "";
		  while ((line = buffer.readLine()) != null) {
			  // readLine strips line breaks and none are added back, so "a\nb" comes back as "ab".
			  sb.append(line);
		  }
		  
		  inputStream.close();
		  buffer.close();
	  } catch (Exception e) {
		  e.printStackTrace();
	  }

	  // After a read error the text gathered so far is returned, not null.
	  return sb.toString();
	}
	
	/**
	 * 将URL返回的流转为String文本
	 * @param urlStr
	 * @return 文本；无连接、错误状态或读取出错时为 null
	 */
	public static String getText(String urlStr) {	  
		StringBuilder sb = new StringBuilder();
		try {
			InputStream inputStream = HttpUtil.getInputStreamFromUrl(urlStr);
			// A null stream from getInputStreamFromUrl makes the InputStreamReader constructor
			// throw, which the catch turns into null.
			BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
		  
			String line = "";
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			
			inputStream.close();
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getText(InputStream), a failure here gives null rather than partial text.
			return null;
		}

		return sb.toString();
	}
	
	/**
	 * Wi-Fi是否连接
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context){
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Any exception, for example when there is no Wi-Fi NetworkInfo, ends as false.
			NetworkInfo.State wifiState = wifiInfo.getState(); 
			if (wifiState.equals(NetworkInfo.State.CONNECTED)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
