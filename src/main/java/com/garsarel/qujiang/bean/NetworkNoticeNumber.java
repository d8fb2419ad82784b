/*
 * Reply with an error code, a message and a NoticeNumber holding badge counts.
 */
package com.garsarel.qujiang.bean;

public class NetworkNoticeNumber {

    public int errcode;
    public String errmsg;
    public NoticeNumber notice_number;
}
