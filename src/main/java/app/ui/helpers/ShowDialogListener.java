/*
 * Click handler that builds a ResultDialog listing up to six answer pairs taken from a gameCross
 * and shows it as a cancelable dialog sized from MainApp.adInterval.
 */
package app.ui.helpers;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.games.gameCross;
import app.shape.GameBoardAdapter;
import dialogs.ResultDialog;

public final class ShowDialogListener implements View.OnClickListener {

    public final gameCross cross;

    public ShowDialogListener(gameCross cross) {
        this.cross = cross;
    }

    @Override
    public void onClick(View view) {
        gameCross cross = this.cross;
        // Each line joins two answers with two spaces and is empty when its first answer is empty;
        // e.g. answerA "cat" and answerB "dog" give "cat  dog".
        String answerA = !cross.answerA.equals("") ? cross.answerA + "  " + cross.answerB : "";
        String answerB = !cross.answerE.equals("") ? cross.answerE + "  " + cross.answerC : "";
        String answerC = !cross.answerL.equals("") ? cross.answerL + "  " + cross.answerD : "";
        String answerD = !cross.answerI.equals("") ? cross.answerI + "  " + cross.answerM : "";
        String answerE = !cross.answerH.equals("") ? cross.answerH + "  " + cross.answerF : "";
        String answerF = !cross.answerJ.equals("") ? cross.answerJ + "  " + cross.answerK : "";

        ResultDialog resultDialog = new ResultDialog(
                cross.mainActivity, answerA, answerB, answerC, answerD, answerE, answerF,
                new GameBoardAdapter(8));
        Dialog dialog = (Dialog) resultDialog.dialog;
        // Nothing is shown if the dialog or its window is missing.
        if (dialog == null || dialog.getWindow() == null) return;
        // The window content becomes the ResultDialog's content view, and its width is 0.88 of
        // adInterval with height wrapping content; e.g. adInterval 1080 gives 950 pixels.
        dialog.getWindow().setContentView((View) resultDialog.contentView);
        dialog.getWindow().setLayout((int) (0.88 * MainApp.adInterval), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.show();
    }
}
