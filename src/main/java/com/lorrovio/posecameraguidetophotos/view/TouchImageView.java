package com.lorrovio.posecameraguidetophotos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that one finger moves and two fingers pinch-zoom.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean anchored;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is kept between 0.2 and 5. X alone drives both axes, so the image
                // never stretches.
                float scale = Math.max(0.2f, Math.min(5f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the move is
        // checked.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Screen coordinates, which do not move with the view.
                if (anchored && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    // The view's own coordinates shift as it is translated, which would feed back
                    // into the next move.
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                }
                // fall through: the finger's new place is the next anchor
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                anchored = true;
                break;
            default:
                // A finger went up: the one left moves on from where it is at its next move.
                anchored = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
