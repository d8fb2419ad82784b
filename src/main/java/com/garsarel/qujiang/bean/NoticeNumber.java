/*
 * Badge counts; UserInfoActivity sums task_num only when it has exactly three entries.
 */
package com.garsarel.qujiang.bean;

import java.util.List;

public class NoticeNumber {

    public int reported_num;
    public List<Integer> task_num;
}
