/*
 * Formats text for display: a comma-separated benefit list becomes a plain string or a row of
 * colored chips, and a phone number inside a notice gets an underline and color. The JSON helpers
 * each cast element i of the array to JSONObject and read key, so a bad index or missing key
 * throws JSONException and a non-object element throws ClassCastException. FieldToURLCode encodes
 * a value as UTF-8 for use in a URL.
 */
package net.cyrano.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadValueUtil {
	/**
	 * 获取工作待遇最多3个
	 * @param workWeal
	 * @return
	 */
	public static String Get3WorkWeal(String workWeal){
		// Keeps at most three entries, each followed by a space: "a,b,c,d" gives "a b c ".
		String ret = "";
		// split drops trailing empty strings but keeps inner ones, so "a,,b" gives "a  b ".
		String[] workWealOfList = workWeal.split(",");
		int length = workWealOfList.length;
		for(int i = 0; i < length && i < 3; ++i){
			ret += workWealOfList[i] + " ";
		}
		return ret;
	}
	/**
	 * 获取工作待遇最多5个
	 * @param workWealOfList
	 * @return
	 */
	public static SpannableStringBuilder Get3WorkWealToHTML(String workWealOfList){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// A single unstyled space appended after every chip to separate them.
		SpannableString sbs = new SpannableString(" ");
		String[] workWealOfArray = workWealOfList.split(",");
		int length = workWealOfArray.length;
		// At most five items are styled; seven items give five chips.
		for (int i = 0; i < length && i < 5; i++) {
			// Padding with spaces lets the background color extend past the text on both sides.
			String workWeal = " " + workWealOfArray[i] + " ";
			SpannableString ss = new SpannableString(workWeal);
			ss.setSpan(new BackgroundColorSpan(ColorUtil.Yellow), 0, workWeal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
			ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, workWeal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
			ssb.append(ss).append(sbs);
		}
		return ssb;
	}
	/**
	 * 系统提醒添加字体颜色
	 * @param text
	 * @return
	 */
	public static SpannableString GetNoticeSystemTextToHTML(String text, String phoneNumber){
		// lastIndexOf styles only the final occurrence; no match gives start -1, and an empty
		// phoneNumber gives end equal to start, so both return the text unstyled.
		int start = text.lastIndexOf(phoneNumber);
		int end = start + phoneNumber.length();
		SpannableString ss = new SpannableString(text);
		if(start >= 0 && end > start){
			ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(ColorUtil.Main), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	/**
	 * 获取JSON数组中单一对象JSON
	 * @param array
	 * @param i
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject ArrayToJSONObject(JSONArray array, int i, String key) throws JSONException{
		// Element i must be a JSONObject that holds an object under key.
		return ((JSONObject) array.get(i)).getJSONObject(key);
	}
    /**
     * 获取JSON数组中单一对象String数据
     * @param array
     * @param i
     * @param key
     * @return
     * @throws JSONException
     */
    public static String ArrayToField(JSONArray array, int i, String key) throws JSONException{
		// getString also returns numbers and booleans as text.
		return ((JSONObject) array.get(i)).getString(key);
	}
    /**
     * 获取JSON数组中单一对象Long数据
     * @param array
     * @param i
     * @param key
     * @return
     * @throws JSONException
     */
    public static long ArrayToLongField(JSONArray array, int i, String key) throws JSONException{
		return ((JSONObject) array.get(i)).getLong(key);
	}
    /**
     * 获取JSON数组中单一对象Int数据
     * @param array
     * @param i
     * @param key
     * @return
     * @throws JSONException
     */
    public static int ArrayToIntField(JSONArray array, int i, String key) throws JSONException{
		return ((JSONObject) array.get(i)).getInt(key);
	}
    /**
     * 获取JSON数组中单一对象Double数据
     * @param array
     * @param i
     * @param key
     * @return
     * @throws JSONException
     */
    public static double ArrayToDoubleField(JSONArray array, int i, String key) throws JSONException{
		return ((JSONObject) array.get(i)).getDouble(key);
	}
	/**
	 * URLEncoder turns a space into '+', so "a b" becomes "a+b".
	 */
	public static String FieldToURLCode(String key) throws UnsupportedEncodingException{
		return URLEncoder.encode(key,"utf-8");
	}
}
