package net.cyrano.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个Toast：新的提示替换旧的，cancel()隐藏它
 */
public class ToastUtils {

	private static Toast mToast = null;

	public static void show(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getText(resId), duration);
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, CharSequence text, int duration) {
		cancel();
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
