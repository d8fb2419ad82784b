/*
 * update copies the list of rows and keeps the node store as given. getView draws each row as one
 * text view, with an arrow for nodes that have children, pointing down when open. The getters
 * return the held lists themselves, so changes made through them show after notifyDataSetChanged.
 */
package com.garsarel.qujiang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.bean.Element;
import com.garsarel.qujiang.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Shows the open part of the scenic tree, each row indented by its level. elements are the rows on
 * show; elementsData holds every deeper node, in depth-first order, to open from.
 */
public class TreeViewAdapter2 extends BaseAdapter {

    private static final int LEVEL_INDENT = DensityUtil.dip2px(20);
    private static final int ROW_PADDING = DensityUtil.dip2px(15);

    private final LayoutInflater mInflater;
    private ArrayList<Element> elements = new ArrayList<>();
    private ArrayList<Element> elementsData = new ArrayList<>();

    public TreeViewAdapter2(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void update(ArrayList<Element> elements, ArrayList<Element> elementsData) {
        // Copied, so later changes to the caller's list do not move the rows.
        this.elements = new ArrayList<>(elements);
        this.elementsData = elementsData;
        notifyDataSetChanged();
    }

    public ArrayList<Element> getElements() {
        return elements;
    }

    public ArrayList<Element> getElementsData() {
        return elementsData;
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Element getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The node's own id, not its position.
        return elements.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.list_head_view, parent, false));
        Element element = elements.get(position);
        String mark = element.isHasChildren() ? (element.isExpanded() ? "▼ " : "▶ ") : "";
        row.setText(mark + element.getContentText());
        // E.g. level 2 gives a left padding of 15dp + 2 × 20dp, i.e. 55dp in pixels; the right
        // padding stays 15dp.
        row.setPadding(ROW_PADDING + LEVEL_INDENT * element.getLevel(), 0, ROW_PADDING, 0);
        return row;
    }
}
