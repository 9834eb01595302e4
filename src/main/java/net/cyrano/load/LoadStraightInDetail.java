/*
 * Downloads the detail record for one id on a background thread and parses the JSON into a
 * StraightInDetailValue. On the UI thread it then either shows a load-failure toast or passes the
 * value to the callback. Any exception during download or parsing sets isCrash, and the partly
 * filled value is then never delivered. String resources are read from the activity inside
 * doInBackground, so the activity must stay usable until the task ends.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cyrano.R;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.StraightInDetailValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadStraightInDetail extends AsyncTask<Void, Void, Void> {

	/**
	 * Called on the UI thread only when every field parsed without an exception.
	 */
	public static interface ILoadStraightInDetail {
		public void loadSuccess(StraightInDetailValue straightInDetailValue);
	}

	private final Activity mActivity;
	private final ILoadStraightInDetail iLoadStraightInDetail;
	private final long mStraightInId;
	/**
	 * Filled step by step in doInBackground and read only in onPostExecute, after AsyncTask hands
	 * the result back to the UI thread.
	 */
	private StraightInDetailValue mStraightInDetailValue = new StraightInDetailValue();
	/**
	 * Set only in the catch block; it chooses between the failure toast and the callback.
	 */
	private boolean isCrash = false;

	public LoadStraightInDetail(Activity activity, long straightInId, ILoadStraightInDetail iLoadStraightInDetail) {
		this.mActivity = activity;
		this.mStraightInId = straightInId;
		this.iLoadStraightInDetail = iLoadStraightInDetail;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {

			// The id is appended as a query parameter; any network or JSON failure from here down
			// lands in the catch.
			final String json
          = HttpUtil.getText("http://www.jobhelp.example/" + "mobile/getThroughTrainDetail?trainId=" + this.mStraightInId);

			final JSONObject obj = new JSONObject(json);

			// getLong, getString and the other getters throw when a key is missing or cannot be
			// converted, so one absent required key aborts the whole load.
			this.mStraightInDetailValue.setCountDownTime(obj.getLong("timeDistance"));

			this.mStraightInDetailValue.setReceptionDate(obj.getString("receptionDate"));

			this.mStraightInDetailValue.setReceptionAdviser(obj.getString("receptionAdviser"));
			
			this.mStraightInDetailValue.setConsultationTel(obj.getString("consultationTel"));

			final JSONArray empList = obj.getJSONArray("empList");
			final int length = empList.length();
			// The template takes three arguments in this order: the date, the phone and the name.
			final String enrtryNumberFormat
          = this.mActivity.getResources().getString(R.string.straight_in_detail_entry_number_show_format);
			// Declared outside the loop so the image loop below can reuse it.
			int i = 0;
			final ArrayList<String> entryOfList = new ArrayList<String>(length);
			// The pattern keeps only year, month and day, so the time of day in the millisecond
			// timestamp is dropped.
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//屏蔽时分秒
			// One formatted line per entry in empList; an empty array gives an empty list.
			for (; i < length; i++) {

				entryOfList.add(
            String.format(enrtryNumberFormat,
                          sdf.format(new Date(LoadValueUtil.ArrayToLongField(empList, i, "createdDate"))),
                          LoadValueUtil.ArrayToField(empList, i, "empPhone"),
						  LoadValueUtil.ArrayToField(empList, i, "empName")));
			}
			this.mStraightInDetailValue.setEntryOfList(entryOfList);

			final JSONObject imageVO = obj.getJSONObject("imageVO");
			final ArrayList<String> imgUrl = new ArrayList<String>(10);
			// Keys img1 to img10 are read in order. getString throws if any of the ten keys is
			// absent, while values rejected by Constant.isNotNull are skipped, so the list holds 0
			// to 10 URLs.
			for (i = 1; i <= 10; i++) {
				final String url = imageVO.getString("img" + i);

				if (!Constant.isNotNull(url)) {
					continue;
				}

				imgUrl.add(url);
			}
			this.mStraightInDetailValue.setImgUrl(imgUrl);

			final JSONObject jobVO = obj.getJSONObject("jobVO");

			this.mStraightInDetailValue.setEntryNum(jobVO.getInt("entryNum"));

			// jobCode and businessCode come from the top-level object, not from jobVO.
			this.mStraightInDetailValue.setJobId(obj.getLong("jobCode"));

			this.mStraightInDetailValue.setBusinessCode(obj.getLong("businessCode"));
			
			this.mStraightInDetailValue.setJobType(jobVO.getString("jobType"));

			this.mStraightInDetailValue.setRecruitNum(jobVO.getInt("recruitNum"));

			this.mStraightInDetailValue.setMinSalary(jobVO.getInt("minSalary"));

			this.mStraightInDetailValue.setMaxSalary(jobVO.getInt("maxSalary"));

			this.mStraightInDetailValue.setBusinessName(obj.getString("businessName"));

			this.mStraightInDetailValue.setBusinessCity(jobVO.getString("businessCity"));

			this.mStraightInDetailValue.setWorkExp(jobVO.getString("workExp"));

			this.mStraightInDetailValue.setWorkWeal(jobVO.getString("workWeal"));

			this.mStraightInDetailValue.setLinkPhone(jobVO.getString("linkPhone"));

			// Longitude is passed first, then latitude.
			this.mStraightInDetailValue.setLongitudeAndLatitude(obj.getDouble("longitude"), obj.getDouble("latitude"));

			this.mStraightInDetailValue.setDetailAddress(obj.getString("receptionAddress"));

			this.mStraightInDetailValue.setInterviewDate(jobVO.getString("anAuditionDate"));

			this.mStraightInDetailValue.setEduRequire(jobVO.getString("eduRequire"));

			this.mStraightInDetailValue.setEntryNum(jobVO.getInt("entryNum"));

			// The two lists run in parallel: the title at index k belongs to the detail at index
			// k. A section whose text fails Constant.isNotNull is left out of both, so each list
			// holds 0 to 3 entries.
			final ArrayList<String> jobIntroduceTitleOfList = new ArrayList<String>(3);
			final ArrayList<String> jobIntroduceDetailofList = new ArrayList<String>(3);

			String workDesc = jobVO.getString("workDesc");
			if (Constant.isNotNull(workDesc)) {
				jobIntroduceTitleOfList.add(this.mActivity.getResources().getString(R.string.job_detail_company_work_desc));
				jobIntroduceDetailofList.add(workDesc);
			}

			String workRequire = jobVO.getString("workRequire");
			if (Constant.isNotNull(workRequire)) {
				jobIntroduceTitleOfList.add(this.mActivity.getResources().getString(R.string.job_detail_company_work_require));
				jobIntroduceDetailofList.add(workRequire);
			}

			String salaryRemune = jobVO.getString("salaryRemune");
			if (Constant.isNotNull(salaryRemune)) {
				jobIntroduceTitleOfList.add(this.mActivity.getResources().getString(R.string.job_detail_company_salary_remune));
				jobIntroduceDetailofList.add(salaryRemune);
			}

			// The business section is always added, even when businessDesc fails
			// Constant.isNotNull, unlike the three job sections.
			final ArrayList<String> factoryIntroduceTitleOfList = new ArrayList<String>(1);
			factoryIntroduceTitleOfList.add(this.mActivity.getResources()
                                        .getString(R.string.job_detail_company_business_desc));
			
			final ArrayList<String> factoryIntroduceDetailOfList = new ArrayList<String>(1);
			factoryIntroduceDetailOfList.add(jobVO.getString("businessDesc"));
			
			this.mStraightInDetailValue.setJobIntroduceTitleOfList(jobIntroduceTitleOfList);
			this.mStraightInDetailValue.setJobIntroduceDetailofList(jobIntroduceDetailofList);

			this.mStraightInDetailValue.setFactoryIntroduceTitleOfList(factoryIntroduceTitleOfList);
			this.mStraightInDetailValue.setFactoryIntroduceDetailOfList(factoryIntroduceDetailOfList);
		}
    catch (Exception e) {
			e.printStackTrace();
      this.isCrash = true;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// On failure the callback is not called, so the caller gets no partial value.
		if (this.isCrash) {
			ToastUtils.show(this.mActivity, R.string.load_fail);
		} else if (this.iLoadStraightInDetail != null) {
			this.iLoadStraightInDetail.loadSuccess(this.mStraightInDetailValue);
		}
	}
}
