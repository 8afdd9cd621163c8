/*
 * Opens a popup menu of the host unit's exercises for exerType4 and passes the chosen item to the
 * shared menu handler. The list is read again on each click.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import exercisedata.ExerciseItem;
import app.click.MenuItemClickHandler;

/**
 * Listener for exerType4's exercise selection button; shows a PopupMenu listing the unit's exercises.
 */
public final class UnitListMenuClickListener implements View.OnClickListener {

    public UnitListMenuClickListener(exerType4 host) {
        _host = host;
    }

    @Override
    public void onClick(View v) {
        // A missing exercise list makes the click a no-op, with no sound.
        if (_host.unitInfo.m_exerlist == null)
            return;

        _host.mainActivity.playClickSound();

        PopupMenu popupMenu = new PopupMenu(_host.mainActivity, v);
        Menu menu = popupMenu.getMenu();

        int parentFalse = 0;
        // Each item gets id idx + 1 and order idx, so ids start at 1; the list at index 0 maps to
        // id 1.
        for (int idx = 0, count = _host.unitInfo.m_exerlist.size(); idx < count; idx++) {
            ExerciseItem item = _host.unitInfo.m_exerlist.get(idx);
            menu.add(parentFalse, idx + 1, idx, item.title);
        }

        // The shared handler receives this listener and the code 10.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 10));

        popupMenu.show();
    }

    public final exerType4 _host;
}
