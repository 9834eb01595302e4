/*
 * Confirms a phone call. Yes dials mPhoneNumber through an ACTION_CALL intent, hides the dialog
 * and, when a listener was given, reports mJobId to it.
 */
package net.cyrano.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallDialog extends QuestionDialog {

	private CharSequence mPhoneNumber = "";
	private IPhoneCallDialog iPhoneCallDialog = null;
	private long mJobId = 0;

	public PhoneCallDialog(Activity activity, CharSequence phoneNumber) {
		super(activity);
		mPhoneNumber = phoneNumber;
	}

	public PhoneCallDialog(Activity activity, CharSequence phoneNumber, long jobId, IPhoneCallDialog iPhoneCallDialog) {
		this(activity, phoneNumber);
		mJobId = jobId;
		this.iPhoneCallDialog = iPhoneCallDialog;
	}

	public final void setPhoneNumber(CharSequence phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	public final void setJobId(long jobId) {
		mJobId = jobId;
	}

	@Override
	public void buttonYes() {
		// ACTION_CALL needs the call permission. Without it the SecurityException is only printed,
		// yet the dialog still hides and the listener is still told about the call.
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber)));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		setVisibility(false);
		if(iPhoneCallDialog !=null){
			iPhoneCallDialog.call(mJobId);
		}
	}

	@Override
	public void buttonNo() {
		setVisibility(false);
	}

	/**
	 * Called after a yes press with the job id, which is 0 unless it was set.
	 */
	public interface IPhoneCallDialog {
		public void call(long jobId);
	}
}
