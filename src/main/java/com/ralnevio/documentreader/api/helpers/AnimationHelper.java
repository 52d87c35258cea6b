/*
 * Scanner hint animations. Hologram shows a card tilting the way the core asks for the hologram
 * check (tilt type 1 around the vertical axis, 2 around the horizontal one, 0 hides it).
 */
package com.ralnevio.documentreader.api.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ralnevio.documentreader.api.R;

/**
 * Hologram keeps one animator per image view, and each playAnimation call replaces the one before
 * it.
 */
public class AnimationHelper {

    public static class Hologram {
        private static final long TILT_TIME = 600;
        private static final int TILT_REPEATS = 3;

        private final ImageView imageView;
        private ObjectAnimator animator;

        public Hologram(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Cancelling the old animator fires its onAnimationEnd, which hides the card. The card is
         * made visible only further down, after that cancel. Both rotations go back to 0 first, so
         * switching from tilt type 1 to 2 never leaves the card turned about the old axis.
         */
        public void playAnimation(int tiltType) {
            if (imageView == null)
                return;
            if (animator != null)
                animator.cancel();
            imageView.setRotationX(0);
            imageView.setRotationY(0);
            if (tiltType == 0) {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }

            imageView.setImageResource(R.drawable.reg_capture_activity_card_front);
            imageView.setVisibility(View.VISIBLE);
            // The keyframes swing 30 degrees one way, back to 0, 30 degrees the other way and back
            // to 0 within each 600 ms cycle.
            animator = ObjectAnimator.ofFloat(imageView, tiltType == 2 ? View.ROTATION_X : View.ROTATION_Y, 0f, 30f, 0f, -30f, 0f);
            animator.setDuration(TILT_TIME);
            // The repeat count counts plays after the first, so TILT_REPEATS 3 gives 3 cycles,
            // 1800 ms in all.
            animator.setRepeatCount(TILT_REPEATS - 1);
            // The card hides itself when the last cycle ends, and also when a later call cancels
            // it.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
            animator.start();
        }
    }
}
