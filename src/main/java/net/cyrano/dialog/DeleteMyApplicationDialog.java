/*
 * Confirms deleting an application. Yes starts a DeleteMyApplication request for the stored jobId
 * and empPhone, then hides the dialog; no just hides it.
 */
package net.cyrano.dialog;

import android.app.Activity;

import net.cyrano.load.DeleteMyApplication;

public class DeleteMyApplicationDialog extends QuestionDialog {
	private final String empPhone;
	private long jobId;

	public DeleteMyApplicationDialog(Activity activity, String empPhone, long jobId) {
		super(activity);
		this.empPhone = empPhone;
		this.jobId = jobId;
	}

	@Override
	public void buttonYes() {
		new DeleteMyApplication(mActivity, jobId, empPhone).execute();
		setVisibility(false);
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}
}
