/*
 * Requests a verification code for a user name and reports the outcome to one registered listener.
 * getVerifyCode sends a GET request, GsonCallBack parses the reply into a NetworkVerifyCode, and
 * onResponse passes the whole object on when errcode is 0 and the errcode otherwise. The listener
 * is looked up when the reply arrives, so with none set the outcome is dropped.
 */
package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkVerifyCode;
import com.garsarel.qujiang.network.GsonCallBack;
import com.garsarel.qujiang.network.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class VerifyCodeModelImpl implements  VerifyCodeModel{

    private OnVerifyCodeListener mOnVerifyCodeListener;
    @Override
    public void setOnVerifyCodeListener(OnVerifyCodeListener listener) {
        mOnVerifyCodeListener = listener;
    }

    @Override
    public void getVerifyCode(String userName) {
        // Builds e.g. VERIFY_CODE?username=u1, with the name percent-encoded.
        String url = NetworkUtils.VERIFY_CODE + "?username=" + NetworkUtils.encode(userName);

        // Tagging the request with the listener lets OkHttpUtils cancel it by that object.
        OkHttpUtils.get().url(url).tag(mOnVerifyCodeListener)
                .headers(NetworkUtils.getHeaders())
                .build().execute(new GsonCallBack<NetworkVerifyCode>(NetworkVerifyCode.class) {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (mOnVerifyCodeListener != null) {
                    mOnVerifyCodeListener.onError(-1);
                }
            }

            @Override
            public void onResponse(NetworkVerifyCode networkVerifyCode, int i) {
                if(mOnVerifyCodeListener!=null){
                    if(networkVerifyCode!=null){
                        if(networkVerifyCode.errcode==0){
                            // The whole reply object goes to onSuccess, not a single field of it.
                            mOnVerifyCodeListener.onSuccess(networkVerifyCode);
                        }else{
                            mOnVerifyCodeListener.onError(networkVerifyCode.errcode);
                        }
                    }else{
                        // A null parse result, as from an empty body, is reported the same way as
                        // a failed request.
                        mOnVerifyCodeListener.onError(-1);
                    }
                }
            }
        });

    }
}
