/*
 * Click handler for the settings button. It swaps the button's top icon for the disabled variant
 * and opens a TextSettingsDialog filled with the main screen's current reading settings. Results
 * come back through the DownloadCallback built here, which holds this listener.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;

public final class BaseFragment implements View.OnClickListener {
    public final TextbookMain main;
    public final Button button;

    public BaseFragment(TextbookMain main, Button button) {
        this.main = main;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        Drawable drawable = main.getResources().getDrawable(R.drawable.ic_settings_dis);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        // The arguments are speed, read time, display mode, loop mode, original sound, detail and
        // continue flags, in the order the dialog constructor takes them.
        TextSettingsDialog settingsDialog = new TextSettingsDialog(main.mainActivity, new DownloadCallback(9, this), main.textSpeed, main.readTimeSeconds, main.textDisplayMode
                , main.loopMode, main.originalSound, main.showDetail, main.continueReading);

        Dialog dialog = settingsDialog.dialog;
        // The dialog is shown only if it and its window both exist; otherwise the button keeps its
        // disabled icon.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setContentView(settingsDialog.contentView);
            // Width is 0.88 times MainApp.adInterval; -2 is WRAP_CONTENT for the height.
            dialog.getWindow().setLayout((int) (MainApp.adInterval * 0.88), -2);
            // Back presses and outside taps do not close the dialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
