/*
 * Fetches the whole, unpaged list of industrial parks for one city and turns each entry into an
 * IndustrialParkListValue keyed by its position. The response is a bare JSON array. Each element
 * carries the business and job counts directly, and the park's own details sit inside an
 * industrialParkVO object. Results reach the caller only through updateListView, and only when at
 * least one park arrived; otherwise a toast reports an empty or failed load.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.SparseArray;

import net.cyrano.R;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.IndustrialParkListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadModuleIndustrialParkListView extends AsyncTask<Void, Void, Void> {
	public interface ILoadModuleIndustrialParkListView{
		public void updateListView(SparseArray<IndustrialParkListValue> industrialParkListValueOfList);
	}
	
	private final Activity mActivity;
	private final ILoadModuleIndustrialParkListView iLoadModuleIndustrialParkListView;

	private String strLocationFormat = "";
	private String strCompanySizeFormat = "";
	private String strJobSizeFormat = "";
	
	public LoadModuleIndustrialParkListView(Activity activity, ILoadModuleIndustrialParkListView iLoadModuleIndustrialParkListView, String city){
		mActivity = activity;
		mCity = city;
		this.iLoadModuleIndustrialParkListView = iLoadModuleIndustrialParkListView;
		strLocationFormat = mActivity.getResources().getString(R.string.list_job_item_location);
		strCompanySizeFormat = mActivity.getResources().getString(R.string.module_industrial_park_listview_company_size);
		strJobSizeFormat = mActivity.getResources().getString(R.string.module_industrial_park_listview_job_size);
	}
	
	@Override
	protected void onPreExecute(){
		 super.onPreExecute();
		 ToastUtils.show(mActivity,R.string.later_on);
	 }
	
	
	private String mCity = "";
	
	private int length = 0;
	
	/**
	 * Built fresh on each run, so each load replaces the list rather than appending to it.
	 */
	private SparseArray<IndustrialParkListValue> mIndustrialParkListValueOfList = null;
	
		
	private boolean isCrash = false;
	
	@Override
	protected Void doInBackground(Void... params) {
			try {
				//get data
				String json = HttpUtil.getText("http://www.jobportal.example/mobile/getIndustrialParkInfo?city="+LoadValueUtil.FieldToURLCode(mCity));
				JSONArray array = new JSONArray(json);
				
				length = array.length();
				// This line is not reached when the request or parsing fails first, and the field
				// then stays null; onPostExecute reads it only when isCrash is false and length is
				// nonzero.
				mIndustrialParkListValueOfList = new SparseArray<IndustrialParkListValue>(length);
				for(int i = 0 ; i < length ; ++i){
					IndustrialParkListValue industrialParkListValue = new IndustrialParkListValue();
					
					// Both counts are read as strings and passed straight into their format
					// resources.
					industrialParkListValue.setCompanySize(String.format(strCompanySizeFormat, LoadValueUtil.ArrayToField(array, i, "businessCount")));
					
					industrialParkListValue.setJobSize(String.format(strJobSizeFormat, LoadValueUtil.ArrayToField(array, i, "jobCount")));
					
					JSONObject jsonObject  = LoadValueUtil.ArrayToJSONObject(array, i, "industrialParkVO");
					
					// getString throws when a key is missing, so a single park without its name,
					// id, city, county or image fails the whole load. It also accepts a numeric id
					// and turns it into text.
					industrialParkListValue.setIndustrialParkName(jsonObject.getString("name"));
					
					industrialParkListValue.setIndustrialParkId(jsonObject.getString("id"));
					
					// The location format receives the city first, then the county.
					industrialParkListValue.setLocation(String.format(strLocationFormat, jsonObject.getString("city"), jsonObject.getString("county")));
					
					industrialParkListValue.setImage(jsonObject.getString("image"));
					
					// Keys equal positions, from 0 to length minus 1.
					mIndustrialParkListValueOfList.put(i, industrialParkListValue);
				}
				
			}catch (Exception e){
				e.printStackTrace();
				isCrash = true;
			}catch (Error e){
				e.printStackTrace();
				isCrash = true;
			}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// A failure is reported first. Otherwise an empty array gives the no-data toast, and only
		// a non-empty one reaches updateListView.
		if(!isCrash){
			if(length == 0){
				ToastUtils.show(mActivity, R.string.no_data);
			}else{
				//update list view
				if(iLoadModuleIndustrialParkListView!=null)
					iLoadModuleIndustrialParkListView.updateListView(mIndustrialParkListValueOfList);
				
				ToastUtils.cancel();
			}
		}else
			ToastUtils.show(mActivity, R.string.load_fail);
	 }
}
