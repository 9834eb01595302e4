/*
 * Maps region and job-category names to string-array resources and reads them, and builds the
 * shared city list kept in Assist.CITY_OF_LIST. Each lookup turns a name into a resource id
 * through an exact-match switch. When no case matches, the id stays 0, getStringArray throws
 * Resources.NotFoundException, and the catch leaves a one-element fallback array in place.
 * initCityOfList walks every province through getCity, and getAllJob walks the first-level job
 * array through getJobTwoLevel. Only the city list is kept; every other call reads resources
 * again.
 */
package net.cyrano.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import net.cyrano.R;

public class ArraysUtil {
	
	// 初始化城市封装数据
	public static void initCityOfList(Context context) {
		if (null != Assist.CITY_OF_LIST) {
			Assist.CITY_OF_LIST = null;
		}
		// The list is rebuilt from resources on every call, so anything added to the previous list
		// is dropped.
		Assist.CITY_OF_LIST = getCityOfList(context);
		// Two extra entries follow the city names. The list ends with this "@"-prefixed line
		// naming twelve cities, the same twelve that getArea handles, and then the "1"-prefixed
		// default city. Neither entry comes from resources.
		Assist.CITY_OF_LIST.add("@" + "深圳、广州、中山、佛山、东莞、惠州、" + "苏州、杭州、上海、南京、无锡、" + "成都");
		// Same string as Constant.GPS_LOCATION_DEFAULT.
		Assist.CITY_OF_LIST.add("1" + "深圳");
	}
	
	/**
	 * 显示用城市 深圳 广州
	 * @return
	 */
	private static ArrayList<String> getCityOfList(Context context) {
		ArrayList<String> cityList = new ArrayList<String>();
		String[] provins = context.getResources().getStringArray(R.array.province);
		// Order follows the province array, then each province's city array, and duplicates across
		// provinces are kept.
		for (String provin : provins) {
			// A province name that getCity has no case for yields "NotFound", which is added as if
			// it were a city.
			String[] citys = getCity(context, provin);
			for (String citystr : citys) {
				// Only one trailing 市 is removed, e.g. "深圳市" becomes "深圳", and names without it
				// are kept unchanged.
				if (citystr.endsWith("市")) {
					citystr = citystr.substring(0, citystr.length() - 1);
				}
				cityList.add(citystr);
			}
		}
		return cityList;
	}
	
	/**
	 * 获取一级分类
	 * @param context
	 * @return
	 */
	public static String[] getJobOneLevel(Context context) {
		return context.getResources().getStringArray(R.array.job_one_level);
	}
	
	public static ArrayList<String> getAllJob(Context context) {
		ArrayList<String> jobList = new ArrayList<String>();
		String[] jobArr = context.getResources().getStringArray(R.array.job_one_level);
		for (String string : jobArr) {
			// getJobTwoLevel has no case for "所有", so including it would only add "NotFound". Any
			// other unmatched first-level name still adds "NotFound" to the result.
			if (string.equals("所有")) {
				continue;
			}
			String[] jobArr2 = ArraysUtil.getJobTwoLevel(context, string);
			for (String string2 : jobArr2) {
				jobList.add(string2);
			}
		}
		return jobList;
	}

