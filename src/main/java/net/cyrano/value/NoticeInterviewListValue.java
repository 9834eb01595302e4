package net.cyrano.value;

/**
 * 面试通知：pushType 0 为职位，1 为直通车
 */
public class NoticeInterviewListValue extends NoticeListValue {

	private long jobId = 0;
	private String title = "";
	private int pushType = 0;
	private String image = "";

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
