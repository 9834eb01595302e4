/*
 * Notification value that adds a legal consultation id to the base fields; it is filled by
 * JSONUtil's second parser, and the id stays 0 when the JSON lacks it.
 */
package net.cyrano.jpush;

/**
 * 
 * 法律顾问返回的状态值
 * 
 *
 */
public class JSONNotificationLegalConsultationValue extends JSONNotificationValue{

	private long legalConsultationId = 0;

	/**
	 * 
	 * 获取法律顾问Id
	 * 
	 * @return
	 */
	public long getLegalConsultationId() {
		return legalConsultationId;
	}

	/**
	 * 
	 * 设置法律顾问Id
	 * 
	 * @param legalConsultationId
	 */
	public void setLegalConsultationId(long legalConsultationId) {
		this.legalConsultationId = legalConsultationId;
	}
	
	
}
