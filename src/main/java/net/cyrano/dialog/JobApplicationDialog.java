/*
 * Confirms applying for a job. Yes starts a SignUpMyApplication request with the given
 * ApplicationValue and hides the dialog, and no only hides it.
 */
package net.cyrano.dialog;

import android.app.Activity;

import net.cyrano.load.SignUpMyApplication;
import net.cyrano.value.ApplicationValue;

public class JobApplicationDialog extends QuestionDialog {
	private final ApplicationValue mApplicationValue;

	public JobApplicationDialog(Activity activity, ApplicationValue applicationValue) {
		super(activity);
		mApplicationValue = applicationValue;
	}

	@Override
	public void buttonYes() {
		new SignUpMyApplication(mActivity, mApplicationValue).execute();
		setVisibility(false);
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}
}
