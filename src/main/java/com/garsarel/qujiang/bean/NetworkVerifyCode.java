/*
 * Reply with an error code, a message and a verification code string.
 */
package com.garsarel.qujiang.bean;

public class NetworkVerifyCode {

    public int errcode;
    public String errmsg;
    public String code;
}
