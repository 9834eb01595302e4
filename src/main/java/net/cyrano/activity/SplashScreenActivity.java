package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;

import net.cyrano.R;
import net.cyrano.load.LoadUserLogin;
import net.cyrano.util.Constant;
import net.cyrano.util.SharedPreferencesUtil;

/**
 * 启动界面：首次打开进入引导页，已保存登录信息则自动登录，否则以游客身份进入主界面
 */
public class SplashScreenActivity extends DGBActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		if (SharedPreferencesUtil.getVersion(this) < (float) Constant.APP_VERSION) {
			SharedPreferencesUtil.setVersion(this, (float) Constant.APP_VERSION);
			startActivity(new Intent(this, FirstOpenActivity.class));
			finish();
			return;
		}

		String phoneNumber = SharedPreferencesUtil.getPhoneNumber(this);
		String password = SharedPreferencesUtil.getPassword(this);
		if (Constant.isNotNull(phoneNumber) && Constant.isNotNull(password)) {
			// 登录成功进入主界面，失败进入注册界面
			new LoadUserLogin(this, phoneNumber, password, -1, true) {
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// 服务器拒绝登录时LoadUserLogin只提示，启动界面便无路可走
					if (!isFinishing()) {
						startActivity(new Intent(SplashScreenActivity.this, RegisterActivity.class));
						finish();
					}
				}
			}.execute();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
