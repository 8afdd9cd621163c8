/*
 * Builds the exercise popup on each tap from the host's current unit, then hands item clicks to
 * MenuItemClickHandler kind 12. Item ids are positions in m_exerlist plus one.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.userdata.BookInfo;

import exercisedata.ExerciseItem;
import app.click.MenuItemClickHandler;

/**
 * Click listener of the 图片匹配题 (exerType6) menu button: a popup menu of the unit's exercises.
 */
public final class ExerType6MenuClickListener implements View.OnClickListener {

    public ExerType6MenuClickListener(exerType6 host) {
        _host = host;
    }

    @Override
    public void onClick(android.view.View v) {
        // The unit is read at tap time, so the menu lists the exercises that are current at that
        // moment.
        BookInfo.UnitInfo unit = _host.unitInfo;
        // A null exercise list ignores the tap with no sound; an empty list still shows an empty
        // popup.
        if (unit.m_exerlist == null)
            return;

        _host.mainActivity.playClickSound();

        PopupMenu popupMenu = new PopupMenu(_host.mainActivity, v);
        Menu menu = popupMenu.getMenu();

        // Every item goes into group 0.
        int parentFalse = 0;
        for (int idx = 0, count = unit.m_exerlist.size(); idx < count; idx++) {
            ExerciseItem item = unit.m_exerlist.get(idx);
            // Ids are idx + 1, so the first exercise is id 1; the order argument keeps list order.
            menu.add(parentFalse, idx + 1, idx, item.title);
        }

        // Kind 12 receives this listener, which gives it access to _host.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 12));

        popupMenu.show();
    }

    public final exerType6 _host;
}
