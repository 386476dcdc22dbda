/*
 * Slides a view vertically into or out of place with a TranslateAnimation, also showing its parent
 * when the view appears. The view's tag records the last requested state ("1" visible, "0" gone),
 * so a repeated request is skipped. Duration is 200 ms times height/64, clamped to 1..5: height
 * 200 gives 3 and 600 ms, height 0 gives 200 ms, and height 1000 gives 15, capped at 5, so 1000
 * ms.
 */
package com.lidroid.xutils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    private static final long durationMillis = 200;
    public static final int DEFSIZE = 64;

    public static void setVisible(View v) {
        // Starts one view height above its place, or DEFSIZE pixels when the height is still 0,
        // and slides down to rest.
        visible(new TranslateAnimation(0, 0, v.getHeight() == 0 ? -DEFSIZE : -v.getHeight(), 0), v);
    }

    public static void setGone(final View v) {
        Animation ra = new TranslateAnimation(0, 0, 0, v.getHeight() == 0 ? -DEFSIZE : -v.getHeight());
        gone(ra, v);
    }

    public static void visible(Animation ra, View v) {
        try {
            v.clearAnimation();
            View pv = (View) v.getParent();
            // Skipped only when the tag, the view and its parent all say visible; the parent must
            // be a View or the cast above throws.
            if ("1".equals(v.getTag()) && v.getVisibility() == View.VISIBLE && pv.getVisibility() == View.VISIBLE) {
                return;
            }
            pv.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
            // Keeps the view at the end position after the animation stops.
            ra.setFillAfter(true);
            int cs = v.getHeight() >>> 6;
            cs = cs < 1 ? 1 : cs > 5 ? 5 : cs;
            ra.setDuration(durationMillis * cs);
            v.startAnimation(ra);
        } finally {
            // Set in finally, so the tag is updated even when the call returns early.
            v.setTag("1");
        }
    }

    public static void gone(Animation ra, final View v) {
        try {
            v.clearAnimation();
            if ("0".equals(v.getTag()) && v.getVisibility() == View.GONE) {
                return;
            }
            int cs = v.getHeight() >>> 6;
            cs = cs < 1 ? 1 : cs > 5 ? 5 : cs;

            ra.setDuration(durationMillis * cs);
            // Not kept at the end offset; the listener hides the view with GONE instead.
            ra.setFillAfter(false);

            ra.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup vg = (ViewGroup) v.getParent();
                    // The parent is hidden only when v is its single child, so siblings stay
                    // shown.
                    if (vg != null && vg.getChildCount() == 1) {
                        vg.setVisibility(View.GONE);
                    }
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(ra);
        } finally {
            v.setTag("0");
        }
    }
}
