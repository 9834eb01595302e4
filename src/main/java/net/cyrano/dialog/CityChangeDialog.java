/*
 * Confirms switching to a new city. Yes stores it in the shared Assist.SELECT_CITY, updates the
 * city button on the given FindJobView and shows a toast, while no only hides the dialog. setCity
 * lets one instance be reused for another city.
 */
package net.cyrano.dialog;

import android.app.Activity;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.util.ToastUtils;
import net.cyrano.view.FindJobView;

public class CityChangeDialog extends QuestionDialog {

	private final FindJobView mFindJobView;
	private String mCity;

	public CityChangeDialog(Activity activity, FindJobView findJobView, String city) {
		super(activity);
		mFindJobView = findJobView;
		mCity = city;
	}

	public final void setCity(String city) {
		mCity = city;
	}

	@Override
	public void buttonYes() {
		setVisibility(false);
		Assist.SELECT_CITY = mCity;
		mFindJobView.buttonSelectCitySetText(mCity);
		ToastUtils.show(mActivity, R.string.city_change_now);
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}
}
