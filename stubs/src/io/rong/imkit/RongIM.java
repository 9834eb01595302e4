// Stand-in for the RongIM chat library's RongIM: a plain chat-service stand-in. init(Context) makes the
// instance; connect answers on the calling thread; the user info provider, refreshed user info and opened
// conversations are recorded (readable through the getters below) and logged.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final String TAG = "RongIM";

	private static RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static String connectedUserId;

	private UserInfo lastRefreshedUserInfo;
	private Conversation.ConversationType lastConversationType;
	private String lastTargetId, lastTitle;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private RongIM() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	/** Null until init(Context). */
	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * A null or empty token is incorrect. Otherwise the user id is the token's text before its first ':'
	 * (the whole token when it has none), e.g. "13800138000:abc" connects as 13800138000.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (instance == null) {
			callback.onError(RongIMClient.ErrorCode.NOT_INIT);
		} else if (token == null || token.isEmpty()) {
			callback.onTokenIncorrect();
		} else {
			int colon = token.indexOf(':');
			connectedUserId = colon < 0 ? token : token.substring(0, colon);
			Log.d(TAG, "connect: " + connectedUserId);
			callback.onSuccess(connectedUserId);
		}
	}

	/** The isCacheUserInfo flag is not kept: the stand-in never asks the provider, it only records it. */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		Log.d(TAG, "setUserInfoProvider: " + provider);
	}

	/**
	 * Only records the value, unlike RongIM, which updates its cached user info.
	 */
	public void refreshUserInfoCache(UserInfo userInfo) {
		lastRefreshedUserInfo = userInfo;
		Log.d(TAG, "refreshUserInfoCache: " + userInfo);
	}

	/**
	 * Only records and logs, unlike RongIM, which opens a conversation screen.
	 */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		lastConversationType = type;
		lastTargetId = targetId;
		lastTitle = title;
		Log.d(TAG, "startConversation: " + type + " " + targetId + " " + title);
	}

	public static UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	/** User id of the last successful connect, or null. */
	public static String getConnectedUserId() {
		return connectedUserId;
	}

	public UserInfo getLastRefreshedUserInfo() {
		return lastRefreshedUserInfo;
	}

	public Conversation.ConversationType getLastConversationType() {
		return lastConversationType;
	}

	public String getLastTargetId() {
		return lastTargetId;
	}

	public String getLastTitle() {
		return lastTitle;
	}
}
