/*
 * Reply with an error code, a message and an ArrayList of ScenicBean entries.
 */
package com.garsarel.qujiang.bean;

import java.util.ArrayList;

public class NetworkScenicList {

    public int errcode;
    public String errmsg;
    public ArrayList<ScenicBean> scenic_list;
}
