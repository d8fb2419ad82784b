/*
 * update swaps in a new list and asks the ListView to redraw. getView recycles rows through a
 * ViewHolder kept in the view's tag and fills the spot and category itself. It leaves the person,
 * time and status lines to bindRow, which the subclasses override.
 */
package com.garsarel.qujiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of dispatched tasks: the spot, the category, the manager, the dispatch and end times and
 * whether the task is done. RecordListAdapter and FeedbackListAdapter fill the same row with what
 * their screens are about.
 */
public class TaskListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<TaskBean> mTaskList = new ArrayList<>();

    public TaskListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list empties the rows.
     */
    public void update(List<TaskBean> taskList) {
        // The list is kept as given, not copied.
        mTaskList = taskList != null ? taskList : new ArrayList<TaskBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public TaskBean getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its five text views are looked up once; a recycled row brings
        // its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_task, parent, false);
            holder = new ViewHolder();
            holder.scenic = (TextView) convertView.findViewById(R.id.scenic);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.person = (TextView) convertView.findViewById(R.id.person);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskBean task = mTaskList.get(position);
        holder.scenic.setText(task.scenic_name);
        holder.typeName.setText(task.getTypeName());
        // Runs on every bind, new or recycled, so an override must set every view it owns, or a
        // recycled row keeps the previous task's text.
        bindRow(holder, task);
        return convertView;
    }

    protected void bindRow(ViewHolder holder, TaskBean task) {
        holder.person.setText("负责人：" + valueOf(task.manage_name));
        holder.time.setText("派遣时间：" + valueOf(task.create_time) + "  截止时间：" + valueOf(task.end_time));
        holder.status.setText(task.status == 0 ? "待检查" : "已检查");
    }

    protected static String valueOf(String text) {
        // Null becomes an empty string, so the label reads "负责人：" rather than ending in "null".
        return text != null ? text : "";
    }

    protected static class ViewHolder {
        TextView scenic;
        TextView typeName;
        TextView person;
        TextView time;
        TextView status;
    }
}
