/*
 * Footer for a task list: a RelativeLayout filled with the window background colour that centres a
 * fixed 164 by 44 dp blue rounded label reading "提交新检查". Each constructor chains to the
 * three-argument one, which builds the label.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;

public class TaskListFootView extends RelativeLayout {

	public TaskListFootView(Context context) {
		this(context,null);
	}

	public TaskListFootView(Context context, AttributeSet attrs) {
		this(context, attrs,-1);
	}

	public TaskListFootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// DensityUtil converts the size from dp, so the label keeps the same physical size across
		// screen densities.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(164),
				DensityUtil.dip2px(44));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView footView = new TextView(context);
		footView.setTextColor(Color.WHITE);
		// With a single argument, setTextSize takes scaled pixels.
		footView.setTextSize(20);
		footView.setBackgroundResource(R.drawable.rounded_rectangle_blue_bg);
		footView.setText("提交新检查");
		footView.setGravity(Gravity.CENTER);

		addView(footView, layoutParams);
		setBackgroundColor(getResources().getColor(R.color.base_color_window_background));
	}

}
