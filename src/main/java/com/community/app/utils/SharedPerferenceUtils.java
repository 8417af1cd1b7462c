/*
 * Persists two small private preference files, one holding a first-launch flag and the other the
 * logged-in user's id, nickname, phone and head image. getLocalUser rebuilds the user from the
 * saved id and fields and treats a missing id as logged out. clearLocalUser wipes the user file.
 */
package com.community.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.community.app.bean.UserBean;

public class SharedPerferenceUtils {

    private static final String SP_LOGIN_KEY = "sp_login_key";

    // 启动
    private static final String SP_LAUNCH = "sp_launch";
    private static final String SP_LAUNCH_IS_FIRST_LAUNCH = "is_first_launch";

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LAUNCH, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first launch until storeFirstLaunch
        // writes false.
        return sp.getBoolean(SP_LAUNCH_IS_FIRST_LAUNCH, true);
    }

    public static void storeFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LAUNCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_LAUNCH_IS_FIRST_LAUNCH, false);
        // apply() updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    // 用户
    private static final String SP_LOGIN = "sp_login";
    public static UserBean getLocalUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        UserBean user = new UserBean();
        user.setUser_id(sp.getInt("user_id", -1));
        user.setUser_headimg(sp.getString("user_headimg", null));
        user.setUser_nickname(sp.getString("user_nickname", null));
        user.setUser_phone(sp.getString("user_phone", null));
        // A missing user_id reads as -1 and yields null, so a user stored with id -1 also reads as
        // logged out.
        if (user.getUser_id() == -1) {
            user = null;
        }
        return user;
    }

    /**
     * Overwrites all four keys; user must be non-null.
     */
    public static void storeLocalUser(Context context, UserBean user) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("user_id", user.getUser_id());
        editor.putString("user_nickname", user.getUser_nickname());
        editor.putString("user_phone", user.getUser_phone());
        editor.putString("user_headimg", user.getUser_headimg());
        editor.apply();
    }

    public static void clearLocalUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the login file only, so getLocalUser then returns null while the
        // launch flag is untouched.
        editor.clear().apply();
    }
}
