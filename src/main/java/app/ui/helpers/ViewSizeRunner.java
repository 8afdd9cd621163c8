/*
 * Runnable that resizes a GifView to a square whose edge is taken from the smaller of
 * MainApp.adInterval and MainApp.debugEnabled, with larger factors in mode 0 than in any other
 * mode.
 */
package app.ui.helpers;

import android.view.ViewGroup;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.GifView;

public final class ViewSizeRunner implements Runnable {

    public final int mode;
    public final GifView view;

    public ViewSizeRunner(GifView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    // Sizes the view as a square relative to the smaller screen dimension; mode 0 uses the larger factors.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // When adInterval is larger the edge is 0.66 of debugEnabled, otherwise 0.75 of
                // adInterval; e.g. 1080 and 1920 give 810.
                int squareEdge = (MainApp.adInterval > MainApp.debugEnabled) ?
                        (int) (0.66 * MainApp.debugEnabled) :
                        (int) (0.75 * MainApp.adInterval);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = squareEdge;
                params.width  = squareEdge;
                view.setLayoutParams(params);
                return;
            default:
                // Same choice with the smaller factors 0.33 and 0.50; e.g. adInterval 1080 and
                // debugEnabled 1920 give 540.
                int squareEdge1 = (MainApp.adInterval > MainApp.debugEnabled) ?
                        (int) (0.33 * MainApp.debugEnabled) :
                        (int) (0.50 * MainApp.adInterval);

                ViewGroup.LayoutParams params1 = view.getLayoutParams();
                params1.height = squareEdge1;
                params1.width  = squareEdge1;
                view.setLayoutParams(params1);
        }
    }
}
