/*
 * Logs a user in with a phone number and password. The input is checked on the device, the
 * password is MD5-hashed, and the login is handed to LoadUserLogin to run. The
 * isSuccessToMainActivity flag comes from the launching intent. It decides whether leaving this
 * screen by back opens RegisterActivity, and it is passed on to both the login loader and the
 * register screen.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import net.cyrano.R;
import net.cyrano.load.LoadUserLogin;
import net.cyrano.util.EnCodeUtil;
import net.cyrano.util.ToastUtils;

/**
 * 用户登录
 * 
 */
public class LoginActivity extends DGBActivity implements View.OnClickListener
{
	/**
	 * 手机号码
	 */
	private EditText mEditTextPhoneNumber = null;
	/**
	 * 密码
	 */
	private EditText mEditTextPassword = null;

	/**
	 * 显示内容
	 */
	private RelativeLayout mRelativeLayout;

	/**
	 * 是否直接进入主界面
	 */
	private boolean isSuccessToMainActivity;

	/**
	 * Binds the input fields and layout here, because onClick reads them later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mEditTextPhoneNumber = (EditText) findViewById(R.id.login_edittext_phone_number);
		mEditTextPassword = (EditText) findViewById(R.id.login_edittext_password);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.login_relativelayout);

		Button button = (Button) findViewById(R.id.login_button_login_fail);
		// The underline flag makes the "login failed" button look like a text link.
		button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		button.getPaint().setAntiAlias(true);// 抗锯齿

		// The flag is false when the launching intent has no such extra.
		isSuccessToMainActivity = getIntent().getBooleanExtra("isSuccessToMainActivity", false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key's ACTION_DOWN is handled here. Returning true stops the default back
		// handling, so this branch alone decides where the user goes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (isSuccessToMainActivity)
			{
				startActivity(new Intent(this, RegisterActivity.class));
			}
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_back:
			if (isSuccessToMainActivity)
			{
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
			finish();
			break;

		case R.id.button_login:
			// The phone number is trimmed, but the password below is not, so spaces in the
			// password count toward its length.
			String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
			if (phoneNumber.equals(""))
			{
				ToastUtils.show(this, R.string.phone_number_not_null);
				return;
			}

			// The length must be exactly 11 characters. A 10-character entry is rejected, and the
			// characters themselves are not checked to be digits.
			if (phoneNumber.length() != 11)
			{
				ToastUtils.show(this, R.string.phone_number_length_11);
				return;
			}

			String password = mEditTextPassword.getText().toString();
			if (password.equals(""))
			{
				ToastUtils.show(this, R.string.password_not_null);
				return;
			}

			// A 5-character password such as abc12 is rejected, while a 6-character one passes.
			if (password.length() < 6)
			{
				ToastUtils.show(this, R.string.password_length_greater_than_6);
				return;
			}
			// Only the MD5 hash reaches the loader; the plain password is not passed on.
			password = EnCodeUtil.getMD5(password);
			// 判断用户是否存在，并进行登录
			new LoadUserLogin(LoginActivity.this, mRelativeLayout, phoneNumber, password, 0, isSuccessToMainActivity)
					.execute();
			break;

		// Passes the same flag on and finishes this screen, so back from register does not return
		// here.
		case R.id.button_register_now:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra(
					"isSuccessToMainActivity", isSuccessToMainActivity));
			finish();
			break;

		// Does not finish, so back from phone verification returns to this login screen.
		case R.id.login_button_login_fail:// 登录失败，立即解决
			startActivity(new Intent(LoginActivity.this, VerifyPhoneActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}
}
