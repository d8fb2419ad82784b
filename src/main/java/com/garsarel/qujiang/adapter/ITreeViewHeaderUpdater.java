/*
 * Callbacks for a pinned group header in a grouped list: the implementer reports the header state,
 * updates the header view and handles clicks on it.
 */
package com.garsarel.qujiang.adapter;

import android.view.View;

/**
 * STATE_VISIBLE_ALL is 1 and STATE_VISIBLE_PART is 2, so compare states by constant, not by size.
 */
public interface ITreeViewHeaderUpdater {

    //头不可见，不显示.
    public static final int STATE_GONE = 0;
    //头已显示在最顶层 但是没占据整个头的位置
    public static final int STATE_VISIBLE_PART = 2;
    //头已显示在最顶层并且占据了整个头的位置
    public static final int STATE_VISIBLE_ALL = 1;

    // 更新头. 可以修改已显示的头的视图. 包括内容和状态
    void updateHeader(View header, int firstVisibleGroupPos, int group, int status);

    // 头被点击
    public void onHeaderClick(int firstVisibleGroupPos, int status);

    // 根据group的position 获取状态
    public int getHeaderClickStatus(int firstVisibleGroupPos);

    // 获取头的状态 传递给updateHeader函数
    public int getHeaderState(int groupPos, int childPos);
}
