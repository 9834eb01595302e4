/*
 * Holds the display texts of one list entry plus a numeric id, each with a plain getter and setter
 * that stores the value unchecked.
 */
package net.cyrano.value;

public class StraightInListValue {
	/**
	 * All seven texts start empty, so getters return null only if a setter was given null; the
	 * countdown is already text, unlike the long in StraightInDetailValue.
	 */
	private CharSequence image = "", jobName = "", salary = "", location = "", 
			receptionAddress = "", other = "",countDownTime = "";
	/**
	 * Starts at 0, which getId returns until setId is called.
	 */
	private long id = 0;// 使用职位的id

	public CharSequence getCountDownTime() {
		return countDownTime;
	}

	public CharSequence getImage() {
		return image;
	}

	public CharSequence getJobName() {
		return jobName;
	}

	public CharSequence getLocation() {
		return location;
	}

	public CharSequence getOther() {
		return other;
	}

	public void setOther(CharSequence other) {
		this.other = other;
	}

	public CharSequence getReceptionAddress() {
		return receptionAddress;
	}

	public CharSequence getSalary() {
		return salary;
	}

	public void setCountDownTime(CharSequence countDownTime) {
		this.countDownTime = countDownTime;
	}

	public void setImage(CharSequence image) {
		this.image = image;
	}

	public void setJobName(CharSequence jobName) {
		this.jobName = jobName;
	}

	public void setLocation(CharSequence location) {
		this.location = location;
	}

	public void setReceptionAddress(CharSequence receptionAddress) {
		this.receptionAddress = receptionAddress;
	}

	public void setSalary(CharSequence salary) {
		this.salary = salary;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
