package com.garsarel.qujiang.adapter;

import android.content.Context;

import com.garsarel.qujiang.bean.TaskBean;

/**
 * Rows of submitted inspections: the spot, the category, the manager and when it was inspected.
 */
public class RecordListAdapter extends TaskListAdapter {

    public RecordListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindRow(ViewHolder holder, TaskBean task) {
        holder.person.setText("负责人：" + valueOf(task.manage_name));
        holder.time.setText("检查时间：" + valueOf(task.commit_time));
        holder.status.setText("已提交");
    }
}
