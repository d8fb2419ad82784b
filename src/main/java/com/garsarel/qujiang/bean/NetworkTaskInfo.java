/*
 * Reply with an error code, a message and one TaskInfo detail object.
 */
package com.garsarel.qujiang.bean;

public class NetworkTaskInfo {

    public int errcode;
    public String errmsg;
    public TaskInfo task_info;
}
