/*
 * Validates a new password typed twice, hashes it and submits it for the logged-in user. The
 * finish button checks the first field, then the confirmation field, then that the two match. Each
 * failure shows a toast and stops. On success the password goes through EnCodeUtil.getMD5 and
 * LoadChangePassword is started with the user's phone number from Assist.USERVALUE.
 */
package net.cyrano.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import net.cyrano.R;
import net.cyrano.load.LoadChangePassword;
import net.cyrano.util.Assist;
import net.cyrano.util.EnCodeUtil;
import net.cyrano.util.ToastUtils;

public class ChangePasswordActivity extends DGBActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_password);
	}

	// ================================================================> OnClick
	@Override
	public void onClick(View v) {
		// The finish button runs the whole validation chain. The back button just closes the
		// screen.
		switch (v.getId()) {
		case R.id.change_password_button_finish:// 修改密码完成
			EditText mEditTextPassword = (EditText) this
					.findViewById(R.id.change_password_edittext_password);
			String password = mEditTextPassword.getText().toString();
			// The empty check comes before the length check so a blank field gets its own message
			// instead of the length message.
			if (password.equals("")) {
				ToastUtils.show(this, R.string.password_not_null);
				return;
			}
			if (password.length() < 6) {
				ToastUtils.show(this,
						R.string.password_length_greater_than_6);
				return;
			}

			EditText mEditTextRePassword = (EditText) this
					.findViewById(R.id.change_password_edittext_repassword);
			String rePassword = mEditTextRePassword.getText().toString();
			// The confirmation field gets the same two checks, so each field fails with a specific
			// message before the match test runs.
			if (rePassword.equals("")) {
				ToastUtils.show(this, R.string.password_not_null);
				return;
			}
			if (rePassword.length() < 6) {
				ToastUtils.show(this,
						R.string.password_length_greater_than_6);
				return;
			}

			// The match test runs only after both fields are non-empty and at least 6 characters
			// long.
			if (!password.equals(rePassword)) {
				ToastUtils.show(this,
						R.string.password_not_equals_repassword);
				return;
			}

			// Only the value returned by EnCodeUtil.getMD5 is handed to LoadChangePassword. The
			// typed text is not passed on.
			password = EnCodeUtil.getMD5(password);
			new LoadChangePassword(this, Assist.USERVALUE.getPhoneNumber(),
					password).execute();
			break;
		case R.id.button_back:// 返回
			finish();
			break;
		}
	}// end onClick

	// -----------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an empty options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

}
