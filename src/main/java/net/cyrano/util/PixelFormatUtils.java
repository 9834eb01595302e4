package net.cyrano.util;

import android.content.Context;

public class PixelFormatUtils {

	/**
	 * dip转为px
	 */
	public static int formatDipToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
