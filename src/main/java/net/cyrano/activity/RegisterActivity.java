/*
 * Registers a user from a phone number, an SMS verification code, a password, a real name and an
 * optional invite code. Requesting a code sends it through LoadSendPhoneNumberVerificationCode and
 * disables the code button for a 60-second countdown. Registration checks the fields in order and
 * stops at the first failure. It then MD5-hashes the password and passes everything to
 * LoadUserRegistration. Leaving by the back button or back key opens MainActivity first when
 * isSuccessToMainActivity is set.
 */
package net.cyrano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import net.cyrano.R;
import net.cyrano.load.LoadSendPhoneNumberVerificationCode;
import net.cyrano.load.LoadUserRegistration;
import net.cyrano.util.EnCodeUtil;
import net.cyrano.util.ToastUtils;

/**
 * 用户注册
 * <p/>
 * 1.手机号
 * 2.验证码
 * 3.密码
 * 4.60秒后重发验证码
 *
 */
public class RegisterActivity extends DGBActivity implements View.OnClickListener {

    /**
     * 手机号
     */
    private EditText mEditTextPhoneNumber = null;
    /**
     * 验证码
     */
    private EditText mEditTextVerificationCode = null;
    /**
     * 密码
     */
    private EditText mEditTextPassword = null;
    /**
     * 真实姓名
     */
    private EditText mEditTextRealName = null;
    /**
     * 邀请码
     */
    private EditText mEditTextInviteCode = null;
    /**
     * 获取验证码
     */
    private Button mButtonVerificationCode = null;
    /**
     * 总的layout
     */
    private RelativeLayout mRelativeLayout;
    /**
     * Read from the intent with a default of true. It decides whether leaving this screen opens
     * MainActivity, and it is passed on to LoginActivity.
     */
    private boolean isSuccessToMainActivity;
    /**
     * 验证码按钮倒计时
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mEditTextPhoneNumber = (EditText) findViewById(R.id.register_edittext_phone_number);
        mEditTextVerificationCode = (EditText) findViewById(R.id.register_edittext_verification_code);
        mEditTextPassword = (EditText) findViewById(R.id.register_edittext_password);
        mEditTextRealName = (EditText) findViewById(R.id.register_edittext_realname);
        mEditTextInviteCode = (EditText) findViewById(R.id.register_edittext_invite_code);

        mButtonVerificationCode = (Button) findViewById(R.id.register_button_verification_code);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.register_relativelayout);

        isSuccessToMainActivity = getIntent().getBooleanExtra("isSuccessToMainActivity", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of the back key is handled here. Returning true consumes it, so the
        // default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (isSuccessToMainActivity) {
                startActivity(new Intent(this, MainActivity.class));
            }

            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_back:// Return to

                if (isSuccessToMainActivity) {
                    startActivity(new Intent(this, MainActivity.class));
                }

                finish();
                break;
            case R.id.button_login:// Sign in

                // Passes the same flag on, so the login screen makes the same choice about where
                // to go after it.
                startActivity(new Intent(this, LoginActivity.class).putExtra("isSuccessToMainActivity", isSuccessToMainActivity));
                finish();

                break;
            case R.id.register_button_verification_code:// Captcha.

                String phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                // The trimmed phone number must be non-empty and exactly 11 characters long. Its
                // characters are not checked to be digits.
                if (phoneNumber.equals("")) {
                    ToastUtils.show(this, R.string.phone_number_not_null);
                } else if (phoneNumber.length() != 11) {
                    ToastUtils.show(this, R.string.phone_number_length_11);
                } else {
                    // 发送验证码
                    new LoadSendPhoneNumberVerificationCode(this, phoneNumber).execute();
                    // 开启按钮倒计时...
                    mCountDownTimer = new ButtonCountDownTimer(this, 60 * 1000, 1000).start();
                }
                break;
            case R.id.button_register:// Sign up

                // 手机号
                phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
                if (phoneNumber.equals("")) {
                    ToastUtils.show(this, R.string.phone_number_not_null);
                } else if (phoneNumber.length() != 11) {
                    ToastUtils.show(this, R.string.phone_number_length_11);
                } else {
                    // 验证码
                    String verificationCode = mEditTextVerificationCode.getText().toString().trim();
                    // The checks run in field order, and the first failure shows its toast and
                    // stops. Later fields are not examined.
                    if (verificationCode.equals("")) {
                        ToastUtils.show(this, R.string.verification_code_not_null);
                    } else {
                        // 密码
                        String password = mEditTextPassword.getText().toString().trim();
                        if (password.equals("")) {
                            ToastUtils.show(this, R.string.password_not_null);
                        } else if (password.length() < 6) {
                            ToastUtils.show(this, R.string.password_length_greater_than_6);
                        } else {
                            // Only the MD5 of the trimmed password is passed on to registration.
                            password = EnCodeUtil.getMD5(password);

                            // 真实姓名
                            String realName = mEditTextRealName.getText().toString().trim();
                            if (realName.equals("")) {
                                ToastUtils.show(this, R.string.main_user_center_change_resume_edittext_real_name_not_null);
                            } else {
                                // 用户注册
                                new LoadUserRegistration(this, mRelativeLayout, phoneNumber, password, realName, verificationCode,
                                        mEditTextInviteCode.getText().toString()).execute();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the button after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item without acting on any of them.
        return true;
    }

    /**
     * 倒计时
     */
    private final class ButtonCountDownTimer extends CountDownTimer {

        /**
         * Format string for the countdown label, read once in the constructor.
         */
        private final String text;

        public ButtonCountDownTimer(Activity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // The button is disabled as soon as the timer is constructed, before start is called.
            mButtonVerificationCode.setClickable(false);
            text = (String) activity.getText(R.string.get_verification_code_wait);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time to whole seconds. For example, 59400
            // ms is shown as 59.
            mButtonVerificationCode.setText(String.format(text, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and restores its normal label once the countdown
            // ends.
            mButtonVerificationCode.setClickable(true);
            mButtonVerificationCode.setText(R.string.register_button_verification_code_hint);
        }
    }
}
