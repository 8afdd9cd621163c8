/*
 * Handles the next-note button: it moves the owner's unit on to the following note and redraws it,
 * or it returns to the note list when no list exists yet or the last note is showing.
 */
package com.renrovel.cztbkt.columns.notes;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NextNoteClickListener implements View.OnClickListener {
    public final notesMain owner;
    public NextNoteClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        owner.mainActivity.playClickSound();
        if (owner.unitInfo.m_noteslist==null) {
            owner.mainActivity.navController.navigate(R.id.id_noteslist);
            return;
        }
        // With three notes, indexes 0 and 1 advance, while at index 2 the list screen opens
        // instead.
        if (owner.unitInfo.StudyingIndex < owner.unitInfo.m_noteslist.size()-1) {
            owner.mainActivity.playClickSound();
            ++owner.unitInfo.StudyingIndex;
            owner.showNote();
        } else {
            owner.mainActivity.navController.navigate(R.id.id_noteslist);
        }
    }
}
