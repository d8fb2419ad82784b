/*
 * Shows up to maxImageCount cells in rows of three, each cell a RelativeLayout holding an image
 * slot and an overlay icon, built inside the inflated content layout. initView fills the grid with
 * placeholders marked with an image or video icon. setImage then loads into one cell found by row
 * and column, using either an index given by the caller or the last clicked cell recorded by
 * onClick. setImageList and setImageVideo instead replace the grid, with plain images or with a
 * single video thumbnail under a play icon. Every image is tagged with its position, which onClick
 * passes on to the listener.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;

import java.io.File;
import java.util.List;

public class ImagesView extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private LinearLayout contentView;
	private int mColumnCount = 3;
	private int maxImageCount = 3;
	/**
	 * Position of the last clicked image; setImage(File) writes to this cell, so a click must come
	 * before it.
	 */
	private int mCurrentIndex;

	private int imageWidth = DensityUtil.dip2px(74);
	private int imageHeight = DensityUtil.dip2px(74);


	public final static int TYPE_IMAGE = 1;
	public final static int TYPE_VIDEO = 2;
	private int type = TYPE_IMAGE;

	/**
	 * These parameter objects are built once and shared by every row, cell and icon added below.
	 */
	private LinearLayout.LayoutParams params;
	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams rightParams;
	private RelativeLayout.LayoutParams middleParams;
	private RelativeLayout.LayoutParams imageParams;
	private RelativeLayout.LayoutParams iconParams;

	private List<String> imageList;

	public ImagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_images, this);
		contentView = (LinearLayout) findViewById(R.id.content);
		initParams();
		initView();
	}

	public ImagesView(Context context) {
		this(context, null);
	}

	public ImagesView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void initParams() {
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5));
		leftParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		middleParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		middleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		iconParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	private void initView() {
		contentView.removeAllViews();
		RelativeLayout ll = null;

		int iconResource = R.mipmap.icon_image;
		if (type == TYPE_VIDEO) {
			iconResource = R.mipmap.icon_video;
		}

		for (int i = 0; i < maxImageCount; i++) {
			RelativeLayout rl = new RelativeLayout(mContext);
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundColor(getResources().getColor(R.color.base_color_window_background));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(this);
			imageView.setTag(i);

			View icon = new View(mContext);
			icon.setBackgroundResource(iconResource);

			// With three columns, i = 0 opens a new row and pins its cell to the left, i = 1 is
			// centered, and i = 2 goes to the right edge; i = 3 starts the next row.
			if (i % mColumnCount == 0) {
				ll = new RelativeLayout(mContext);
				contentView.addView(ll, params);
				ll.addView(rl, leftParams);
			} else if ((i + 1) % mColumnCount == 0) {
				ll.addView(rl, rightParams);
			} else {
				ll.addView(rl, middleParams);
			}

			// Child 0 of the cell is the image and child 1 is the icon, the order setImage relies
			// on.
			rl.addView(imageView, imageParams);
			rl.addView(icon, iconParams);

		}
	}

	public void setType(int type) {
		this.type = type;
		// Rebuilds the placeholders, dropping any images already loaded.
		initView();
	}

	public void setMaxImageCount(int count) {
		maxImageCount = count;
		initView();
	}

	public void setImageList(List<String> imageList) {

		// A null or empty list leaves the current grid untouched.
		if (imageList == null || imageList.size() == 0)
			return;

		this.imageList = imageList;

		RelativeLayout ll = null;
		contentView.removeAllViews();
		for (int i = 0; i < imageList.size(); i++) {
			final String url = imageList.get(i);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(this);
			Picasso.with(mContext).load(url).into(imageView);


			imageView.setTag(i);
			if (i % mColumnCount == 0) {
				ll = new RelativeLayout(mContext);
				contentView.addView(ll, params);
				// These images are added straight into the row, without a cell wrapper or overlay
				// icon.
				ll.addView(imageView, leftParams);
			} else if ((i + 1) % mColumnCount == 0) {
				ll.addView(imageView, rightParams);
			} else {
				ll.addView(imageView, middleParams);
			}
		}
	}

	public void setImageVideo(String image) {
		if (image == null || image.isEmpty())
			return;
		contentView.removeAllViews();
		RelativeLayout ll = new RelativeLayout(mContext);
		RelativeLayout rl = new RelativeLayout(mContext);
		ImageView imageView = new ImageView(mContext);
		imageView.setBackgroundColor(getResources().getColor(R.color.base_color_window_background));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		Picasso.with(mContext).load(image).into(imageView);

		// Tag 0 makes a click on the thumbnail report position 0.
		imageView.setTag(0);

		View icon = new View(mContext);
		icon.setBackgroundResource(R.mipmap.video_play);

		contentView.addView(ll, params);
		ll.addView(rl, leftParams);

		rl.addView(imageView, imageParams);
		rl.addView(icon, iconParams);
	}

	public void setImage(int index, String url) {
		// The row is index / 3 and the cell is index % 3, so index 4 reads row 1, cell 1.
		RelativeLayout rl = (RelativeLayout) contentView.getChildAt(index / 3);
		RelativeLayout childView = (RelativeLayout) rl.getChildAt(index % 3);
		ImageView iv = (ImageView) childView.getChildAt(0);
		Picasso.with(mContext).load(url).into(iv);


		// Once an image is loaded the placeholder icon is hidden; for video the icon becomes a
		// play symbol over the thumbnail.
		if (type == TYPE_IMAGE) {
			childView.getChildAt(1).setVisibility(GONE);
		} else {
			childView.getChildAt(1).setBackgroundResource(R.mipmap.video_play);
		}
	}


	public void setImage(File imageFile) {
		RelativeLayout rl = (RelativeLayout) contentView.getChildAt(mCurrentIndex / 3);
		RelativeLayout childView = (RelativeLayout) rl.getChildAt(mCurrentIndex % 3);
		ImageView iv = (ImageView) childView.getChildAt(0);
		Picasso.with(mContext).load(imageFile).into(iv);

		if (type == TYPE_IMAGE) {
			childView.getChildAt(1).setVisibility(GONE);
		} else {
			childView.getChildAt(1).setBackgroundResource(R.mipmap.video_play);
		}
	}

	@Override
	public void onClick(View v) {
		mCurrentIndex = (int) v.getTag();

		if (mOnImageClickListener != null) {
			mOnImageClickListener.onImageClick(mCurrentIndex);
		}
	}

	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	private OnImageClickListener mOnImageClickListener;

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.mOnImageClickListener = listener;
	}
}
