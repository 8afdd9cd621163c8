/*
 * Opens a popup menu of the host unit's exercises when its button is clicked. The list is read
 * fresh on every click, and the chosen item is passed on to the shared menu handler.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.userdata.BookInfo;

import app.click.MenuItemClickHandler;

/**
 * Click listener of the 完形填空 (exerType16) menu button: a popup menu of the unit's exercises.
 */
public final class ExerciseListMenuClickListener implements View.OnClickListener {
    public final exerType16 host;

    public ExerciseListMenuClickListener(exerType16 exerType16) {
        this.host = exerType16;
    }

    @Override
    public void onClick(View view) {
        exerType16 exerType16 = this.host;
        BookInfo.UnitInfo unitInfo = exerType16.unitInfo;
        // With no exercise list the click is ignored entirely, without even the click sound.
        if (unitInfo.m_exerlist == null) {
            return;
        }
        exerType16.mainActivity.playClickSound();
        PopupMenu popupMenu = new PopupMenu(this.host.mainActivity, view);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < unitInfo.m_exerlist.size(); i++) {
            // Ids start at 1 while order starts at 0, so the exercise at index 2 gets id 3 and is
            // listed third.
            menu.add(0, i + 1, i, unitInfo.m_exerlist.get(i).title);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 7));
        popupMenu.show();
    }
}
