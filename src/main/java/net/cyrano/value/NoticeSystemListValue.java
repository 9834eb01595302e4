/*
 * Extends NoticeListValue with a business phone number that starts empty and a job id that starts
 * at 0, each with a plain getter and setter.
 */
package net.cyrano.value;

public class NoticeSystemListValue extends NoticeListValue {
	private String businessPhoneNumber = "";
	private long jobId = 0;

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public String getBusinessPhoneNumber() {
		return businessPhoneNumber;
	}

	public void setBusinessPhoneNumber(String businessPhoneNumber) {
		this.businessPhoneNumber = businessPhoneNumber;
	}

}
