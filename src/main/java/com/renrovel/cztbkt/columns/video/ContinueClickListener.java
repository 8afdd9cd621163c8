/*
 * On click, swaps the settings button's top drawable for the disabled settings icon. It then opens
 * a VideoSettingsDialog seeded with the owner's text mode, original-sound flag, continuous-read
 * flag and completion mode.
 */
package com.renrovel.cztbkt.columns.video;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class ContinueClickListener implements View.OnClickListener {
    public final videoMain owner;
    public final Button button;

    public ContinueClickListener(videoMain owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        videoMain main = this.owner;
        int resId = com.renrovel.cztbkt.R.drawable.ic_settings_dis;
        Drawable drawable = main.getResources().getDrawable(resId);

        this.button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        // The callback is built around this listener, and the four settings are passed in as they
        // stand at click time.
        VideoSettingsDialog dialog = new VideoSettingsDialog(
                this.owner.mainActivity,
                new DownloadCallback(15, this),
                this.owner.textMode,
                this.owner.originalSound,
                this.owner.readContinue,
                this.owner.completeMode
        );
        dialog.show();
    }
}
