/*
 * Connects the RongIM client for a phone number and gives it user names and avatars. Connect runs
 * only in the app's main process, takes the token cached in SharedPreferences under that number or
 * fetches one over HTTP and stores it, then connects with a callback. When the server rejects a
 * token, the callback fetches a new one for the user in Assist.USERVALUE and reconnects, up to a
 * limit counted in the static IncorrectIndex. RefreshUserInfoCache and the UserInfoProvider build
 * UserInfo from phone number, real name and an avatar path relative to the server.
 */
package net.cyrano.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import net.cyrano.DGBApplication;

import org.json.JSONObject;

public class RongIMUtil {

	private static final String RONGYUN_TAG = "RongYun";

	public static void RefreshUserInfoCache() {
		// The cache is refreshed only when the user exists and all three fields pass
		// Constant.isNotNull.
		if (Assist.USERVALUE != null) {
			String phoneNumber = Assist.USERVALUE.getPhoneNumber();
			String userName = Assist.USERVALUE.getRealName();
			String userImg = Assist.USERVALUE.getHeadPhotoURL();

			if (Constant.isNotNull(phoneNumber)
					&& Constant.isNotNull(userName)
					&& Constant.isNotNull(userImg)) {

				// The stored avatar path is relative and is appended to the server base to form
				// the URI.
				RongIM.getInstance().refreshUserInfoCache(
						new UserInfo(phoneNumber, userName, Uri
								.parse("http://www.app-service.example/" + userImg)));
			}
		}
	}

	/**
	 * Number of rejected tokens since the last Connect; it is static, so every callback in a chain
	 * shares it.
	 */
	private static int IncorrectIndex = 0;
	private final static int IncorrectSize = 3;

	/**
	 * 初始化融云即时通讯连接通道
	 * 
	 * @param context
	 * @param phoneNumber
	 */
	public static void Connect(final Context context, String phoneNumber) {

		// The package name equals the main process name, so Connect does nothing when called from
		// any other process of the app.
		if (context.getApplicationInfo().packageName.equals(DGBApplication
				.getCurProcessName(context.getApplicationContext()))) {
			String token = SharedPreferencesUtil.getToken(context, phoneNumber);

			Log.d(RONGYUN_TAG, "RongYun--Connect");
			// 每次连接重新计算token错误次数
			IncorrectIndex = 0;

			if (Constant.isNull(token)) {
				// A blocking network call on the caller's thread; an empty result is still saved
				// and then skips connecting.
				token = GetToken(phoneNumber);
				SharedPreferencesUtil.setToken(context, phoneNumber, token);
			}

			if (Constant.isNotNull(token))
				RongIM.connect(token,
						GetConnectCallback(context.getApplicationContext()));
		}
	}

	/**
	 * Expects a body like {"result":{"token":...}}; any failure, including a null response that
	 * makes new JSONObject throw, yields "".
	 */
	private static String GetToken(String phoneNumber) {
		String token = "";
		try {
			String url = "http://www.app-service.example/mobile/getToken?phoneNumber="
					+ phoneNumber;
			String json = HttpUtil.getText(url);
			JSONObject jsonObj = new JSONObject(json);
			token = jsonObj.getJSONObject("result").getString("token");
		} catch (Exception e) {
		}
		return token;
	}

	private static RongIMClient.ConnectCallback GetConnectCallback(
			final Context applicationContext) {
		return new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				Log.d(RONGYUN_TAG, "RongYun--onTokenIncorrect");
				// Pre-increment with IncorrectSize 3: the first and second rejections fetch and
				// reconnect, and the third returns.
				if (++IncorrectIndex >= IncorrectSize)
					return;
				if (Assist.USERVALUE == null
						|| Assist.USERVALUE.getPhoneNumber() == null)
					return;
				String token = GetToken(Assist.USERVALUE.getPhoneNumber());
				if (Constant.isNotNull(token)) {
					SharedPreferencesUtil.setToken(applicationContext,
							Assist.USERVALUE.getPhoneNumber(), token);
					// The new callback uses the same static counter, so the limit holds across the
					// whole chain of reconnects.
					RongIM.connect(token,
							GetConnectCallback(applicationContext));
				}
			}

			@Override
			public void onSuccess(String userid) {
				Log.d(RONGYUN_TAG, "RongYun--onSuccess, userid == " + userid);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.d(RONGYUN_TAG, "RongYun--onError, errorCode == "
						+ errorCode);
			}
		};
	}

	/**
	 * 获取好友或群组用户信息
	 * 
	 * @return
	 */
	public static RongIM.UserInfoProvider GetUserInfoProvider() {
		return new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				// Each lookup runs a blocking HTTP request.
				String json, userName = "", userImg = "";
				json = HttpUtil
						.getText("http://www.app-service.example/mobile/loginUserCenter?phoneNumber="
								+ userId);

				// Fields parsed before a JSON error keep their values; the others stay empty.
				if (!json.equals("")) {
					try {
						JSONObject obj = new JSONObject(json);
						userName = obj.getString("realName");
						userImg = obj.getString("userImg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Always returns a UserInfo for userId, even when nothing was found.
				return new UserInfo(userId, userName, Uri
						.parse("http://www.app-service.example/" + userImg));
			}
		};
	}
}
