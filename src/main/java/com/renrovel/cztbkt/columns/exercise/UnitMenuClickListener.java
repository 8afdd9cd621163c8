/*
 * Shows a popup menu of all units from the app-wide ad config so one can be chosen on the
 * exerStart screen. Units whose user type is not positive are listed but disabled. The picked item
 * goes to the shared menu handler. Clicks are ignored while the host has a popup open or when the
 * unit list is null.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;

import app.click.MenuItemClickHandler;

/**
 * Click listener that shows a popup menu for unit selection.
 */
public final class UnitMenuClickListener implements View.OnClickListener {

    public UnitMenuClickListener(exerStart host) {
        _host = host;
    }

    @Override
    public void onClick(android.view.View v) {
        // An open host popup blocks this menu, so two popups are never stacked from this button.
        if (_host.popup != null) return;

        // The list is global app state, read again on each click, so the menu reflects its current
        // contents.
        if (MainApp.adConfig.unitList == null)
            return;

        _host.mainActivity.playClickSound();

        PopupMenu popupMenu = new PopupMenu(_host.mainActivity, v);
        Menu menu = popupMenu.getMenu();

        int parentFalse = 0;
        for (int idx = 0, count = MainApp.adConfig.unitList.size(); idx < count; idx++) {
            // The cast requires every entry of unitList to be a BookInfo.UnitInfo.
            BookInfo.UnitInfo item = (BookInfo.UnitInfo) MainApp.adConfig.unitList.get(idx);
            // Ids start at 1, so the unit at index 0 gets id 1.
            MenuItem menuItem = menu.add(parentFalse, idx + 1, idx, item.fullName);
            // Units the user has no access to are shown but cannot be picked
            if (item.userType <= 0)
                menuItem.setEnabled(false);
        }

        // The shared handler receives this listener and the code 2.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 2));

        popupMenu.show();
    }

    public final exerStart _host;
}
