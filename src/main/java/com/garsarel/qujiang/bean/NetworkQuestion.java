/*
 * Reply with an error code, a message and a list of Question items.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class NetworkQuestion {

    public int errcode;
    public String errmsg;
    public List<Question> questions;
}
