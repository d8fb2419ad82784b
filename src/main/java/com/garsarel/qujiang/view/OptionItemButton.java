/*
 * A CheckedTextView that shows an option letter derived from its index, centered with a small
 * bottom padding. render sets the enabled and checked state, stores the index and redraws the
 * text, and applyTheme redraws it from the stored index.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.garsarel.qujiang.utils.DensityUtil;

public class OptionItemButton extends CheckedTextView {
	private static final int PADDING_BTM = DensityUtil.dip2px(2);
	private int index;
	public OptionItemButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OptionItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OptionItemButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, PADDING_BTM);
	}
	
	private void renderText() {
		// Index 0 shows A and index 2 shows C, in a fixed gray.
		setText(String.valueOf((char) (index + 'A')));
		setTextColor(0xFF999999);
	}
	
	public void applyTheme() {
		renderText();
	}

	public boolean isExcluded() {
		return false;
	}

	public void render(int index, boolean enabled, boolean checked) {
		setEnabled(enabled);
		setChecked(checked);
		this.index = index;
		renderText();
	}

}
