/*
 * Opens a popup menu on the clicked view that lists every visible unit, showing units whose
 * userType is zero or below but disabling them, and passes item clicks to a MenuItemClickHandler
 * built with this listener.
 */
package com.renrovel.cztbkt.columns.notes;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.click.MenuItemClickHandler;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;

public final class UnitMenuClickListener implements View.OnClickListener {
    public final notesMain owner;
    public UnitMenuClickListener(notesMain viewOwner) {
        owner = viewOwner;
    }
    @Override
    public void onClick(View v) {
        if (MainApp.adConfig.visibleUnits==null) {
            return;
        }
        owner.mainActivity.playClickSound();
        PopupMenu popupMenu = new PopupMenu(owner.mainActivity, v);
        Menu menu =popupMenu.getMenu();
        int size = MainApp.adConfig.visibleUnits.size();
        for (int i=0;i<size;++i) {
            BookInfo.UnitInfo unitInfo = (BookInfo.UnitInfo) MainApp.adConfig.visibleUnits.get(i);
            String unitname = unitInfo.unitname;
            String unittitle = unitInfo.unittitle;
            // The label joins the name and the title with a space unless they are equal: name
            // "Unit 1" and title "Hello" give "Unit 1 Hello", while equal values give "Unit 1"
            // once.
            if (unitname==null||!unitname.equals(unittitle)) {
                unitname += " " + unittitle;
            }
            // Ids are the list index plus one and the order is the index, which keeps the menu in
            // visibleUnits order.
            MenuItem item = menu.add(0, i+1, i, unitname);
            if (unitInfo.userType<=0) {
                item.setEnabled(false);
            }
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this,0b010001));
        popupMenu.show();
    }
}
