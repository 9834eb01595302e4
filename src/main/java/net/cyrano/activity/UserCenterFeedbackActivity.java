package net.cyrano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.load.PutJobFeedBack;
import net.cyrano.util.Assist;
import net.cyrano.util.ToastUtils;

/**
 * 意见反馈
 */
public class UserCenterFeedbackActivity extends SwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_feedback);

		TextView textView = (TextView) findViewById(R.id.textview_title);
		textView.setText(R.string.title_activity_user_center_feedback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.main_user_center_feedback_button_submit:
			EditText editText = (EditText) findViewById(R.id.main_user_center_feedback_edittext_feedback);
			String content = editText.getText().toString().trim();
			if (content.equals("")) {
				ToastUtils.show(this, R.string.main_user_center_feedback_textview_feedback_not_null);
				break;
			}
			// 不针对职位的反馈，jobCode为0
			new PutJobFeedBack(this, 0, Assist.USERVALUE.getPhoneNumber(),
					getString(R.string.title_activity_user_center_feedback), content).execute();
			break;
		}
	}
}
