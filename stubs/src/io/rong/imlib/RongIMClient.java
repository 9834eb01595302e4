// Stand-in for the RongIM chat library's RongIMClient: the connection callback and error codes.
package io.rong.imlib;

public class RongIMClient {
	/**
	 * One code; RongIM defines many.
	 */
	public enum ErrorCode {
		/** connect() was called before RongIM.init(Context). */
		NOT_INIT
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
