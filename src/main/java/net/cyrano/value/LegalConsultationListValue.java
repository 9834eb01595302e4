package net.cyrano.value;

import java.io.Serializable;

/**
 * 法律咨询的问题、回答或评论：type 0 提问者/用户评论，1 律师，2 列表行
 */
public class LegalConsultationListValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id = 0;
	private int type = 0;
	private String title = "";
	private String time = "";
	private String image = "";
	private String content = "";
	private String updateCount = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(String updateCount) {
		this.updateCount = updateCount;
	}
}
