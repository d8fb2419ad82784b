package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.AccountLogin;

/**
 * 用户登录Model
 */

public interface LoginModel {
    /**
     * 设置用户登录结果的监听器
     *
     * @param onLoginListener 用户登录结果的监听器
     */
    void setOnLoginListener(OnLoginListener onLoginListener);

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    void login(String userName, String password);

    /**
     * onError gets -1 when the request fails or the body is empty, otherwise the server's nonzero
     * errcode.
     */
    interface OnLoginListener {
        /**
         * 登录成功
         *
         * @param accountLogin 用户信息
         */
        void onSuccess(AccountLogin accountLogin);

        /**
         * 登录链接失败
         *
         * @param errCode 错误码
         */
        void onError(int errCode);
    }
}
