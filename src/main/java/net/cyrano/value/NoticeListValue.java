package net.cyrano.value;

/**
 * 通知的时间与内容
 */
public class NoticeListValue {

	private String time = "";
	private String content = "";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
