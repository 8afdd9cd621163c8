/*
 * Swaps the settings button's top icon for ic_settings_dis. It then opens VideoSettingsDialog with
 * the current text mode, original sound, continuous reading and completion settings. The dialog
 * also gets a DownloadCallback carrying this listener.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.video.VideoSettingsDialog;

public final class SettingsClickListener implements View.OnClickListener {

    public final rhymeMain activity;
    public final Button button;

    public SettingsClickListener(rhymeMain rhymeMain, Button videoSettings) {
        activity = rhymeMain;
        button = videoSettings;
    }

    @Override
    public void onClick(View v) {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_settings_dis);
        // Only the top slot is filled; the null arguments clear the left, right and bottom
        // drawables.
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        VideoSettingsDialog settingsDialog = new VideoSettingsDialog(
                activity.mainActivity, new DownloadCallback(29, this),
                activity.textMode, activity.originalSound, activity.readTextContinue,
                activity.completeMode);
        settingsDialog.show();
    }
}
