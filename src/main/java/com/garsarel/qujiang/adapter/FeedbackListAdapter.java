package com.garsarel.qujiang.adapter;

import android.content.Context;

import com.garsarel.qujiang.bean.TaskBean;

/**
 * Rows of inspections of the spots one manages: the spot, the category, the inspector, when it was
 * inspected and whether it is confirmed.
 */
public class FeedbackListAdapter extends TaskListAdapter {

    public FeedbackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindRow(ViewHolder holder, TaskBean task) {
        holder.person.setText("巡查员：" + valueOf(task.inspector_name));
        holder.time.setText("检查时间：" + valueOf(task.commit_time));
        holder.status.setText(task.status == 0 ? "待确认" : "已确认");
    }
}
