/*
 * Asks for the camera permission through PermissionManager, whose onHasPermission callback names a
 * new file under files/camera and starts the camera app to write there. onActivityResult turns
 * that file into the result and always closes the screen. The chosen path is kept across
 * recreation by onSaveInstanceState and read back in initContentView. A restored path keeps
 * initData from asking and launching a second time.
 */
package com.garsarel.qujiang.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.garsarel.qujiang.utils.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Takes a photo ("state" 0x101) or a video ("state" 0x102) with the phone's camera app, which
 * writes into this app's files through a content URI. Returns RESULT_OK with "image", the photo's
 * path, or with "video", the video's path, and "image", a cover frame saved as a JPEG.
 */
public class CameraActivity extends BaseActivity implements PermissionManager.OnPermissionlistener {

    /**
     * Any other state, including the default 0 when the extra is missing, takes a photo.
     */
    private static final int STATE_VIDEO = 0x102;
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final String FILE_PROVIDER_AUTHORITY = "com.garsarel.qujiang.fileprovider";
    private static final String KEY_OUTPUT = "output";

    private int mState;
    private File mOutputFile;

    /**
     * Maps each permission to the text handed to PermissionManager with it.
     */
    private HashMap<String, String> mPermissions = new HashMap<String, String>() {
        {
            put(Manifest.permission.CAMERA, "相机权限");
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Set again when the system recreated this screen while the camera app ran.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUTPUT) != null) {
            mOutputFile = new File(savedInstanceState.getString(KEY_OUTPUT));
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        mPermissionManager.setOnPermissionlistener(this);
    }

    @Override
    protected void initData() {
        mState = getIntent().getIntExtra("state", 0);
        // Null only on a fresh start; after recreation the camera app is already running and its
        // result comes to onActivityResult.
        if (mOutputFile == null) {
            mPermissionManager.requestPermissions(mPermissions);
        }
    }

    @Override
    public void onHasPermission() {
        boolean video = mState == STATE_VIDEO;
        File dir = new File(getFilesDir(), "camera");
        dir.mkdirs();
        // Named by the current time in milliseconds, e.g. 1234.mp4 for a video or 1234.jpg for a
        // photo.
        mOutputFile = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a FileProvider URI for this app-private file, so the
        // authority must match the one the provider is declared with.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, mOutputFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the screen closes with no result set.
            showToast("没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutputFile != null) {
            outState.putString(KEY_OUTPUT, mOutputFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty file counts as failure too, and any path that sets no result leaves the caller
        // with RESULT_CANCELED. The checks short-circuit, so mOutputFile is read only once a
        // capture result has come back.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK && mOutputFile.length() > 0) {
            Intent result = new Intent();
            if (mState == STATE_VIDEO) {
                result.putExtra("video", mOutputFile.getPath());
                // A missing cover still returns the video, just without an "image" extra.
                File cover = saveCover(mOutputFile);
                if (cover != null) {
                    result.putExtra("image", cover.getPath());
                }
            } else {
                result.putExtra("image", mOutputFile.getPath());
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Saves the video's first frame beside it as a JPEG; null when none can be had.
     */
    private File saveCover(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // E.g. .../camera/1234.mp4 gives .../camera/1234.jpg, beside the video.
        File cover = new File(video.getPath().replace(".mp4", ".jpg"));
        try {
            retriever.setDataSource(video.getPath());
            // The time is in microseconds; 0 asks for the frame at the very start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(cover);
            try {
                // JPEG quality 80 on the 0 to 100 scale.
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return cover;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing is left to free.
            }
        }
    }

    @Override
    protected void bindClick(int viewId) {

    }

    @Override
    protected void errorResponse() {

    }
}
