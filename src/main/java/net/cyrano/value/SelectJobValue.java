package net.cyrano.value;

import net.cyrano.util.Assist;

/**
 * 找工作列表的查询条件
 */
public class SelectJobValue {

	private String city = Assist.SELECT_CITY;
	private String searchKey = "";

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * 清空搜索关键字，城市保持不变
	 */
	public void setDefault() {
		searchKey = "";
	}
}
