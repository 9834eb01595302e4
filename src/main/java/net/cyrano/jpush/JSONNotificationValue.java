package net.cyrano.jpush;

/**
 * 推送消息中要显示的文本
 */
public class JSONNotificationValue {

	private String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
