/*
 * Validates a password change and sends it to the server: the old password must be non-empty, at
 * least 6 characters, and its MD5 must equal the hash stored in Assist.USERVALUE; the new password
 * must be non-empty, at least 6 characters and equal to the repeat. Each failed check shows a
 * toast and stops, and only the MD5 of the new password is passed to LoadChangePassword with the
 * user's phone number.
 */
package net.cyrano.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.load.LoadChangePassword;
import net.cyrano.util.Assist;
import net.cyrano.util.EnCodeUtil;
import net.cyrano.util.ToastUtils;

public class UserCenterChangePasswordActivity extends SwipeBackActivity
		implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_change_password);
		
		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText(R.string.title_activity_change_password);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.main_user_center_change_password_button_finish:
			EditText editTextOldPassword = (EditText) findViewById(R.id.main_user_center_change_password_edittext_old_password);
			String oldPassword = editTextOldPassword.getText().toString();
			if (oldPassword.equals("")) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.old_password_not_null);
				break;
			}
			// The length check runs on the plain text before hashing, since the hash always has
			// the same length.
			if (oldPassword.length() < 6) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.password_length_greater_than_6);
				break;
			}
			oldPassword = EnCodeUtil.getMD5(oldPassword);
			// Compared against the hash held in Assist.USERVALUE, with no request to the server.
			if (!oldPassword.equals(Assist.USERVALUE.getPassword())) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.old_password_not_equals);
				break;
			}

			EditText editTextNewPassword = (EditText) findViewById(R.id.main_user_center_change_password_edittext_new_password);
			String newPassword = editTextNewPassword.getText().toString();
			if (newPassword.equals("")) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.new_password_not_null);
				break;
			}
			if (newPassword.length() < 6) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.password_length_greater_than_6);
				break;
			}
			EditText editTextRepassword = (EditText) findViewById(R.id.main_user_center_change_password_edittext_repassword);
			String repassword = editTextRepassword.getText().toString();
			if (repassword.equals("")) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.repassword_not_null);
				break;
			}
			// The repeat gets no length check of its own; matching the already checked new
			// password is enough.
			if (!repassword.equals(newPassword)) {
				ToastUtils.show(UserCenterChangePasswordActivity.this,
						R.string.new_password_and_repassword_not_equals);
				break;
			}
			// Only this hash leaves the screen; the plain new password is not sent.
			newPassword = EnCodeUtil.getMD5(newPassword);

			// 去服务器修改密码
			new LoadChangePassword(this, Assist.USERVALUE.getPhoneNumber(),
					newPassword).execute();
		default:
			break;
		}
	}
}
