/*
 * Finish-screen button that opens a popup menu anchored on the clicked view. The menu lists every
 * exercise of the unit by title, and item selection goes to MenuItemClickHandler created with this
 * listener and code 1.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import exercisedata.ExerciseItem;
import app.click.MenuItemClickHandler;

//结束页返回练习按钮点击
public final class ShowPopupMenuClickListener implements View.OnClickListener {
    public final exerFinish owner;

    public ShowPopupMenuClickListener(exerFinish owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        exerFinish session = this.owner;
        // A null exercise list means no sound and no menu.
        if (session.unitInfo.m_exerlist == null) return;
        session.mainActivity.playClickSound();
        PopupMenu menu = new PopupMenu(session.mainActivity, v);
        for (int i = 0, len = session.unitInfo.m_exerlist.size(); i < len; ++i) {
            ExerciseItem ex = session.unitInfo.m_exerlist.get(i);
            // Item ids are 1-based while the order is the 0-based index, so the third exercise
            // gets id 3 and order 2; mapping an id back to the list needs a subtraction of 1.
            menu.getMenu().add(Menu.NONE, (i + 1), i, ex.title);
        }
        menu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 1));
        menu.show();
    }
}
