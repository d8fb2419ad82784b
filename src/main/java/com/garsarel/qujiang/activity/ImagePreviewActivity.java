/*
 * Shows a full-screen, swipeable pager of images given by file path or URL, and reports the last
 * viewed page back to the caller. initData reads the paths and the start page from the launching
 * intent and builds an ImageAdapter over them. The adapter creates a TouchImageView for each page
 * and loads it with Picasso, from a file or from the network depending on how the path starts.
 * Image taps go to the activity's click listener. bindClick and onKeyDown both store the pager's
 * current item as the result, and bindClick also finishes the screen.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.garsarel.qujiang.R;
import com.garsarel.qujiang.utils.DensityUtil;
import com.garsarel.qujiang.view.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private static final String TAG = "ImagePreviewActivity";
    ViewPager pager;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_preview);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing the flag keeps the window's other flags set while hiding the status bar.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }
    @Override
    protected void initView() {
        pager = (ViewPager) findViewById(R.id.banner);
    }

    @Override
    protected void initListener() {

    }
    private ImageAdapter adapter;

    /**
     * The paths are read first as an ArrayList extra. If that is missing or empty, the String[]
     * extra under the same key is used, with null and empty entries dropped. For example, {"a",
     * "", null} becomes ["a"]. The position counts those entries, so the dropped ones before it are
     * taken off it.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        List<String> list = intent.getStringArrayListExtra("image_paths");

        // A default of 0 opens the first page when no position is passed.
        int position = intent.getIntExtra("position", 0);

        if (list == null || list.size() == 0) {
            String[] paths = intent.getStringArrayExtra("image_paths");
            list = new ArrayList<>();
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    String str = paths[i];
                    if (str != null && !str.isEmpty()) {
                        list.add(str);
                    } else if (i < intent.getIntExtra("position", 0)) {
                        position--;
                    }
                }
            }
        }

        adapter = new ImageAdapter(list);

        // Adds a 5 dp gap between pages, converted by DensityUtil.dip2px.
        pager.setPageMargin(DensityUtil.dip2px(5));
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    /**
     * Returns the current page as "position" with RESULT_OK.
     */
    private void setResultPosition(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void bindClick(int viewId) {
        setResultPosition(pager.getCurrentItem());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        setResultPosition(pager.getCurrentItem());
        // The result is set before super handles the key, so a back press that closes the screen
        // still carries the current page.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void errorResponse() {

    }


    public class ImageAdapter extends PagerAdapter {


        private List<String> list;  //图片集合
        private ImageView currentView; //当前显示的View（ImageView）

        public ImageAdapter(List<String> list) {
            super();
            this.list = list;
        }

        @Override
        public View instantiateItem(ViewGroup container,
                                      int position) {
            String path = list.get(position);
            TouchImageView image = new TouchImageView(container.getContext());
            // Each page sends its taps to the activity's click listener.
            image.setOnClickListener(ImagePreviewActivity.this);
            // Both loaders are called, and each checks the first four characters. A path starting
            // with "http" is loaded by Picasso as a URL, and any other path is loaded as a File.
            setImageFile(image, path);
            setImageUrl(image, path);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view that instantiateItem added, because that view is itself the page's
            // key object.
            View view = (View) object;
            container.removeView(view);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by its own view, which matches what instantiateItem returns.
            return view == object;
        }


        @Override
        public int getCount() {
            // A null list gives zero pages.
            return list == null ? 0 : list.size();
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);

            // Stays null until the pager first sets a primary item, so getPrimaryItem can return
            // null before that.
            currentView = (ImageView) object; //每次滑动后，设置当前显示的view
        }

        private void setImageUrl(ImageView imageView, String imageUrl) {
            if (imageUrl.substring(0, 4).equals("http")) {
                Picasso.with(ImagePreviewActivity.this)
                        .load(imageUrl)
                        .into(imageView);
            }
        }

        private void setImageFile(ImageView imageView, String imageUrl) {
            if (!imageUrl.substring(0, 4).equals("http")) {
                Picasso.with(ImagePreviewActivity.this)
                        .load(new File(imageUrl))
                        .into(imageView);
            }
        }

        public ImageView getPrimaryItem() {
            return currentView;
        }

    }


}
