package net.cyrano.activity;

import android.os.Bundle;

import net.cyrano.R;
import net.cyrano.util.Assist;
import net.cyrano.view.component.TouchImageView;

/**
 * 全屏查看Assist.mBitmap，可缩放
 */
public class TouchImageViewActivity extends DGBActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_image_view);
		TouchImageView touchImageView = (TouchImageView) findViewById(R.id.touch_image_view);
		touchImageView.setImageBitmap(Assist.mBitmap);
	}
}
