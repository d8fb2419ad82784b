/*
 * Plays one video full screen with standard playback controls. The window is made full screen
 * before the layout is set, and the VideoView is looked up in initView. initData then plays the
 * URI passed as the "video_path" extra.
 */
package com.garsarel.qujiang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garsarel.qujiang.R;

public class VideoPreviewActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar. It is set before setContentView so that the layout
        // starts out full screen.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // immersive full screen with hidden navigation bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_video_preview);
    }


    @Override
    protected void initView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String file = intent.getStringExtra("video_path");
        // A null or empty extra leaves the view without a source. Otherwise the string is parsed
        // as a URI and playback starts right away.
        if (file != null && !file.isEmpty()) {
            Uri uri = Uri.parse(file);
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.requestFocus();
        }
    }

    @Override
    protected void bindClick(int viewId) {

    }

    @Override
    protected void errorResponse() {

    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
