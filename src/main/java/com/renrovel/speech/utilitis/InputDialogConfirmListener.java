/*
 * Saves the nickname typed into the input dialog to the app's shared preferences and refreshes the
 * drawer header to show it. The activity used for the toasts and the header is reached through the
 * dispatcher's target.
 */
package com.renrovel.speech.utilitis;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import app.dispatch.ActionDispatcher;
import app.settings.listeners.InputDialogClickListener;

/**
 * Confirm button of the dialog_input dialog: the text typed in it becomes the user's nickname
 * (USER_NICK), which the drawer header shows in place of the ID line.
 */
public final class InputDialogConfirmListener implements DialogInterface.OnClickListener {
    public final View dialogView;
    public final ActionDispatcher dispatcher;

    public InputDialogConfirmListener(View dialogView, ActionDispatcher dispatcher) {
        this.dialogView = dialogView;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText input = dialogView.findViewById(R.id.edInput);
        // Trimming comes first, so text of only spaces counts as empty and is rejected with a
        // toast, without saving.
        String nick = input.getText().toString().trim();
        // The dispatcher's target is the click listener that opened the dialog.
        MainActivity activity = ((InputDialogClickListener) dispatcher.target).info.mainActivity;
        if (nick.length() == 0) {
            Toast.makeText(activity, "昵称不能为空。", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor editor = activity.getApplicationContext()
                .getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).edit();
        editor.putString("USER_NICK", nick);
        // apply writes to disk in the background; the value is readable from the preferences at
        // once but may not yet be stored on disk.
        editor.apply();
        // The header shows the nickname in the same state MainActivity.onCreate does.
        if (MainApp.adDisabled && !MainApp.adConfig.unlocked && activity.userIdView != null) {
            activity.userIdView.setText("昵称：" + nick);
        }
        Toast.makeText(activity, "昵称已保存。", Toast.LENGTH_SHORT).show();
    }
}
