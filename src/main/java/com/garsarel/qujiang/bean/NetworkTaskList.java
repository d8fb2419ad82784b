/*
 * Reply with an error code, a message and a task list of TaskBean items.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class NetworkTaskList {

    public int errcode;
    public String errmsg;
    public List<TaskBean> tasklist;
}
