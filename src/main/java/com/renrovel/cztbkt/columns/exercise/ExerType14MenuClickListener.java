/*
 * Shows a popup menu that lists every exercise in the unit's m_exerlist by title, and hands the
 * chosen item to MenuItemClickHandler with code 5.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.userdata.BookInfo;

import app.click.MenuItemClickHandler;
import exercisedata.ExerciseItem;

public final class ExerType14MenuClickListener implements View.OnClickListener {
    public final exerType14 type;

    public ExerType14MenuClickListener(exerType14 exercise) {
        this.type = exercise;
    }

    @Override
    public void onClick(View view) {
        BookInfo.UnitInfo unitInfo = type.unitInfo;
        // With no list loaded the click is ignored, including its sound.
        if (unitInfo.m_exerlist == null) return;
        type.mainActivity.playClickSound();

        PopupMenu popupMenu = new PopupMenu(type.mainActivity, view);
        Menu menu = popupMenu.getMenu();
        int totalItems = unitInfo.m_exerlist.size();

        for (int i = 0; i < totalItems; i++) {
            ExerciseItem item = unitInfo.m_exerlist.get(i);
            // Item ids start at 1, one above the list index, while the order keeps the list
            // position: the third exercise gets id 3 and order 2.
            menu.add(0, i + 1, i, item.title);
        }

        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 5));
        popupMenu.show();
    }
}
