/*
 * Shows a waiting toast, downloads the whole list as a JSON array and turns each element into a
 * StraightInListValue. Every display string is prebuilt from resource templates read in the
 * constructor. Rows are keyed by their position in the array. onPostExecute then chooses between a
 * failure toast, a no-data toast, or the callback followed by cancelling the toast.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.StraightInListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadStraightInListView extends AsyncTask<Void, Void, Void> {

	public static interface ILoadStraightInListView {
		
		/**
		 * Keys run from 0 to n-1 in the server's array order.
		 */
		public void updateListView(SparseArray<StraightInListValue> straightInListValueOfList);
		
	}
	
	private final Activity mActivity;
	
	/**
	 * Remains null until the response parses as an array.
	 */
	private SparseArray<StraightInListValue> mStraightInListValueOfList = null;
	
	private final ILoadStraightInListView iLoadStraightInListView;
	
	private String strLocationFormat ="";
	private String strSalaryFormat ="";
	private String strReceptionAddressFormat ="";
	private String strReceptionTimeAndRegistrationNumberFormat ="";
	private String strCountDownFormat = "";
	private String strEnd ="";
	
	/**
	 * Set as soon as the array parses, before any row is built.
	 */
	private int length = 0;
	
	private boolean isCrash = false;
	
	public LoadStraightInListView(Activity activity ,ILoadStraightInListView iLoadStraightInListView) {
		this.mActivity =activity;
		this.iLoadStraightInListView = iLoadStraightInListView;
		// The templates are loaded once here and reused for every row.
		this.strCountDownFormat = activity.getResources().getString(R.string.main_straight_in_listview_item_count_down_not_second);
		this.strEnd = activity.getResources().getString(R.string.main_straight_in_listview_item_count_down_end);
		this.strLocationFormat =activity.getResources().getString(R.string.list_job_item_location);
		this.strSalaryFormat = activity.getResources().getString(R.string.main_straight_in_listview_item_salary);
		this.strReceptionAddressFormat = activity.getResources().getString(R.string.main_straight_in_listview_item_reception_address);
		this.strReceptionTimeAndRegistrationNumberFormat = activity.getResources().getString(R.string.main_straight_in_listview_item_reception_time_and_registration_number);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ToastUtils.show(mActivity, R.string.later_on);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			
			final StringBuilder url =new StringBuilder("http://www.jobhelp.example/");
			url.append("mobile/getThroughTrainInfo");
			
			final String json =  HttpUtil.getText(url.toString());
			final JSONArray array = new JSONArray(json);
			this.length = array.length();
			this.mStraightInListValueOfList = new SparseArray<StraightInListValue>(length);
			
			for (int i = 0; i < this.length; i++) {
				
				final StraightInListValue straightInListValue = new StraightInListValue();
				
				straightInListValue.setId(LoadValueUtil.ArrayToLongField(array, i, "id"));
				
				straightInListValue.setImage(LoadValueUtil.ArrayToField(array, i, "businessCover"));
				
				// Remaining time in seconds; it is split into days, hours and minutes below.
				final long seconds = LoadValueUtil.ArrayToLongField(array,i,"timeDistance");
				
				// Values of 1 or less show the end text. Example: 90061 gives day 90061/86400 = 1,
				// hour 3661/3600 = 1, minute 61/60 = 1; the leftover second is dropped.
				if(seconds > 1){
					
					final long day = seconds / 86400;
					final long hour = (seconds % 86400) / 3600;
					final long minute = (seconds % 86400) % 3600 /60;
					straightInListValue.setCountDownTime(String.format(this.strCountDownFormat, day,hour,minute));
				}else{
					straightInListValue.setCountDownTime(this.strEnd);
				}
				
				straightInListValue.setReceptionAddress(String.format(this.strReceptionAddressFormat,LoadValueUtil.ArrayToField(array, i, "receptionAddress")));
				
				// A missing key in jobVO throws and aborts the whole list, not just this row.
				final JSONObject jobVO = LoadValueUtil.ArrayToJSONObject(array, i, "jobVO");
				straightInListValue.setJobName(jobVO.getString("jobName"));
				
				// The template receives the reception date and entryNum read as a string.
				straightInListValue.setOther(String.format(this.strReceptionTimeAndRegistrationNumberFormat,LoadValueUtil.ArrayToField(array, i, "receptionDate"),jobVO.getString("entryNum")));
				
				straightInListValue.setSalary(String.format(this.strSalaryFormat,jobVO.getString("minSalary"),jobVO.getString("maxSalary")));
				
				straightInListValue.setLocation(String.format(this.strLocationFormat,jobVO.getString("businessCity"),jobVO.getString("businessArea")));
				
				this.mStraightInListValueOfList.put(i, straightInListValue);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.isCrash = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// The crash check comes first, so a failure partway through the loop reports load_fail
		// even though some rows were built and length is above 0.
		if(this.isCrash){
			ToastUtils.show(mActivity, R.string.load_fail);
		}else if(this.length == 0){
			ToastUtils.show(mActivity, R.string.no_data);
		}else{
			if (this.iLoadStraightInListView !=null) {
				this.iLoadStraightInListView.updateListView(this.mStraightInListValueOfList);
			}
			
			// Removes the waiting toast shown in onPreExecute once the list is handed over.
			ToastUtils.cancel();

		}
		
	}
}
