/*
 * Login reply holding the error code, message, token, username and password; it is Serializable.
 */
package com.garsarel.qujiang.bean;

import java.io.Serializable;

public class AccountLogin implements Serializable {

    public int errcode;
    public String errmsg;
    public String token;
    public String username;
    public String password;
}
