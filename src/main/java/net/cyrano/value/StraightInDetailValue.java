/*
 * Extends JobDetailValue, inheriting its fields and distance logic, and adds three text fields
 * that start empty and a countdown number that starts at 0.
 */
package net.cyrano.value;

import java.io.Serializable;

public class StraightInDetailValue extends JobDetailValue implements
		Serializable {

	/**
	 * 直招的基本信息
	 */
	private CharSequence receptionAdviser = "",
			consultationTel = "", receptionDate = "";

	public CharSequence getConsultationTel() {
		return consultationTel;
	}

	public void setConsultationTel(CharSequence consultationTel) {
		this.consultationTel = consultationTel;
	}

	public CharSequence getReceptionAdviser() {
		return receptionAdviser;
	}

	public void setReceptionAdviser(CharSequence receptionAdviser) {
		this.receptionAdviser = receptionAdviser;
	}

	public CharSequence getReceptionDate() {
		return receptionDate;
	}

	public void setReceptionDate(CharSequence receptionDate) {
		this.receptionDate = receptionDate;
	}

	/**
	 * A long here, while StraightInListValue keeps its countdown as text; this class fixes no unit
	 * and does no counting.
	 */
	private long countDownTime = 0;

	public long getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(long countDownTime) {
		this.countDownTime = countDownTime;
	}

}
