/*
 * Opens a popup menu on the clicked view that lists every note title of the owner's unit, and
 * hands item clicks to a MenuItemClickHandler built with this listener.
 */
package com.renrovel.cztbkt.columns.notes;

import app.click.MenuItemClickHandler;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import java.util.HashMap;

public final class NoteMenuClickListener implements View.OnClickListener {
    public final notesMain owner;
    public NoteMenuClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        // No menu is built before the note list exists.
        if (owner.unitInfo.m_noteslist==null) {
            return;
        }
        owner.mainActivity.playClickSound();
        PopupMenu popupMenu = new PopupMenu(owner.mainActivity, v);
        Menu menu =popupMenu.getMenu();
        int size = owner.unitInfo.m_noteslist.size();
        for (int i=0;i<size;++i) {
            HashMap<String, Object> note = owner.unitInfo.m_noteslist.get(i);
            String notetitle = (String)note.get("NoteTitle");
            // Item ids are the list index plus one, so no item gets id 0 (Menu.NONE). The order
            // value keeps the list order.
            menu.add(0, i+1, i, notetitle);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this,0b010000));
        popupMenu.show();
    }
}
