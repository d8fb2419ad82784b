/*
 * Bare reply carrying only an error code and its message.
 */
package com.garsarel.qujiang.bean;

public class Network {

    public int errcode;
    public String errmsg;
}
