package com.bridetix.rakernas.zoomy;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch-to-zoom on a view: while two fingers are down the target is scaled by the ratio of their
 * current distance to their starting distance; when a finger lifts the scale goes back to 1.
 */
public class Zoomy {

    public static class Builder {
        private View mTarget;

        // The target is scaled in place, so the activity is not needed.
        public Builder(Activity activity) {
        }

        public Builder target(View target) {
            mTarget = target;
            return this;
        }

        public void register() {
            mTarget.setOnTouchListener(new View.OnTouchListener() {
                private float mStartDistance;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            if (event.getPointerCount() == 2) {
                                mStartDistance = distance(event);
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getPointerCount() >= 2 && mStartDistance > 0) {
                                // Touch points come in the view's own, already scaled, coordinates.
                                float scale = distance(event) * v.getScaleX() / mStartDistance;
                                v.setScaleX(scale);
                                v.setScaleY(scale);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mStartDistance = 0;
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                            break;
                    }
                    return true;
                }
            });
        }

        private static float distance(MotionEvent event) {
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }
    }
}
