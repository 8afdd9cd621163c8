/*
 * Opens a popup that lists the exercise titles of the exerType9 screen's unit and hands item
 * clicks to MenuItemClickHandler with the constant 15. When the unit has no exercise list the
 * click is ignored, without a sound.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.userdata.BookInfo;

import exercisedata.ExerciseItem;
import app.click.MenuItemClickHandler;

public final class ExerciseQuestionMenuListener implements View.OnClickListener {
    public final exerType9 owner;

    public ExerciseQuestionMenuListener(exerType9 screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(View view) {
        exerType9 screen = this.owner;
        BookInfo.UnitInfo unitInfo = screen.unitInfo;

        if (unitInfo.m_exerlist == null) return;

        screen.mainActivity.playClickSound();
        PopupMenu popupMenu = new PopupMenu(screen.mainActivity, view);
        Menu menu = popupMenu.getMenu();

        for (int i = 0, size = unitInfo.m_exerlist.size(); i < size; i++) {
            ExerciseItem item = unitInfo.m_exerlist.get(i);
            // Item ids are one-based positions and order is the list index, so the first exercise
            // gets id 1 and sits first.
            menu.add(0, (i + 1), i, item.title);
        }

        // Set the listener
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 15));
        popupMenu.show();
    }
}
