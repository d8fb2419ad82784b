/*
 * update collapses the old groups, clears the header status and swaps in the group names with one
 * child list per group. Both kinds of row use the same layout, set apart only by left padding. The
 * TreeView calls the ITreeViewHeaderUpdater methods: getHeaderState gives the header state for a
 * position, and updateHeader writes the top group's name into the header. A header click toggles
 * that group and records the result in mGroupStatus.
 */
package com.garsarel.qujiang.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.ScenicBean;
import com.garsarel.qujiang.utils.DensityUtil;
import com.garsarel.qujiang.view.TreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of scenic spots for a TreeView, which pins the top group's name as its header. A group's
 * header click status is 1 while it is open and 0 while it is closed.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter implements ITreeViewHeaderUpdater {

    /**
     * Worked out in pixels once, when the class loads.
     */
    private static final int GROUP_INDENT = DensityUtil.dip2px(15);
    private static final int CHILD_INDENT = DensityUtil.dip2px(35);

    private final LayoutInflater mInflater;
    private final TreeView mTreeView;
    private List<String> mGroups = new ArrayList<>();
    private List<List<ScenicBean>> mChildren = new ArrayList<>();
    /**
     * Maps group position to header status; only onHeaderClick writes it, and update clears it.
     */
    private final SparseIntArray mGroupStatus = new SparseIntArray();

    public TreeViewAdapter(Context context, TreeView treeView) {
        mInflater = LayoutInflater.from(context);
        mTreeView = treeView;
    }

    public void update(List<String> groups, List<List<ScenicBean>> children) {
        // Uses the old group count, before the lists are replaced.
        for (int i = 0; i < mGroups.size(); i++) {
            mTreeView.collapseGroup(i);
        }
        mGroupStatus.clear();
        mGroups = groups;
        // children is indexed by group position, so it needs a list for each group name.
        mChildren = children;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public ScenicBean getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, which is allowed since hasStableIds is false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, GROUP_INDENT);
        view.setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView view = row(convertView, parent, CHILD_INDENT);
        view.setText(getChild(groupPosition, childPosition).scenic_name);
        return view;
    }

    private TextView row(View convertView, ViewGroup parent, int indent) {
        TextView view = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.list_head_view, parent, false));
        // Padding is set on every bind, since a recycled view may have been a group row or a child
        // row.
        view.setPadding(indent, 0, 0, 0);
        return view;
    }

    @Override
    public void updateHeader(View header, int firstVisibleGroupPos, int group, int status) {
        ((TextView) header).setText(getGroup(firstVisibleGroupPos));
    }

    @Override
    public void onHeaderClick(int firstVisibleGroupPos, int status) {
        // Status 1 means the group was open: it is closed and 0 stored; otherwise it is opened and
        // 1 stored.
        if (status == 1) {
            mTreeView.collapseGroup(firstVisibleGroupPos);
            mGroupStatus.put(firstVisibleGroupPos, 0);
        } else {
            mTreeView.expandGroup(firstVisibleGroupPos);
            mGroupStatus.put(firstVisibleGroupPos, 1);
        }
    }

    @Override
    public int getHeaderClickStatus(int firstVisibleGroupPos) {
        // Groups whose header was never clicked read 0.
        return mGroupStatus.get(firstVisibleGroupPos, 0);
    }

    @Override
    public int getHeaderState(int groupPos, int childPos) {
        if (groupPos < 0 || groupPos >= getGroupCount()) {
            return STATE_GONE;
        }
        // Checked before the collapsed case: a group with 3 children gives STATE_VISIBLE_PART at
        // childPos 2, and an empty group gives it at childPos -1, since 0 - 1 is -1.
        if (childPos == getChildrenCount(groupPos) - 1) {
            return STATE_VISIBLE_PART;
        }
        if (childPos == -1 && !mTreeView.isGroupExpanded(groupPos)) {
            return STATE_GONE;
        }
        return STATE_VISIBLE_ALL;
    }
}
