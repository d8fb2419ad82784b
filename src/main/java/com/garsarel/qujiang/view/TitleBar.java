/*
 * Builds its views in code: a full-height row pinned to the left for actions, and a single-line
 * white title centred in the bar. addLeftAction asks the Action for its view, pads it and adds it
 * to the row. It routes that view's clicks to performAction.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;

/**
 * The bar at the top of every screen: a centred title, and actions on the left that run
 * performAction when tapped.
 */
public class TitleBar extends RelativeLayout {

    /**
     * Horizontal padding around each action, in pixels.
     */
    private static final int ACTION_PADDING = DensityUtil.dip2px(12);

    private TextView mTitleView;
    private LinearLayout mLeftLayout;

    public TitleBar(Context context) {
        // Passes no attributes on, so both constructors build the same views.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.base_color_blue));

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftLayout, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(18);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not in the space beside the actions.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void addLeftAction(final Action action) {
        final View view = action.createView(getContext());
        view.setPadding(ACTION_PADDING, 0, ACTION_PADDING, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Actions line up left to right in the order addLeftAction is called.
        mLeftLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * createView supplies the view once, when the action is added; performAction runs on each tap
     * of it.
     */
    public interface Action {
        View createView(Context context);

        void performAction(View view);
    }

    /**
     * Shows a drawable resource, centred and scaled down to fit; subclasses supply performAction.
     */
    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public View createView(Context context) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(mDrawable);
            return imageView;
        }
    }

    /**
     * Hands back the same view each time, and Android allows a view only one parent, so an
     * instance can be added to one bar once.
     */
    public static abstract class ViewAction implements Action {
        private final View mView;

        public ViewAction(View view) {
            mView = view;
        }

        @Override
        public View createView(Context context) {
            return mView;
        }
    }
}
