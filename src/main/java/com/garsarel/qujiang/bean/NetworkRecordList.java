/*
 * Reply with an error code, a message and submitted records held as TaskBean items.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class NetworkRecordList {

    public int errcode;
    public String errmsg;
    public List<TaskBean> commitlist;
}
