/*
 * Scenic spot record with names and manager contact details; Serializable so it can travel in
 * Intent extras.
 */
package com.garsarel.qujiang.bean;

import java.io.Serializable;

public class ScenicBean implements Serializable {

    public int sid;
    public String scenic_name;
    public String level1_name;
    public String level2_name;
    public String manage_name;
    public String manage_phone;
}
