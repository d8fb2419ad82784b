/*
 * Lets a pinch scale the whole view, with the zoom clamped between 1 and MAX_SCALE. A single tap
 * that is not part of a pinch becomes performClick, so an OnClickListener still fires.
 * onTouchEvent passes each event to the scale detector first and to the tap detector only when no
 * pinch is running. The shared mScale carries the zoom from one pinch to the next.
 */
package com.garsarel.qujiang.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen preview's image: a pinch zooms it between its own size and MAX_SCALE, and a tap
 * still reaches its OnClickListener.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    private float mScale = 1f;

    public TouchImageView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply onto the last zoom. At mScale 3, a factor of 2 asks for 6
                // and is clamped to 4. At mScale 1, a factor of 0.8 asks for 0.8 and is clamped to
                // 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The scale detector has already seen this event, so events arriving while a pinch runs
        // never reach the tap detector.
        if (!mScaleDetector.isInProgress()) {
            mTapDetector.onTouchEvent(event);
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }
}
