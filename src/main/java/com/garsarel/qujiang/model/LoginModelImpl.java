/*
 * Logs a user in with a GET request whose query carries the encoded username and password, and
 * maps the parsed AccountLogin reply to one listener call. The listener set through
 * setOnLoginListener before login becomes the request tag, and the callbacks read the field again
 * when the reply comes. Errcode 0 yields onSuccess, any other errcode is forwarded, and library
 * errors or a null reply yield -1.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.AccountLogin;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 用户登录Model，主要实现用户登录的逻辑
 */

public class LoginModelImpl implements LoginModel {
    private OnLoginListener mOnLoginListener;

    @Override
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.mOnLoginListener = onLoginListener;
    }

    /**
     * userName is captured by the anonymous callback for the success branch, so it must stay
     * unchanged within this method.
     */
    @Override
    public void login(final String userName, String password) {
        String url = NetworkUtils.LOGIN
                + "?username=" + NetworkUtils.encode(userName)
                + "&password=" + NetworkUtils.encode(password);
        OkHttpUtils
                .get()
                .url(url)
                .tag(mOnLoginListener)
                .headers(NetworkUtils.getHeaders())
                .build()
                .execute(new GsonCallBack<AccountLogin>(AccountLogin.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onError(-1);
                        }
                    }

                    @Override
                    public void onResponse(AccountLogin response, int id) {
                        if (response != null) {
                            if (response.errcode == 0) {
                                if (mOnLoginListener != null) {
                                    // Replaces whatever username the server sent with the caller's
                                    // input before onSuccess sees the object.
                                    response.username = userName;
                                    mOnLoginListener.onSuccess(response);
                                }
                            } else {
                                if (mOnLoginListener != null) {
                                    mOnLoginListener.onError(response.errcode);
                                }
                            }
                        } else {
                            if (mOnLoginListener != null) {
                                mOnLoginListener.onError(-1);
                            }
                        }
                    }
                });
    }
}
