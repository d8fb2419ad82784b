/*
 * Reply to a submission, carrying only an error code and a message.
 */
package com.garsarel.qujiang.bean;

public class NetworkSubmit {

    public int errcode;
    public String errmsg;
}
