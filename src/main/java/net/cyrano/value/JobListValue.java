package net.cyrano.value;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.NumberFormat;

import net.cyrano.util.Assist;

/**
 * Row in the job list. Text fields start empty, and -1 in jobId or trainId means not set.
 */
public class JobListValue {
	private CharSequence image = "", job = "", workWeal = "",
			signUpNumber = "", salary = "", location = "", company = "";
	private long jobId = -1, trainId = -1;
	private double longitude, latitude;
	private boolean isHot = false, isBaoSong = false;

	public long getJobId() {
		return jobId;
	}

	public CharSequence getImage() {
		return image;
	}

	public CharSequence getJob() {
		return job;
	}

	public CharSequence getSalary() {
		return salary;
	}

	public CharSequence getLocation() {
		return location;
	}

	public void setImage(CharSequence image) {
		this.image = image;
	}

	public void setJob(CharSequence job) {
		this.job = job;
	}

	public void setLocation(CharSequence location) {
		this.location = location;
	}

	/**
	 * Builds the location text with the distance appended, such as a place name followed by 2.5km
	 * for 2500 m. A zero longitude or latitude stores only the place name and leaves the stored
	 * coordinates unchanged. Without a device fix (zero in the Assist GPS fields) the coordinates
	 * are stored but the text is the place name alone.
	 */
	public void setLocationToDistance(String location, double longitude,
			double latitude) {

		if (longitude != 0.0 && latitude != 0.0) {
			this.longitude = longitude;
			this.latitude = latitude;
		}
		if (longitude != 0.0 && latitude != 0.0 && Assist.GPS_Latitude != 0.0
				&& Assist.GPS_Longitude != 0.0) {
			// 岗位到我距离
			NumberFormat format = NumberFormat.getNumberInstance();
			// 设置保存位数
			format.setMaximumFractionDigits(1);
			this.location = location
					+ " "
					+ format.format(DistanceUtil.getDistance(new LatLng(
							Assist.GPS_Latitude, Assist.GPS_Longitude),
							new LatLng(latitude, longitude)) / 1000) + "km";
		} else {
			this.location = location;
		}
	}

	public void setSalary(CharSequence salary) {
		this.salary = salary;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public CharSequence getSignUpNumber() {
		return signUpNumber;
	}

	public void setSignUpNumber(CharSequence signUpNumber) {
		this.signUpNumber = signUpNumber;
	}

	public CharSequence getWorkWeal() {
		return workWeal;
	}

	public void setWorkWeal(CharSequence workWeal) {
		this.workWeal = workWeal;
	}

	public boolean isHot() {
		return this.isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isBaoSong() {
		return isBaoSong;
	}

	public void setIsBaoSong(boolean isBaoSong) {
		this.isBaoSong = isBaoSong;
	}

	public long getTrainId() {
		return trainId;
	}

	public void setTrainId(long trainId) {
		this.trainId = trainId;
	}

	public CharSequence getCompany() {
		return company;
	}

	public void setCompany(CharSequence company) {
		this.company = company;
	}

}
