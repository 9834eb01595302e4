/*
 * Lets the user request a verification code for an 11-character phone number and then submit that
 * code for checking. Requesting a code saves the trimmed number in Assist.USERVALUE and in the
 * phoneNumber field, starts the send request, and locks the request button behind a 60-second
 * countdown. The next-step button later sends that saved number together with the typed code.
 * onDestroy cancels the countdown so its callbacks stop touching the button.
 */
package net.cyrano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.cyrano.R;
import net.cyrano.load.LoadCheckPhoneNumberVerificationCode;
import net.cyrano.load.LoadSendPhoneNumberVerificationCode;
import net.cyrano.util.Assist;
import net.cyrano.util.ToastUtils;

public class VerifyPhoneActivity extends DGBActivity implements View.OnClickListener {

	private Button mButtonVerificationCode = null;
	/**
	 * Holds the number from the last request that passed validation and stays empty until one
	 * does. The next step checks the code against this value, even if the text field was edited
	 * since.
	 */
	private String phoneNumber = "";
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);

		mButtonVerificationCode = (Button) findViewById(R.id.verify_phone_button_verification_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.verify_phone_button_verification_code: {
			EditText mEditTextPhoneNumber = (EditText) findViewById(R.id.verify_phone_edittext_phone_number);
			phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
			// After trimming, only emptiness and a length of exactly 11 characters are checked, so
			// characters are not required to be digits: "1380013800a" passes.
			if (phoneNumber.equals("")) {
				ToastUtils.show(this, R.string.phone_number_not_null);
				break;
			} else if (phoneNumber.length() != 11) {
				ToastUtils.show(this, R.string.phone_number_length_11);
				break;
			}
			Assist.USERVALUE.setPhoneNumber(phoneNumber);
			new LoadSendPhoneNumberVerificationCode(this, phoneNumber).execute();
			// 60000 ms in total with a 1000 ms tick. The timer's constructor makes the button
			// unclickable, so another request cannot start until onFinish.
			mCountDownTimer = new ButtonCountDownTimer(this, 60000, 1000).start();
		}
			break;
		case R.id.verify_phone_button_next_step: {
			EditText mEditTextVerificationCode = (EditText) findViewById(R.id.verify_p_hone_edittext_verification_code);
			String verificationCode = mEditTextVerificationCode.getText().toString();
			// Unlike the phone number, the code is not trimmed, so surrounding spaces are sent as
			// typed.
			if (verificationCode.equals("")) {
				ToastUtils.show(this, R.string.verification_code_not_null);
				break;
			}
			new LoadCheckPhoneNumberVerificationCode(this, phoneNumber, verificationCode).execute();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Shows the remaining whole seconds on the request button, then restores its normal label and
	 * clickability. text is a format string filled with millisUntilFinished / 1000, so 45300 ms
	 * left gives 45.
	 */
	private final class ButtonCountDownTimer extends CountDownTimer {
		private final String text;

		public ButtonCountDownTimer(Activity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mButtonVerificationCode.setClickable(false);
			text = (String) activity.getText(R.string.get_verification_code_wait);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mButtonVerificationCode.setText(String.format(text, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mButtonVerificationCode.setClickable(true);
			mButtonVerificationCode.setText(R.string.register_button_verification_code_hint);
		}
	}
}
