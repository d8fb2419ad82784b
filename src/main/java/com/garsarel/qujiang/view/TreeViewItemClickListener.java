/*
 * Turns a flat list of Element rows into a tree that opens and closes in place. The adapter's
 * getElements list is what is shown, while getElementsData holds every node. A click on a leaf
 * goes to the listener. A click on any other row edits the shown list and refreshes the adapter.
 * Rows are linked through getParentId and getId, and depth comes from getLevel.
 */
package com.garsarel.qujiang.view;

import android.view.View;
import android.widget.AdapterView;

import com.garsarel.qujiang.adapter.TreeViewAdapter2;
import com.garsarel.qujiang.bean.Element;

import java.util.ArrayList;

/**
 * A tap on a node with children opens or closes it; a node without children goes to the
 * OnItemClickListener.
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

    private final TreeViewAdapter2 mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public TreeViewItemClickListener(TreeViewAdapter2 adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Element element = mAdapter.getItem(position);
        if (!element.isHasChildren()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(element);
            }
            return;
        }
        ArrayList<Element> elements = mAdapter.getElements();
        if (element.isExpanded()) {
            element.setExpanded(false);
            // Everything deeper that follows it on show belongs to it.
            while (position + 1 < elements.size() && elements.get(position + 1).getLevel() > element.getLevel()) {
                elements.remove(position + 1).setExpanded(false);
            }
        } else {
            element.setExpanded(true);
            int insertAt = position + 1;
            // Only direct children are inserted. insertAt advances after each one, so they keep
            // their order from getElementsData just under the parent.
            for (Element child : mAdapter.getElementsData()) {
                if (child.getParentId() == element.getId()) {
                    elements.add(insertAt++, child);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Element element);
    }
}
