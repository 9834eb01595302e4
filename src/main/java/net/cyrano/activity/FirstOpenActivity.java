/*
 * Shows a first-run slideshow of three drawable pages and a button that leads into MainActivity.
 * FirstOpenSlideShowView drives the ViewPager and indicator group. It reports back through
 * OnClickInterface whether the enter button should be shown, and the anonymous implementation
 * toggles the button only when that state changes. Pressing the button starts MainActivity and
 * finishes this activity. onDestroy tells the slideshow view to finish and drops the reference.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.view.component.FirstOpenSlideShowView;

public class FirstOpenActivity extends DGBActivity implements View.OnClickListener {
	// 进入完成
	private Button mButtonIn = null;

	private FirstOpenSlideShowView mFirstOpenSlideShowView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_first_open);

		ViewPager mViewPager = (ViewPager) this.findViewById(R.id.first_open_viewpager);
		ViewGroup mViewGroup = (ViewGroup) this.findViewById(R.id.first_open_slideshow_viewgroup);
		mButtonIn = (Button) this.findViewById(R.id.first_open_button);

		ArrayList<Integer> mList = new ArrayList<Integer>(3);
		mList.add(R.drawable.splashscreen1);
		mList.add(R.drawable.splashscreen2);
		mList.add(R.drawable.splashscreen3);

		// onClickInterface is a field initializer, so it already exists when onCreate passes it
		// here.
		mFirstOpenSlideShowView = new FirstOpenSlideShowView(this, onClickInterface, mViewPager, mViewGroup, mList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_open_button:// 进入点击
			startMainActivity();
			break;
		}
	}

	private final FirstOpenSlideShowView.OnClickInterface onClickInterface = new FirstOpenSlideShowView.OnClickInterface() {

		// Remembers the last state applied, starting at false. A report equal to the current state
		// is ignored. Example: true, true, false makes the button VISIBLE once, then INVISIBLE.
		private boolean isVisibility = false;

		@Override
		public void onClick(boolean isClick) {
			if (isVisibility != isClick) {
				isVisibility = isClick;
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				mButtonIn.setVisibility(isClick ? View.VISIBLE :  View.INVISIBLE);
			}
		}
	};

	// ------------------------------------------------------------------进入主界面
	private void startMainActivity() {
		Intent mIntent = new Intent(this, MainActivity.class);
		this.startActivity(mIntent);
		// Finishing removes this screen from the back stack, so Back from MainActivity does not
		// return here.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check and the reset mean the slideshow's finish runs at most once per instance.
		if (mFirstOpenSlideShowView != null) {
			mFirstOpenSlideShowView.finish();
			mFirstOpenSlideShowView = null;
		}
	}

	// --------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
