// Stand-in for the JPush SDK's JPushInterface: a push-service stand-in that records the device's alias
// (readable by getAlias()) and names the intent action and extras a push receiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPush";

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	/** There is no push server to register with; the call is logged. */
	public static void init(Context context) {
		Log.d(TAG, "init: " + context.getPackageName());
	}

	/** Records the alias ("" clears it) and answers success (0) with no tags. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		Log.d(TAG, "setAlias: " + alias);
		// Answered at once here; the JPush SDK calls back asynchronously.
		callback.gotResult(0, alias, null);
	}

	/** The last alias set, or null. */
	public static String getAlias() {
		return alias;
	}
}
