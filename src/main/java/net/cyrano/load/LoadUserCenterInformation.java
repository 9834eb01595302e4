/*
 * Loads the user's profile by phone number and writes its fields into the shared Assist.USERVALUE.
 * On the UI thread it then always calls RongIMUtil.RefreshUserInfoCache, whether or not the load
 * worked. No failure is reported. Fields written before an exception keep their new values, and
 * later fields keep their old ones.
 */
package net.cyrano.load;

import android.os.AsyncTask;

import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.RongIMUtil;

import org.json.JSONObject;

public class LoadUserCenterInformation extends AsyncTask<Void, Void, Void>{

	private final String mPhoneNumber;
	
	public LoadUserCenterInformation(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		final String json = HttpUtil.getText("http://www.jobhelp.example/mobile/loginUserCenter?phoneNumber=" + mPhoneNumber);
		
		// A response rejected by Constant.isNotNull skips parsing, but the cache refresh below
		// still runs.
		if(Constant.isNotNull(json)){
			
			try {
				
				final JSONObject obj = new JSONObject(json);

				// id and realName are written unconditionally; the optional fields after them are
				// written only when non-empty, so an empty field keeps its previous value.
				Assist.USERVALUE.setId(obj.getLong("id"));
				
				Assist.USERVALUE.setRealName(obj.getString("realName"));

				String sex = obj.getString("sex");
				if (Constant.isNotNull(sex)) {
					// "1" sets male, and any other number sets false. Non-numeric text throws
					// NumberFormatException, which is caught, and every field after this one is
					// skipped.
					Assist.USERVALUE.setMale((Integer.parseInt(sex) == 1));
				}

				String education = obj.getString("education");
				if (Constant.isNotNull(education)) {
					Assist.USERVALUE.setEducation(education);
				}
				
				String yearOfWork = obj.getString("yearOfWork");
				if (Constant.isNotNull(yearOfWork)) {
					Assist.USERVALUE.setYearOfWork(yearOfWork);
				}
				
				String jobIntention = obj.getString("jobIntention");
				if (Constant.isNotNull(jobIntention)) {
					Assist.USERVALUE.setJobIntention(jobIntention);
				}

				String hometownProvince = obj.getString("hometownProvince");
				if (Constant.isNotNull(hometownProvince)) {
					Assist.USERVALUE.setHometownProvince(hometownProvince);
				}

				String hometownCity = obj.getString("hometownCity");
				if (Constant.isNotNull(hometownCity)) {
					Assist.USERVALUE.setHometownCity(hometownCity);
				}

				String expectedProvince = obj.getString("expectedProvince");
				if (Constant.isNotNull(expectedProvince)) {
					Assist.USERVALUE.setExpectedProvince(expectedProvince);
				}

				String expectedCity = obj.getString("expectedCity");
				if (Constant.isNotNull(expectedCity)) {
					Assist.USERVALUE.setExpectedCity(expectedCity);
				}
				
				String inviteCode = obj.getString("inviteCode");
				if (Constant.isNotNull(inviteCode)) {
					Assist.USERVALUE.setInviteCode(inviteCode);
				}

				String expectedSalary = obj.getString("expectedSalary");
				if (Constant.isNotNull(expectedSalary)) {
					// Example: "3000-5000" gives minimum 3000 and maximum 5000. A value with no
					// dash yields one part, so both salaries stay unchanged.
					String[] strSalary = expectedSalary.split("-");
				if (strSalary.length >= 2) {
						Assist.USERVALUE.setExpectedMonthlyMinSalary(Integer.parseInt(strSalary[0]));
						Assist.USERVALUE.setExpectedMonthlyMaxSalary(Integer.parseInt(strSalary[1]));
					}
				}

				String birthDay = obj.getString("birthDay");
				if (Constant.isNotNull(birthDay)) {
					// The three dash-separated numbers go to year, month and day in that order;
					// fewer than three parts leave all three unchanged.
					String[] strBirthDay = birthDay.split("-");
					if (strBirthDay.length >= 3) {
						Assist.USERVALUE.setBirthDayForYear(Integer.parseInt(strBirthDay[0]));
						Assist.USERVALUE.setBirthDayForMonth(Integer.parseInt(strBirthDay[1]));
						Assist.USERVALUE.setBirthDayForDay(Integer.parseInt(strBirthDay[2]));
					}
				}

				String userImg = obj.getString("userImg");
				if (Constant.isNotNull(userImg)) {
					Assist.USERVALUE.setHeadPhotoURL(userImg);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs after success, failure or an empty response alike.
		RongIMUtil.RefreshUserInfoCache();
	}

}
