/*
 * Shows a label with an optional left icon and background color, plus a number badge over it. The
 * layout view_badge is inflated into this RelativeLayout at construction, and each setter then
 * writes to one of the two TextViews it holds. The badge hides itself when the count is zero.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;

public class BadgeView extends RelativeLayout {

    private static final int MESSAGE_TEXT_SIZE = 11;
    private static final int MESSAGE_PADDING = DensityUtil.dip2px(1);

    private View mBaseView;
    private TextView message;
    private TextView bgTextView;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Because this view is passed as the root, the layout's children attach to it and the
        // returned view is this layout, so the lookups below search the badge itself.
        mBaseView = View.inflate(context, R.layout.view_badge, this);
        bgTextView = (TextView) mBaseView.findViewById(R.id.bg_text);
        message = (TextView) mBaseView.findViewById(R.id.message);
    }

    /**
     * 设置背景图片
     */
    public void setBgImage(int resId) {
        // The resource goes on the left side at its intrinsic size, and the zeros clear any top,
        // right and bottom drawables.
        bgTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 设置文本信息
     */
    public void setBgText(CharSequence text) {
        bgTextView.setText(text);
    }

    /**
     * 设置背景文本的背景颜色
     */
    public void setBgTextColor(int color) {
        bgTextView.setBackgroundColor(color);
    }

    public void setMessage(int num) {
        // A count of 0 removes the badge from layout entirely; any other value, negatives
        // included, is shown as its decimal text, so -3 shows as "-3".
        if (0 == num) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            String strNum = String.valueOf(num);
            message.setText(strNum);
        }
    }

    /**
     * 设置信息的背景
     */
    public void setMessageBackgroundResource(int resId) {
        message.setBackgroundResource(resId);

    }

}
