/*
 * Two static parsers turn a JSON array string into an iterator over Gson-built notification
 * objects, one for the base type and one for the legal consultation subtype. Both return null when
 * Gson yields null or parsing throws, so callers must check for null before iterating.
 */
package net.cyrano.jpush;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * 解析json数组内容工具类
 * 
 *
 */
public class JSONUtil {

	/**
	 * 
	 * 解析接到的JSON数组，获取全局广播数组
	 * 
	 * @param jsonData
	 * @return
	 */
	public static Iterator<JSONNotificationValue> parseJSONNotification(String jsonData){
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic element type at runtime, so Gson builds
			// JSONNotificationValue elements rather than untyped maps.
			LinkedList<JSONNotificationValue> mappingOfList = gson.fromJson(jsonData, new TypeToken<LinkedList<JSONNotificationValue>>(){}.getType());
			if( mappingOfList != null){
				return mappingOfList.iterator();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when Gson returns null, for example on null input, or after any exception.
		return null;
	}
	
	/**
	 * 
	 * 解析接到JSON数组，获取法律顾问数组
	 * 
	 * @param jsonData
	 * @return
	 */
	public static Iterator<JSONNotificationLegalConsultationValue> parseJSONNotificationLegalConsultation(String jsonData){
		try {
			Gson gson = new Gson();
			LinkedList<JSONNotificationLegalConsultationValue> mappingOfList = gson.fromJson(jsonData, new TypeToken<LinkedList<JSONNotificationLegalConsultationValue>>(){}.getType());
			if( mappingOfList != null){
				return mappingOfList.iterator();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
