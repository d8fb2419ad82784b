/*
 * Stores and reads login and version values in one private SharedPreferences file named by the
 * caller: an app version number, an image version string, and the user's phone, token and user
 * name. One Editor is created in the constructor and reused by every setter, and each setter
 * writes synchronously with commit.
 */
package com.garsarel.qujiang.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Silences the lint check about an Editor that is not committed right away, since the editor is
 * kept as a field.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private String SHARED_KEY_VERSION_NUMBER = "shared_key_version_number";
    private String SHARED_KEY_IMG_VERSION = "shared_key_img_version";
    private String SHARED_KEY_USER_PHONE = "shared_key_user_phone";
    private String SHARED_KEY_USER_TOKEN = "shared_key_user_token";
    private String SHARED_KEY_USER_NAME = "shared_key_user_name";

    public SharePreferenceUtil(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * 获取版本号
     */

    public int getVersionNumber() {
        // Returns 0 until a version number has been saved.
        return mSharedPreferences.getInt(SHARED_KEY_VERSION_NUMBER, 0);
    }

    /**
     * 保存版本号
     */

    public void setVersionNumber(int versionNumber) {
        editor.putInt(SHARED_KEY_VERSION_NUMBER, versionNumber);
        // commit blocks until the value is written, so each setter call costs a disk write on the
        // calling thread.
        editor.commit();
    }

    /**
     * 获取图片加载版本号
     */

    public String getImgVersion() {
        // Defaults to a one-space string, not null, so callers always get a non-null value.
        return mSharedPreferences.getString(SHARED_KEY_IMG_VERSION, " ");
    }

    /**
     * 保存图片加载版本号
     */

    public void setImgVersion(String version) {
        editor.putString(SHARED_KEY_IMG_VERSION, version);
        editor.commit();
    }

    /**
     * 保存用户登录手机号
     */

    public void setPhone(String phoneNumber) {
        editor.putString(SHARED_KEY_USER_PHONE, phoneNumber);
        editor.commit();
    }

    public String getPhone() {
        // null means no phone has been saved yet; the token and user name getters work the same
        // way.
        return mSharedPreferences.getString(SHARED_KEY_USER_PHONE, null);
    }

    /**
     * 保存用户登录的令牌
     */

    public void setToken(String token) {
        editor.putString(SHARED_KEY_USER_TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        return mSharedPreferences.getString(SHARED_KEY_USER_TOKEN, null);
    }

    /**
     * 保存用户登录的用户名
     */

    public void setUserName(String userName) {
        editor.putString(SHARED_KEY_USER_NAME, userName);
        editor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(SHARED_KEY_USER_NAME, null);
    }
}
