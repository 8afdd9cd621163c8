/*
 * Gives MainActivity's fragments a shared lifecycle. On create and on each new view the fragment
 * makes itself the activity's pageState, and start and stop toggle stopped. Resume posts a
 * TaskRunnable to run after the current message, and pause marks a BaseActivity host as no longer
 * resumed. updateImageLevel switches an ImageView to level 1 once the file named by its String tag
 * exists and has content.
 */
package com.renrovel.speech.utilitis;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.columns.video.TaskRunnable;

import java.io.File;

import org.json.JSONArray;

/**
 * Base for MainActivity's fragments. It registers itself as the activity's current page and tracks
 * whether it is stopped.
 */
public class ImageFragment extends Fragment {

    // region Attributes
    public boolean stopped;
    public String imageTag;
    public PopupWindow popup;
    public View rootView;
    public MainActivity mainActivity;
    // endregion

    // region Lifecycle Methods
    @Override
    @CallSuper
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast makes hosting in any activity other than MainActivity fail with a
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // getActivity is null when detached, and then the activity hooks are skipped.
        if (mainActivity != null)
            mainActivity.pageState = this;
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // getView returns the view just created, the same one passed in as view.
        rootView = getView();

        if (mainActivity == null)
            return;

        // Set again here because a fragment coming back from the back stack gets a new view
        // without a new onCreate.
        mainActivity.pageState = this;
        mainActivity.backPressCount = 0;
        mainActivity.updateBackMenuTitle();
    }

    @Override
    @CallSuper
    public final void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // A zero delay still defers the task until after the current message, so resume completes
        // first.
        new Handler().postDelayed(new TaskRunnable(3, this), 0);
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        // Only a BaseActivity host has the resumed flag; other hosts are left alone.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).resumed = false;
    }

    @Override
    @CallSuper
    public final void onStop() {
        super.onStop();
        stopped = true;
    }
    // endregion

    // region Universal Methods
    public static void updateImageLevel(final ImageView imageView) {
        if (imageView == null)
            return;

        // Disabled views and non-String tags are skipped.
        if (!imageView.isEnabled() || !(imageView.getTag() instanceof String))
            return;

        // The tag is read as a file path; a tag such as "ab" is too short and changes nothing.
        final String path = (String) imageView.getTag();
        // Paths shorter than 3 characters are ignored. Level 1 is set only for an existing
        // non-empty file and is never reset here.
        if (path != null && path.length() >= 3) {
            // exists together with isFile rules out directories, and length > 0 rules out empty
            // files; both keep the image's current level.
            final File file = new File(path);
            if (
                    file.exists() &&
                            file.isFile() &&
                            file.length() > 0
            )
                imageView.setImageLevel(1);
        }
    }

    /**
     * No-op hook for subclasses to receive score results.
     */
    public void onScoreResult(final int code, final String score, final JSONArray jsonArray, final String definition) {
    }
    // endregion
}
