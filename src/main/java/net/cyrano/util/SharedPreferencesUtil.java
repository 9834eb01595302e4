/*
 * Keeps app settings and session data in one private SharedPreferences file named by APP: an
 * update-check count, a saved version, the search record, password, phone number, RongIM tokens,
 * two message flags, the GPS city and the phone number used for RongIM. Every getter returns a
 * default ("", 0, 0.0f or false) on a null context or a missing key, and every setter does nothing
 * on a null context. Writes use apply, which updates memory at once and writes to disk in the
 * background. Tokens use the phone number itself as key, next to the fixed keys.
 */
package net.cyrano.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * All methods share this file, so each key must be distinct within it.
     */
    private static final String APP = "CyraNo";

    /**
     * 读取更新检查计数
     *
     * @param context 上下文
     * @return
     */
    public static int getGetUpdateApp(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            // Key "Count"; reads 0 until setGetUpdateApp has run.
            return sp.getInt("Count", 0);
        }
        return 0;
    }

    /**
     * 保存更新检查计数
     *
     * @param context 上下文
     * @param count   count
     */
    public static void setGetUpdateApp(Context context, int count) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("Count", count);
            // apply returns before the disk write, but a read right after already sees the value
            // because the in-memory copy updates at once.
            edit.apply();
        }
    }

    /**
     * 读取保存的版本号
     *
     * @param context 上下文
     * @return
     */
    public static float getVersion(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            // Kept as a float, so a version such as 1.2 is passed as 1.2f; 0.0f means none saved.
            return sp.getFloat("Version", 0.0f);
        }
        return 0.0f;
    }

    /**
     * 保存版本号
     *
     * @param context 上下文
     * @param version version
     */
    public static void setVersion(Context context, float version) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putFloat("Version", version);
            edit.apply();
        }
    }

    /**
     * 读取搜索记录
     *
     * @param context 上下文
     * @return
     */
    public static String getSearchRecord(Context context) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // Returned exactly as stored; its format is set by whoever calls setSearchRecord.
        return sp.getString("SearchRecord", "");
    }

    /**
     * 保存搜索记录
     *
     * @param context      上下文
     * @param searchRecord searchRecord
     */
    public static void setSearchRecord(Context context, String searchRecord) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Replaces the whole record; keeping older entries is up to the caller.
            edit.putString("SearchRecord", searchRecord);
            edit.apply();
        }
    }

    /**
     * 读取密码
     *
     * @param context 上下文
     * @return
     */
    public static String getPassword(Context context) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // "" means no password is saved.
        return sp.getString("Password", "");
    }

    /**
     * 保存密码
     *
     * @param context  上下文
     * @param password password
     */
    public static void setPassword(Context context, String password) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Stored exactly as passed, under key "Password".
            edit.putString("Password", password);
            edit.apply();
        }
    }

    /**
     * 读取手机号
     *
     * @param context 上下文
     * @return
     */
    public static String getPhoneNumber(Context context) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // "" when none was saved or context is null.
        return sp.getString("PhoneNumber", "");
    }

    /**
     * 保存手机号
     *
     * @param context     上下文
     * @param phoneNumber phoneNumber
     */
    public static void setPhoneNumber(Context context, String phoneNumber) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("PhoneNumber", phoneNumber);
            edit.apply();
        }
    }

    /**
     * 读取融云Token
     *
     * @param context
     * @param phoneNumber
     * @return
     */
    public static String getToken(Context context, String phoneNumber) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // The phone number is the key, so each number keeps its own token.
        return sp.getString(phoneNumber, "");
    }

    /**
     * 保存融云Token
     *
     * @param context
     * @param phoneNumber
     * @param token
     */
    public static void setToken(Context context, String phoneNumber, String token) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Overwrites any token saved before for that number.
            edit.putString(phoneNumber, token);
            edit.apply();
        }
    }

    public static void setNewMessage(Context context, boolean isNew) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Key "NewMessage"; reads false until first written.
            edit.putBoolean("NewMessage", isNew);
            edit.apply();
        }
    }

    public static boolean isNewMessage(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            // Defaults to false, so nothing counts as new before the first write.
            return sp.getBoolean("NewMessage", false);
        }
        return false;
    }

    public static void setNoticeInterview(Context context, boolean isNew) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Same pattern as the message flag, under key "NoticeInterview".
            edit.putBoolean("NoticeInterview", isNew);
            edit.apply();
        }
    }

    public static boolean isNoticeInterview(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            return sp.getBoolean("NoticeInterview", false);
        }
        return false;
    }

    /**
     * 获取当前城市
     *
     * @param context
     * @return
     */
    public static String getGPSCity(Context context) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // "" until setGPSCity has stored a city.
        return sp.getString("GPSCity", "");
    }

    /**
     * 设置当前城市
     *
     * @param context
     * @param city
     */
    public static void setGPSCity(Context context, String city) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("GPSCity", city);
            edit.apply();
        }
    }

    /**
     * 获取当前通信连接的融云手机号
     *
     * @param context
     * @return
     */
    public static String getRongYunPhoneNumber(Context context) {
        if (context == null)
            return "";

        SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
        // A separate key from "PhoneNumber", so the two numbers are stored apart.
        return sp.getString("RongYunPhoneNumber", "");
    }

    /**
     * 记录当前通信连接的融云手机号
     *
     * @param context
     * @param phoneNumber
     */
    public static void setRongYunPhoneNumber(Context context, String phoneNumber) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("RongYunPhoneNumber", phoneNumber);
            edit.apply();
        }
    }
}
