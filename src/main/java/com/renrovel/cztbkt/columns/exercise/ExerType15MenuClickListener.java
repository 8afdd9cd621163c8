/*
 * Lists the unit's exercises by title in a popup anchored to the clicked view, and passes the
 * selection to MenuItemClickHandler with code 6.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.userdata.BookInfo;

import app.click.MenuItemClickHandler;
import exercisedata.ExerciseItem;

public final class ExerType15MenuClickListener implements View.OnClickListener {
    public final exerType15 type;

    public ExerType15MenuClickListener(exerType15 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        BookInfo.UnitInfo unitInfo = type.unitInfo;
        // A null list leaves the click silent and shows no menu.
        if (unitInfo.m_exerlist == null) return;
        type.mainActivity.playClickSound();

        PopupMenu menu = new PopupMenu(type.mainActivity, view);
        Menu menuItems = menu.getMenu();
        int listSize = unitInfo.m_exerlist.size();

        for (int i = 0; i < listSize; i++) {
            ExerciseItem item = unitInfo.m_exerlist.get(i);
            // Each id is the list index plus one and the order is the index itself, so exercise 0
            // becomes item id 1, placed first.
            menuItems.add(0, i + 1, i, item.title);
        }

        menu.setOnMenuItemClickListener(new MenuItemClickHandler(this,  6));
        menu.show();
    }
}
