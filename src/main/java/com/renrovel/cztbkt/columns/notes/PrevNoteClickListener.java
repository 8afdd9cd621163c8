/*
 * Handles the previous-note button: it steps back one note and redraws it, or it opens the note
 * list when the list is missing or the first note is showing.
 */
package com.renrovel.cztbkt.columns.notes;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class PrevNoteClickListener implements View.OnClickListener {
    public final notesMain owner;
    public PrevNoteClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        owner.mainActivity.playClickSound();
        if (owner.unitInfo.m_noteslist==null) {
            owner.mainActivity.navController.navigate(R.id.id_noteslist);
            return;
        }
        // At index 0 the label set by showNote offers a return to the list, which matches the else
        // branch.
        if (owner.unitInfo.StudyingIndex>0) {
            owner.mainActivity.playClickSound();
            --owner.unitInfo.StudyingIndex;
            owner.showNote();
        } else {
            owner.mainActivity.navController.navigate(R.id.id_noteslist);
        }
    }
}
