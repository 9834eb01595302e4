/*
 * Holds the six display texts of one industrial park list entry, each with a plain getter and
 * setter.
 */
package net.cyrano.value;

public class IndustrialParkListValue {
	/**
	 * Each field starts as the empty string, so getters return empty text rather than null until
	 * set; setters store whatever CharSequence they get, null included, without copying it.
	 */
	private CharSequence industrialParkId = "", industrialParkName = "",
			location = "", companySize = "", jobSize = "", image = "";

	public CharSequence getCompanySize() {
		return companySize;
	}

	public CharSequence getIndustrialParkName() {
		return industrialParkName;
	}

	public CharSequence getJobSize() {
		return jobSize;
	}

	public CharSequence getLocation() {
		return location;
	}

	public CharSequence getImage() {
		return image;
	}

	public CharSequence getIndustrialParkId() {
		return industrialParkId;
	}

	public void setCompanySize(CharSequence companySize) {
		this.companySize = companySize;
	}

	public void setIndustrialParkName(CharSequence industrialParkName) {
		this.industrialParkName = industrialParkName;
	}

	public void setJobSize(CharSequence jobSize) {
		this.jobSize = jobSize;
	}

	public void setLocation(CharSequence location) {
		this.location = location;
	}

	public void setImage(CharSequence image) {
		this.image = image;
	}

	public void setIndustrialParkId(CharSequence industrialParkId) {
		this.industrialParkId = industrialParkId;
	}

}
