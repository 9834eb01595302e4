package net.cyrano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cyrano.R;

/**
 * 关于我们
 */
public class UserCenterAboutUsActivity extends SwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_about_us);

		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText(R.string.title_activity_user_center_about_us);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		}
	}
}
