/*
 * Handles the previous-unit button, which is shown when a unit has a single note: it selects the
 * preceding visible unit and opens its note list, or it falls back to the unit list.
 */
package com.renrovel.cztbkt.columns.notes;

import android.view.View;

import app.main.BeforeMainDialog;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class PrevUnitClickListener implements View.OnClickListener {
    public final notesMain owner;
    public PrevUnitClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        owner.mainActivity.playClickSound();
        if (MainApp.adConfig.visibleUnits==null) {
            owner.mainActivity.navController.navigate(R.id.id_notesunit);

        } else if (MainApp.adConfig.unitIndex>=1) {
            BookInfo.UnitInfo unitInfo = (BookInfo.UnitInfo) MainApp.adConfig.visibleUnits.get(MainApp.adConfig.unitIndex - 1);
            // A unit whose userType is zero or below is not entered: a BeforeMainDialog is shown
            // and the indexes stay unchanged. For example, with unitIndex 3 the unit at index 2 is
            // checked, and if it passes, unitIndex becomes 2.
            if (unitInfo.userType<=0) {
                BeforeMainDialog dialog = new BeforeMainDialog(owner.mainActivity);
                dialog.show();
                return;
            }
            --MainApp.adConfig.unitIndex;
            // currentUnit must be set before navigating, because notesList reads it in its
            // constructor.
            MainApp.adConfig.currentUnit = unitInfo;
            owner.mainActivity.navController.navigate(R.id.id_noteslist);
        } else {
            owner.mainActivity.navController.navigate(R.id.id_notesunit);
        }
    }
}
