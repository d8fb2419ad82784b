/*
 * Pins a header view over an expandable list and keeps it showing the group of the first visible
 * row. The header is never added as a child: it is measured in onMeasure, placed in onLayout and
 * drawn over the rows in dispatchDraw. On each layout and scroll, configureHeaderView asks the
 * adapter, which must implement ITreeViewHeaderUpdater, for a state. It then lets the adapter fill
 * the header and pushes the header up as a group's rows leave the top. Group clicks and taps on
 * the header both go to the adapter's onHeaderClick instead of the list's own expand handling.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.garsarel.qujiang.adapter.ITreeViewHeaderUpdater;

/**
 * An ExpandableListView whose header view, set by setHeaderView, stays pinned over the list and
 * shows the group at the top; the adapter fills it through ITreeViewHeaderUpdater. A tap on the
 * header or on a group opens or closes that group through the adapter.
 */
public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Set in setAdapter by a cast, so an adapter that does not implement ITreeViewHeaderUpdater
     * makes setAdapter throw ClassCastException.
     */
    private ITreeViewHeaderUpdater mUpdater;
    private View mHeaderView;
    /**
     * True only after configureHeaderView has placed the header. dispatchDraw and onTouchEvent
     * check it before using mHeaderView.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public TreeView(Context context) {
        this(context, null);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mUpdater = (ITreeViewHeaderUpdater) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so nothing else measures it. Without this
            // step its size stays 0 and layout would give it no area.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // Placed at the top first. configureHeaderView may then move it up by a negative y.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after the rows so it covers whichever row lies beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event over the header is consumed, so rows under it cannot be tapped. Only
        // ACTION_UP acts: it toggles the first visible row's group through the adapter, then
        // selects that group.
        if (mHeaderVisible && ev.getY() <= mHeaderView.getBottom()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                mUpdater.onHeaderClick(group, mUpdater.getHeaderClickStatus(group));
                setSelectedGroup(group);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        mUpdater.onHeaderClick(groupPosition, mUpdater.getHeaderClickStatus(groupPosition));
        // Returning true stops the list's own expand or collapse, leaving that to the adapter.
        return true;
    }

    /**
     * Shows, hides or pushes up the pinned header for the row at the given list position.
     */
    private void configureHeaderView(int position) {
        // With no header, no adapter or no rows yet, there is nothing to align with, so the header
        // is hidden.
        if (mHeaderView == null || mUpdater == null || getChildCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        // The flat row index becomes a packed group and child pair. For a group row,
        // getPackedPositionChild gives -1.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = mUpdater.getHeaderState(group, child);
        if (state == ITreeViewHeaderUpdater.STATE_GONE) {
            mHeaderVisible = false;
            return;
        }
        int y = 0;
        if (state == ITreeViewHeaderUpdater.STATE_VISIBLE_PART) {
            // The group's last row is leaving the top: the header leaves with it.
            int bottom = getChildAt(0).getBottom();
            // Example: with a header height of 40 and the first row's bottom at 25, y is -15, so
            // 15 px of the header sit above the list. Once that bottom reaches 40 or more, y stays
            // 0.
            y = Math.min(bottom - mHeaderHeight, 0);
        }
        mUpdater.updateHeader(mHeaderView, group, child, state);
        // The header is laid out again only when y changed, not on every scroll callback.
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        }
        mHeaderVisible = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
