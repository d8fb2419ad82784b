package com.garsarel.qujiang.model;

import com.garsarel.qujiang.bean.NetworkVerifyCode;

public interface VerifyCodeModel {

    void setOnVerifyCodeListener(OnVerifyCodeListener listener);

    void getVerifyCode(String userName);

    public interface OnVerifyCodeListener{
        void onSuccess(NetworkVerifyCode networkVerifyCode);
        /**
         * errCode is -1 on request or parse failure, otherwise the server's errcode.
         */
        void onError(int errCode);
    }
}
