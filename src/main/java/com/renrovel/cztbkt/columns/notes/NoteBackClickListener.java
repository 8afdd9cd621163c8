/*
 * Handles the back button on a unit with several notes by playing the click sound and returning to
 * the note list.
 */
package com.renrovel.cztbkt.columns.notes;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class NoteBackClickListener implements View.OnClickListener {
    public final notesMain owner;
    public NoteBackClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        // Clicks are ignored while the owner's popup field is set.
        if (owner.popup!=null) {
            return;
        }
        owner.mainActivity.playClickSound();
        owner.mainActivity.navController.navigate(R.id.id_noteslist);
    }
}
