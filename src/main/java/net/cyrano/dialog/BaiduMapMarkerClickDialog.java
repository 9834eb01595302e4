/*
 * On yes, opens JobDetailActivity for the id set through setmJobId, passing it as the JOB_ID
 * extra; -1 is sent if no id was set. Either button hides the dialog.
 */
package net.cyrano.dialog;

import android.app.Activity;
import android.content.Intent;

import net.cyrano.activity.JobDetailActivity;

public class BaiduMapMarkerClickDialog extends ExtendDialog {
	private long mJobId = -1;
	private final Activity mActivity;

	public BaiduMapMarkerClickDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void setmJobId(long mJobId) {
		this.mJobId = mJobId;
	}

	@Override
	public void buttonYes() {
		mActivity.startActivity(new Intent(mActivity, JobDetailActivity.class).putExtra("JOB_ID", mJobId));
		setVisibility(false);
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}
}
