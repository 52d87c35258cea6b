/*
 * Places the scanner's status texts. A multiplier of -1 keeps the place the layout gives; any other
 * value puts the text's centre at that share of half the parent's height (1.0 = middle, 2.0 =
 * bottom). The result text follows the main text when it has no multiplier of its own.
 */
package com.ralnevio.documentreader.api.helpers;

import android.view.View;
import android.widget.TextView;

public class StatusTextViewHelper {

    private static void placeCentre(View view, double multiplier) {
        View parent = (View) view.getParent();
        if (parent == null)
            return;
        float centre = (float) (parent.getHeight() * multiplier / 2);
        view.setTranslationY(centre - (view.getTop() + view.getHeight() / 2f));
    }

    public static class MainStatusTextView {
        public static void updateViewPosition(TextView textView, double multiplier, int orientation) {
            if (textView == null || multiplier == -1)
                return;
            placeCentre(textView, multiplier);
        }
    }

    public static class MessageStatusTextView {
        public static void updateViewPosition(TextView textView, double mainMultiplier, double multiplier, int orientation, int mainViewId) {
            if (textView == null)
                return;
            if (multiplier != -1) {
                placeCentre(textView, multiplier);
            } else if (mainMultiplier != -1 && textView.getParent() != null) {
                View mainView = ((View) textView.getParent()).findViewById(mainViewId);
                if (mainView != null)
                    textView.setTranslationY(mainView.getTranslationY());
            }
        }
    }

    public static class CustomStatusTextView {
        public static void updateViewPosition(TextView textView, double multiplier) {
            if (textView == null || multiplier == -1)
                return;
            placeCentre(textView, multiplier);
        }
    }
}
