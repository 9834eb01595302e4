/*
 * Fetches the jobs a given phone number has applied to, as one unpaged JSON array, in a background
 * task, then hands the whole list to a listener. Each array entry becomes a JobListValue keyed by
 * its index in a new SparseArray built for this run, so nothing from earlier loads is kept. On the
 * UI thread a loading toast comes first. It is followed by a failure toast, an empty list with a
 * no-data toast, or the filled list.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.JobListValue;

import org.json.JSONArray;

public class LoadMyApplicaton extends AsyncTask<Void, Void, Void> {

    /**
     * Created fresh in the background step. It stays null if the request or the parse fails before
     * the array is read.
     */
    private SparseArray<JobListValue> mJobListValueOfList = null;

    /**
     * 薪水格式
     */
    private String strSalaryFormat = "";
    /**
     * 报名人数格式
     */
    private String strSignUpNumberFormat = "";
    /**
     * 地址格式
     */
    private String strLocationFormat = "";

    /**
     * 数组的长度
     */
    private int length = 0;

    /**
     * 请求或解析失败
     */
    private boolean isLoadFail = false;

    private final Activity mActivity;
    private final ILoadMyApplicaton iLoadMyApplicaton;
    /**
     * Used as the phoneNumber query parameter.
     */
    private String mPhoneNumber;

    public LoadMyApplicaton(Activity activity, String phoneNumber, ILoadMyApplicaton iLoadMyApplicaton) {
        mActivity = activity;
        mPhoneNumber = phoneNumber;
        this.iLoadMyApplicaton = iLoadMyApplicaton;
        strSalaryFormat = mActivity.getResources().getString(R.string.list_job_item_salary);
        strSignUpNumberFormat = mActivity.getResources().getString(R.string.list_job_item_sign_up_number);
        // The location format takes the city first and then the area, matching the two values
        // passed below.
        strLocationFormat = mActivity.getResources().getString(R.string.list_job_item_location);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ToastUtils.show(mActivity, R.string.later_on);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            String url = null;
            String jobList = "";
            JSONArray jobListArray = null;

            JobListValue jobListValue = null;

            url = "http://www.jobhelper.example/mobile/jobOfApply?phoneNumber=" + mPhoneNumber;
            jobList = HttpUtil.getText(url);
            // The response must be a bare JSON array; anything else throws and sets the failure
            // flag.
            jobListArray = new JSONArray(jobList);

            length = jobListArray.length();
            // Sized to the entry count, so keys 0 to length-1 fill without the array growing.
            mJobListValueOfList = new SparseArray<>(length);

            for (int i = 0; i < length; i++) {
                jobListValue = new JobListValue();
                jobListValue.setJobId(LoadValueUtil.ArrayToLongField(jobListArray, i, "id"));
                jobListValue.setJob(LoadValueUtil.ArrayToField(jobListArray, i, "jobName"));
                jobListValue.setSalary(String.format(strSalaryFormat,
                        LoadValueUtil.ArrayToField(jobListArray, i, "minSalary"),
                        LoadValueUtil.ArrayToField(jobListArray, i, "maxSalary")));
                jobListValue.setLocation(String.format(strLocationFormat,
                        LoadValueUtil.ArrayToField(jobListArray, i, "businessCity"),
                        LoadValueUtil.ArrayToField(jobListArray, i, "businessArea")));
                jobListValue.setImage(LoadValueUtil.ArrayToField(jobListArray, i, "businessCover"));
                jobListValue.setSignUpNumber(String.format(strSignUpNumberFormat,
                        LoadValueUtil.ArrayToIntField(jobListArray, i, "entryNum")));
                jobListValue.setIsBaoSong(LoadValueUtil.ArrayToIntField(jobListArray, i, "baoSong") == 1);
                jobListValue.setIsHot(LoadValueUtil.ArrayToIntField(jobListArray, i, "engageStatus") == 1);
                jobListValue.setWorkWeal(LoadValueUtil.Get3WorkWeal(LoadValueUtil.ArrayToField(jobListArray, i, "workWeal")));
                // Keys equal array positions; for example, the third entry is stored at key 2.
                mJobListValueOfList.put(i, jobListValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure mid-loop leaves a partly filled list, but this flag keeps it from reaching
            // the listener.
            isLoadFail = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Failure is checked first, and no list update is made in that case.
        if (isLoadFail) {
            ToastUtils.show(mActivity, R.string.load_fail);
        } else if (length == 0) {
            // An empty result is still passed on, so the listener can show an empty list instead
            // of old rows.
            if (iLoadMyApplicaton != null) {
                iLoadMyApplicaton.updateListView(mJobListValueOfList);
            }
            ToastUtils.show(mActivity, R.string.no_data);
        } else {
            // Length is above zero here, so the list exists. The loading toast is dismissed only
            // when a listener received the data.
            if (mJobListValueOfList != null && iLoadMyApplicaton != null) {
                iLoadMyApplicaton.updateListView(mJobListValueOfList);
                ToastUtils.cancel();
            }
        }
    }

    /**
     * Callback that receives the complete list built by one run.
     */
    public interface ILoadMyApplicaton {

        void updateListView(SparseArray<JobListValue> jobListValueOfList);
    }
}
