/*
 * Lays out picked images in a grid, four columns by two rows by default, with a trailing
 * placeholder child tagged -1 that acts as an add button. Cell size is unknown until the first
 * onLayout, which computes a square side from the width and then inserts the button. Each addImage
 * call needs that button to be the last child: it swaps the button for the new image and appends a
 * fresh button while room remains. Clicks are routed by tag, so -1 goes to the add-button listener
 * and other integer tags go to the item listener.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;
import com.garsarel.qujiang.utils.LogUtils;

import java.io.File;

public class DynamicAddImageView extends GridLayout implements View.OnClickListener {
    private static final String TAG = "DynamicAddImageView";
    private static final int DEFAULT_IMAGE_COUNT = 8;
    private static final int DEFAULT_COLUMN_COUNT = 4;
    private static final int DEFAULT_ROW_COUNT = 2;

    private Context mContext;
    /**
     * Upper bound on children, counting the add button; addButton stops adding once this many
     * children exist.
     */
    private int maxImageCount = DEFAULT_IMAGE_COUNT;
    private static final int IMAGE_MARGIN = DensityUtil.dip2px(5);
    /**
     * Zero means not yet measured; onLayout and removeAllImages both use that as the signal.
     */
    private int imageWidth;
    private int imageHeight;

    private OnItemClickListener mOnItemClickListener;
    private OnAddButtonClickListener mOnAddButtonClickListener;

    public DynamicAddImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setColumnCount(DEFAULT_COLUMN_COUNT);
        setRowCount(DEFAULT_ROW_COUNT);
    }

    public DynamicAddImageView(Context context) {
        this(context, null);
    }

    public DynamicAddImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void addButton() {
        // With the defaults (max 8, 4x2 grid), after seven images there are 7 children, so a
        // button is added as the eighth; after the eighth image the count is 8 and no button
        // appears.
        if (getChildCount() < maxImageCount && getChildCount() <= getColumnCount() * getRowCount()) {
            ImageView iv = new ImageView(mContext);
            iv.setTag(-1);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(this);
            Picasso.with(mContext).load(R.mipmap.icon_image).into(iv);
            addView(iv);
            // The index passed is the child count after adding, so it is one-based and 1 is the
            // first column.
            setLayoutParams(iv, getChildCount());
        }
    }

    private void setLayoutParams(View view, int index) {
        GridLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        // With 4 columns, one-based indexes 1 and 5 fall in the first column and get no left
        // margin, 4 and 8 fall in the last column and get no right margin, and the rest get
        // margins on both sides.
        if (index % getColumnCount() == 1) {
            params.setMargins(0, IMAGE_MARGIN, IMAGE_MARGIN, IMAGE_MARGIN);
        } else if (index % getColumnCount() == 0) {
            params.setMargins(IMAGE_MARGIN, IMAGE_MARGIN, 0, IMAGE_MARGIN);
        } else {
            params.setMargins(IMAGE_MARGIN, IMAGE_MARGIN, IMAGE_MARGIN, IMAGE_MARGIN);
        }
        view.setLayoutParams(params);
    }

    /**
     * The last child is the add button while there is room for another image.
     */
    private boolean hasAddButton() {
        // On an empty grid getChildAt(-1) returns null, so this is false and addImage does nothing
        // until the button exists.
        View last = getChildAt(getChildCount() - 1);
        return last != null && Integer.valueOf(-1).equals(last.getTag());
    }

    public void addImage(String path) {
        if (hasAddButton() && getChildCount() <= getColumnCount() * getRowCount()) {
            // The button is removed first so the image takes its slot, and addButton re-appends it
            // afterwards.
            removeViewAt(getChildCount() - 1);
            ImageView iv = new ImageView(mContext);
            addView(iv);
            setLayoutParams(iv, getChildCount());
            Picasso.with(mContext).load(path).centerCrop().into(iv);
            addButton();
        }
    }

    public void addImage(Uri uri) {
        if (hasAddButton() && getChildCount() <= getColumnCount() * getRowCount()) {
            removeViewAt(getChildCount() - 1);
            ImageView iv = new ImageView(mContext);
            addView(iv);
            setLayoutParams(iv, getChildCount());
            Picasso.with(mContext).load(uri).centerCrop().into(iv);
            addButton();
        }
    }

    public void addImage(File file) {
        if (hasAddButton() && getChildCount() <= getColumnCount() * getRowCount()) {
            removeViewAt(getChildCount() - 1);
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv);
            // The zero-based position of this image, passed to OnItemClickListener when it is
            // clicked.
            iv.setTag(getChildCount() - 1);
            iv.setOnClickListener(this);
            setLayoutParams(iv, getChildCount());
            Picasso.with(mContext).load(file).into(iv);
            addButton();
        }
    }

    public void addImage(int resourceId) {
        if (hasAddButton() && getChildCount() <= getColumnCount() * getRowCount()) {
            removeViewAt(getChildCount() - 1);
            ImageView iv = new ImageView(mContext);
            addView(iv);
            setLayoutParams(iv, getChildCount());
            Picasso.with(mContext).load(resourceId).centerCrop().into(iv);
            addButton();
        }
    }

    public void removeAllImages() {
        removeAllViews();
        // Before the first layout, onLayout adds the button once the image size is known.
        if (imageWidth != 0) {
            addButton();
        }
    }

    public void removeImageAt(int index) {
        // Indexes at or past the child count are ignored.
        if (index < getChildCount())
            removeViewAt(index);
    }

    public void setColumnImageCount(int count) {
        setColumnCount(count);
    }

    public void setRowImageCount(int count) {
        setRowCount(count);
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout measures; later layouts keep the stored size even if the width
        // changes.
        if (imageWidth == 0) {
            // Subtracts the gaps between columns, each counted as two margins, then divides by the
            // column count. For a width of 1000 px, 4 columns and a 10 px margin, each side is
            // (1000 - 3*20)/4 = 235. The height copies the width, so cells are square.
            imageWidth = (getWidth() - (getColumnCount() - 1) * IMAGE_MARGIN * 2) / getColumnCount();
            imageHeight = imageWidth;
            addButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable child carries an Integer tag, which is unboxed here.
        int tag = (int) v.getTag();
        LogUtils.d(TAG, "tag = " + tag);
        if (tag == -1) {
            if (mOnAddButtonClickListener != null) {
                mOnAddButtonClickListener.onAddButtonClick();
            }
        } else {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(tag);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnAddButtonClickListener(OnAddButtonClickListener listener) {
        this.mOnAddButtonClickListener = listener;
    }
}
