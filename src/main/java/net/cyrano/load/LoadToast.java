/*
 * Inflates a toast-style layout, places it over the activity's content with the given string, and
 * hides it after 2.5 seconds. A background thread does the waiting and posts the view to a static
 * main-thread handler. The view is only set to GONE and is not removed from the layout.
 */
package net.cyrano.load;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.util.Constant;

public class LoadToast {

	private final View mViewToastGreen;
	private final Activity mActivity;

	public LoadToast(Activity activity, int resStringId) {
		this.mActivity = activity;
		mViewToastGreen = LayoutInflater.from(mActivity).inflate(R.layout.toast_background, null);
		mActivity.addContentView(mViewToastGreen, Constant.L);
		TextView textView = (TextView) mViewToastGreen.findViewById(R.id.toast_green_textview);
		new DelayThread().start();
		textView.setText(resStringId);
	}

	/**
	 * 延时的线程
	 */
	private final class DelayThread extends Thread {

		@Override
		public void run() {
			super.run();

			try {
				// Waits 2500 ms; an interruption only cuts the wait short, and the view is still
				// hidden.
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// what 0 carries the view, because the view must be changed on the handler's thread,
			// not on this one.
			mHandler.obtainMessage(0, mViewToastGreen).sendToTarget();
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * first initializes this class.
	 */
	private static final Handler mHandler = new Handler() {

		/**
		 * 接收
		 * 
		 * @param msg
		 */
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				((View) msg.obj).setVisibility(View.GONE);
				break;
			}

		};
	};
}
