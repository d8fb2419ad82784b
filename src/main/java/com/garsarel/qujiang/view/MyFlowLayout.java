/*
 * Lays out child TextViews left to right in rows, wrapping to a new row when the next child would
 * not fit the width inside the padding. onMeasure rebuilds the Line rows from scratch: it measures
 * each child, assigns it to the current row, and sizes this view from the summed row heights.
 * onLayout then walks those same rows from top to bottom. Each Line keeps its children, their
 * summed width and its tallest child height, and places its own children. The row list is shared
 * between the two passes, so onLayout relies on the preceding onMeasure.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsarel.qujiang.utils.DensityUtil;

import java.util.ArrayList;

public class MyFlowLayout extends ViewGroup {
	/** 最多多少行 */
	private static final int MAX_LINE = 100;
	/** view之间的水平间距 */
	private int mHorizontalSpacing = DensityUtil.dip2px(15);
	/** view之间的垂直间距 */
	private int mVerticalSpacing = DensityUtil.dip2px(15);
	/** 一行已经使用的宽度 */
	private int mUsedWidth;
	/**
	 * Row currently being filled during onMeasure; once closed it is also held in lineList.
	 */
	private Line mLine;
	/** 行数集合 */
	private ArrayList<Line> lineList = new ArrayList<Line>();

	public MyFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFlowLayout(Context context) {
		super(context);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < lineList.size(); i++) {
			Line line = lineList.get(i);
			line.layoutView(x, y);
			y = y + line.mMaxHeight + mVerticalSpacing;
		}

	}

	/**
	 * Runs at the start of every measure pass so rows from an earlier pass are not laid out again.
	 */
	private void restoreLine() {
		lineList.clear();
		mLine = new Line();
		mUsedWidth = 0;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * 1、明确当前View测量出来的宽度和高度
		 * */
		restoreLine();
		int lineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		Log.i("devlog", "heightMode=" + heightMode);
		/**
		 * 2、循环测量，摆放子View， 当测量出子View的宽度时，横向移动X坐标
		 */
		int childCount = this.getChildCount();
		TextView textView;
		if (mLine == null) {
			mLine = new Line();
		}
		for (int i = 0; i < childCount; i++) {
			textView = (TextView) getChildAt(i);
			// 父View给子类提供的宽度
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST);
			// 获取到子View想要的宽度
			textView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			int childViewWidth = textView.getMeasuredWidth();
			/**
			 * 2.1、 判断获取到的宽度，剩余空间够用，直接使用 不够用 换行，直接使用
			 */
			mUsedWidth += childViewWidth;
			// The comparison is strictly less than, so a child that exactly fills the remaining
			// width starts a new row. With a 300 px row and 15 px spacing, widths 100, 100, 100
			// give used widths of 100, then 215, then 330, so the third child opens the second
			// row.
			if (mUsedWidth < lineWidth) {
				mLine.addView(textView);
				mUsedWidth += mHorizontalSpacing;
			} else {
				// A child wider than a whole row still gets an empty row to itself, and that row
				// is closed at once so the next child starts fresh.
				if (mLine.getChildCount() == 0) {
					mLine.addView(textView);
					mUsedWidth = mUsedWidth + childViewWidth + mHorizontalSpacing;
					if (!newLine()) {
						break;
					}
				} else {

					// The current row is closed first and the child becomes the first entry of the
					// new row; newLine has already reset mUsedWidth to 0.
					if (!newLine()) {
						break;
					}
					mLine.addView(textView);
					mUsedWidth = mUsedWidth + childViewWidth + mHorizontalSpacing;
				}

			}

		}
		// Adds the last, still open row. The contains check matters when newLine hit the row
		// limit, because mLine is then already the final entry in lineList.
		if (mLine != null && !lineList.contains(mLine) && mLine.getChildCount() > 0) {
			mLine.mTotalWidth = mLine.mTotalWidth - mHorizontalSpacing;
			lineList.add(mLine);
		}
		// Padding is added back, so the measured width always equals the size in widthMeasureSpec,
		// whatever its mode.
		int viewWidth = MeasureSpec.makeMeasureSpec(getPaddingLeft() + lineWidth + getPaddingRight(), MeasureSpec.EXACTLY);
		int viewHeight = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < lineList.size(); i++) {
			// Each line adds its height plus one spacing, including the last line. For example,
			// two 40 px lines with 15 px spacing and no padding give 110.
			viewHeight = viewHeight + lineList.get(i).mMaxHeight + mVerticalSpacing;
		}
		viewHeight = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
		super.onMeasure(viewWidth, viewHeight);

	}

	/**
	 * Closes the current row, removing the trailing spacing that addView added after its last
	 * child, and opens a new row. Returns false once lineList holds MAX_LINE rows; the caller then
	 * stops, and later children are not placed in any row.
	 */
	private boolean newLine() {
		boolean result = false;
		mLine.mTotalWidth = mLine.mTotalWidth - mHorizontalSpacing;
		lineList.add(mLine);

		if (lineList.size() < MAX_LINE) {
			mLine = new Line();
			mUsedWidth = 0;
			result = true;
		}
		return result;
	}

	/**
	 * One row of children; mTotalWidth counts one horizontal spacing after every child until the
	 * row is closed.
	 */
	class Line {
		/** 每一行所有的view宽度之和 */
		private int mTotalWidth;
		/** 每一行最大的高度 */
		private int mMaxHeight;
		/*** 存储一行中所有的view对象 */
		private ArrayList<View> childList = new ArrayList<View>();

		public void addView(View childView) {
			childList.add(childView);
			mTotalWidth += childView.getMeasuredWidth() + mHorizontalSpacing;
			if (mMaxHeight < childView.getMeasuredHeight()) {
				mMaxHeight = childView.getMeasuredHeight();
			}
		}

		public int getChildCount() {
			return childList.size();
		}

		public void layoutView(int l, int t) {
			int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int surplusWidth = viewWidth - mTotalWidth;
			if (surplusWidth > 0) {
				// 计算出每一个子View分配的额外宽度
				int surSize = surplusWidth / getChildCount();
				for (int i = 0; i < childList.size(); i++) {
					View childView = childList.get(i);
					int childViewWidth = childView.getMeasuredWidth();
					int childViewHeight = childView.getMeasuredHeight();
					// 将确切的宽度，给到子View
					int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY);
					int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY);
					childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
					// Centers a shorter child vertically, so a 30 px child in a 40 px row is
					// offset by 5.
					int tp = (mMaxHeight - childViewHeight) / 2;// 当前view距离最大高度顶端距离的一半距离
					// 循环摆放子View
					childView.layout(l, t + tp, l + childViewWidth, t + tp + childViewHeight);
					l = l + childViewWidth + mHorizontalSpacing;
				}

			} else {
				// 没有剩余空间时只摆放第一个子View，宽度不超过行宽
				View childView = childList.get(0);
				int lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
				int childViewWidth = childView.getMeasuredWidth();
				if (childViewWidth > lineWidth) {
					childViewWidth = lineWidth;
				}
				int childViewHeight = childView.getMeasuredHeight();
				// 将确切的宽度，给到子View
				int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY);
				childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				// 摆放子View
				childView.layout(l, t, l + childViewWidth, t + childViewHeight);
			}
		}
	}
}
