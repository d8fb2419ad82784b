/*
 * Reply with an error code, a message and feedback entries held as TaskBean items.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class NetworkFeedbackList {

    public int errcode;
    public String errmsg;
    public List<TaskBean> feedbacklist;
    
}
