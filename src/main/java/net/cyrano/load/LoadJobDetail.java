/*
 * Loads one job posting by id, parses the JSON response into a JobDetailValue in the background,
 * and hands it to an ILoadJobDetail callback on the UI thread. Any exception anywhere in parsing
 * sets isCrash, so a single missing or mistyped field drops the whole result. The failure branch
 * shows a toast and finishes the activity. The activity supplies string resources during the
 * background step and is used again afterwards for the toast and finish.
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
import net.cyrano.value.JobDetailValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 加载招聘工作详情信息
 *  
 *
 */
public class LoadJobDetail extends AsyncTask<Void, Void, Void>{

	private long mJobId = -1;
	private final Activity mActivity;
	/**
	 * Set only by an exception in doInBackground and read only in onPostExecute.
	 */
	private boolean isCrash = false;
	/**
	 * Filled field by field in doInBackground; after a crash it may be partly filled, but it is
	 * not delivered.
	 */
	private JobDetailValue mJobDetailValue = new JobDetailValue();
	private ILoadJobDetail iLoadJobDetail;
	
	public LoadJobDetail(Activity activity, long jobId, ILoadJobDetail iLoadJobDetail){
		this.mActivity = activity;
		this.mJobId = jobId;
		this.iLoadJobDetail = iLoadJobDetail;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// 加载招聘详情信息JSON数据
			String json = HttpUtil.getText("http://www.workhelp.example/mobile/getJobDetails?jobId="	+ mJobId);
			// 将获取到的JSON数据转换成Object对象
			JSONObject obj = new JSONObject(json);
			JSONObject imageVO = obj.getJSONObject("imageVO");
			JSONArray empList = obj.getJSONArray("empList");
			int length = empList.length();
			// The format's three slots are filled, in order, by each sign-up entry's date, phone
			// and name.
			String enrtryNumberFormat = mActivity.getResources().getString(R.string.straight_in_detail_entry_number_show_format);
			ArrayList<String> entryOfList = new ArrayList<String>(length);
			// createdDate arrives as epoch milliseconds and is shown as a day in the device's
			// default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for(int i = 0 ; i < length ; i++){
				entryOfList.add(String.format(enrtryNumberFormat, sdf.format(new Date(LoadValueUtil.ArrayToLongField(empList, i, "createdDate"))), LoadValueUtil.ArrayToField(empList, i, "empPhone"), LoadValueUtil.ArrayToField(empList, i, "empName")));
			}
			// 设置报名信息
			mJobDetailValue.setEntryOfList(entryOfList);
			// 设置图片
			ArrayList<String> imgUrl = new ArrayList<String>(10);
			// Image slots img1 to img10 are read by fixed key, and empty ones are skipped, so the
			// list keeps only the present URLs in slot order. getString throws if a key is absent,
			// which marks the whole load as failed.
			for (int i = 1 ; i <= 10 ; i++) {
				String url = imageVO.getString("img" + i);
				if (Constant.isNotNull(url)) {
					imgUrl.add(url);
				}
			}
			mJobDetailValue.setImgUrl(imgUrl);
			// 设置招聘Id
			mJobDetailValue.setJobId(mJobId);
			// 设置公司Code
			mJobDetailValue.setBusinessCode(obj.getLong("businessCode"));
			// 招聘岗工种
			mJobDetailValue.setJobType(obj.getString("jobType"));
			mJobDetailValue.setRecruitNum(obj.getInt("recruitNum"));
			// 设置月薪
			mJobDetailValue.setMinSalary(obj.getInt("minSalary"));
			mJobDetailValue.setMaxSalary(obj.getInt("maxSalary"));
			// 设置公司名称
			mJobDetailValue.setBusinessName(obj.getString("businessName"));
			// 设置公司位置
			mJobDetailValue.setBusinessCity(obj.getString("businessCity"));
			// 设置工作经验
			mJobDetailValue.setWorkExp(obj.getString("workExp"));
			// 设置普通人福利
			mJobDetailValue.setWorkWeal(obj.getString("workWeal"));
			// 设置联系电话
			mJobDetailValue.setLinkPhone(obj.getString("linkPhone"));
			// 设置经纬度
			mJobDetailValue.setLongitudeAndLatitude(obj.getDouble("longitude"), obj.getDouble("latitude"));
			// 设置面试地址
			mJobDetailValue.setDetailAddress(obj.getString("anAuditionAddress"));
			// 设置面试时间
			mJobDetailValue.setInterviewDate(obj.getString("anAuditionDate"));
			// 设置学历要求
			mJobDetailValue.setEduRequire(obj.getString("eduRequire"));
			// 设置报名人数
			mJobDetailValue.setEntryNum(obj.getInt("entryNum"));
			// 招聘详情描述介绍
			ArrayList<String> jobIntroduceTitleOfList = new ArrayList<String>(3);
			// Titles and details are added in pairs so the two lists stay index-aligned. A section
			// whose text fails Constant.isNotNull is left out of both lists, so the lists hold
			// between 0 and 3 entries.
			ArrayList<String> jobIntroduceDetailofList = new ArrayList<String>(3);
			String workDesc = obj.getString("workDesc");
			if (Constant.isNotNull(workDesc)) {
				jobIntroduceTitleOfList.add(mActivity.getResources().getString(R.string.job_detail_company_work_desc));
				jobIntroduceDetailofList.add(workDesc);
			}
			String workRequire = obj.getString("workRequire");
			if (Constant.isNotNull(workRequire)) {
				jobIntroduceTitleOfList.add(mActivity.getResources().getString(R.string.job_detail_company_work_require));
				jobIntroduceDetailofList.add(workRequire);
			}
			String salaryRemune = obj.getString("salaryRemune");
			if (Constant.isNotNull(salaryRemune)) {
				jobIntroduceTitleOfList.add(mActivity.getResources().getString(R.string.job_detail_company_salary_remune));
				jobIntroduceDetailofList.add(salaryRemune);
			}
			// 招聘详情工厂介绍
			ArrayList<String> factoryIntroduceTitleOfList = new ArrayList<String>(1);
			// The business description always gets its title, even when its text is empty, unlike
			// the job sections above.
			factoryIntroduceTitleOfList.add(mActivity.getResources().getString(R.string.job_detail_company_business_desc));
			ArrayList<String> factoryIntroduceDetailOfList = new ArrayList<String>(1);
			factoryIntroduceDetailOfList.add(obj.getString("businessDesc"));
			// 为招聘详情JobDetailValue设置介绍
			mJobDetailValue.setJobIntroduceTitleOfList(jobIntroduceTitleOfList);
			mJobDetailValue.setJobIntroduceDetailofList(jobIntroduceDetailofList);
			mJobDetailValue.setFactoryIntroduceTitleOfList(factoryIntroduceTitleOfList);
			mJobDetailValue.setFactoryIntroduceDetailOfList(factoryIntroduceDetailOfList);
		} catch (Exception e) {
			e.printStackTrace();
			isCrash = true;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// With a null callback a successful load does nothing. The else-if ensures that a missing
		// callback is not treated as a failure.
		if(!isCrash && iLoadJobDetail != null){
			iLoadJobDetail.loadSuccess(mJobDetailValue);
		}else if(isCrash){
			// 加载失败：提示并关闭详情页，不让它一直停在加载中
			ToastUtils.show(mActivity, R.string.load_fail);
			mActivity.finish();
		}
	}
	
	/**
	 * 
	 * 加载招聘工作详情成功接口
	 *  
	 *
	 */
	public interface ILoadJobDetail{
		/**
		 * Called on the UI thread with the populated value, only when no exception occurred.
		 */
		public void loadSuccess(JobDetailValue jobDetailValue);
	}
}