	/**
	 * 获取二级分类
	 * @param context
	 * @return
	 */
	public static String[] getJobTwoLevel(Context context, String parent) {
		int parentId = 0;
		// Matching is exact, so any other spelling falls to default. A null parent throws
		// NullPointerException, because a switch on a null String does.
		switch (parent) {// 一级分类
		case "技工/普工":
			parentId = R.array.job_two_level_jigong;
			break;
		case "物流/仓储":
			parentId = R.array.job_two_level_wuliu;
			break;
		case "超市/零售":
			parentId = R.array.job_two_level_chaoshi;
			break;
		case "酒店/餐饮":
			parentId = R.array.job_two_level_jiudian;
			break;
		case "建筑/施工":
			parentId = R.array.job_two_level_jianzhu;
			break;
		case "假期/实习":
			parentId = R.array.job_two_level_jiaqi;
			break;
		default:
			break;
		}
		
		// An unknown category gives callers this one-element array rather than an empty one, so
		// "NotFound" shows up as an item.
		String[] arr = new String[]{"NotFound"};
		
		try {
			arr = context.getResources().getStringArray(parentId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arr;
	}

	/**
	 * 获取地区
	 * @param context
	 * @param city
	 * @return
	 */
	public static String[] getArea(Context context, String city) {
		int cityRess = 0;
		// Each city matches with or without the trailing 市, so the stripped names from
		// getCityOfList and full names both work. For example, "深圳" and "深圳市" give the same array.
		switch (city) {
		case "深圳":
		case "深圳市":
			cityRess = R.array.province_guangdong_city_shenzhen;
			break;
		case "广州":
		case "广州市":
			cityRess = R.array.province_guangdong_city_guangzhou;
			break;
		case "中山":
		case "中山市":
			cityRess = R.array.province_guangdong_city_zhongshan;
			break;
		case "佛山":
		case "佛山市":
			cityRess = R.array.province_guangdong_city_foshan;
			break;
		case "东莞":
		case "东莞市":
			cityRess = R.array.province_guangdong_city_dongguan;
			break;
		case "惠州":
		case "惠州市":
			cityRess = R.array.province_guangdong_city_huizhou;
			break;
		case "苏州":
		case "苏州市":
			cityRess = R.array.province_guangdong_city_suzhou;
			break;
		case "杭州":
		case "杭州市":
			cityRess = R.array.province_guangdong_city_hangzhou;
			break;
		case "上海":
		case "上海市":
			cityRess = R.array.province_guangdong_city_shanghai;
			break;
		case "南京":
		case "南京市":
			cityRess = R.array.province_guangdong_city_nanjing;
			break;
		case "无锡":
		case "无锡市":
			cityRess = R.array.province_guangdong_city_wuxi;
			break;
		case "成都":
		case "成都市":
			cityRess = R.array.province_guangdong_city_chengdu;
			break;
		
		default:
			break;
		}
		
		// An unknown city yields the single area "全城", the same text as
		// Constant.SELECT_ALL_CITY_DEFAULT.
		String[] areaArray = new String[]{"全城"};
		
		try {
			areaArray = context.getResources().getStringArray(cityRess);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return areaArray;
	}
	
	// 获取省下面的市
	public static String[] getCity(Context context, String province) {
		int provinceRess = 0;
		// 根据传入的string来判断是哪个省
		switch(province) {
			// Unlike getArea, only the full form is matched: "广东省" finds its array, but "广东" falls
			// back to "NotFound".
			case "北京市":
				provinceRess = R.array.province_beijing;
				break;
			case "上海市":
				provinceRess = R.array.province_shanghai;
				break;
			case "天津市":
				provinceRess = R.array.province_tianjin;
				break;
			case "重庆市":
				provinceRess = R.array.province_chongqing;
				break;
			case "河北省":
				provinceRess = R.array.province_hebei;
				break;
			case "山东省":
				provinceRess = R.array.province_shandong;
				break;
			case "辽宁省":
				provinceRess = R.array.province_liaoning;
				break;
			case "黑龙江省":
				provinceRess = R.array.province_heilongjiang;
				break;
			case "吉林省":
				provinceRess = R.array.province_jilin;
				break;
			case "甘肃省":
				provinceRess = R.array.province_gansu;
				break;
			case "青海省":
				provinceRess = R.array.province_qinghai;
				break;
			case "河南省":
				provinceRess = R.array.province_henan;
				break;
			case "江苏省":
				provinceRess = R.array.province_jiangsu;
				break;
			case "湖北省":
				provinceRess = R.array.province_hubei;
				break;
			case "湖南省":
				provinceRess = R.array.province_hunan;
				break;
			case "江西省":
				provinceRess = R.array.province_jiangxi;
				break;
			case "浙江省":
				provinceRess = R.array.province_zhejiang;
				break;
			case "广东省":
				provinceRess = R.array.province_guangdong;
				break;
			case "云南省":
				provinceRess = R.array.province_yunnan;
				break;
			case "福建省":
				provinceRess = R.array.province_fujian;
				break;
			case "海南省":
				provinceRess = R.array.province_hainan;
				break;
			case "山西省":
				provinceRess = R.array.province_shanxi_jin;
				break;
			case "陕西省":
				provinceRess = R.array.province_shanxi_shan;
				break;
			case "四川省":
				provinceRess = R.array.province_sichuan;
				break;
			case "贵州省":
				provinceRess = R.array.province_guizhou;
				break;
			case "安徽省":
				provinceRess = R.array.province_anhui;
				break;
			case "广西壮族自治区":
				provinceRess = R.array.province_guangxi;
				break;
			case "内蒙古自治区":
				provinceRess = R.array.province_neimenggu;
				break;
			case "西藏自治区":
				provinceRess = R.array.province_xizang;
				break;
			case "新疆维吾尔自治区":
				provinceRess = R.array.province_xinjiang;
				break;
			case "宁夏回族自治区":
				provinceRess = R.array.province_ningxia;
				break;
			case "香港":
				provinceRess = R.array.province_xianggang;
				break;
			case "澳门":
				provinceRess = R.array.province_aomen;
				break;
			case "台湾":
				provinceRess = R.array.province_taiwan;
				break;
			
			default :
				break;
		}
		
		String[] cityArray = new String[]{"NotFound"};
		
		try {
			cityArray = context.getResources().getStringArray(provinceRess);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cityArray;
	}
	
	// 获取省
	public static String[] getProvince(Context context) {
		// getCityOfList iterates this same array, so its order sets the order of cities in
		// Assist.CITY_OF_LIST.
		return context.getResources().getStringArray(R.array.province);
	}
}
