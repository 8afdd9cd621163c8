/*
 * Runnable for an exerType6 screen with two modes. Mode 0 records the content view's current
 * height and width in areaHeight and areaWidth. Any other mode resizes the screen's text views.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.widget.TextView;

public final class ExerciseTextSizeRunnable implements Runnable {
    public final int mode;
    public final exerType6 screen;

    public ExerciseTextSizeRunnable(exerType6 activity, int mode) {
        this.mode = mode;
        this.screen = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Height and width of the content view
                exerType6 type6 = this.screen;
                type6.areaHeight = type6.contentView.getHeight();
                type6.areaWidth = type6.contentView.getWidth();
                break;
            default:
                exerType6 activity = this.screen;
                int size = activity.textViews.size();

                // The first view's size is saved as the shared textSize before any shrinkTextToFit
                // call can change it; with no views textSize keeps its old value and the loop does
                // nothing.
                if (size > 0) {
                    TextView firstTextView = (TextView) activity.textViews.get(0);
                    float textSize = firstTextView.getTextSize();
                    activity.textSize = textSize;
                }

                for (int i = 0; i < size; i++) {
                    TextView textView = (TextView) activity.textViews.get(i);
                    activity.shrinkTextToFit(textView);
                }
                break;
        }
    }
}
