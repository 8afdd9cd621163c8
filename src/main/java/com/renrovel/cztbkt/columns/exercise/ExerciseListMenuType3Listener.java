/*
 * Opens a popup menu, anchored to the clicked view, listing the title of each exercise in the
 * exerType3 page's unitInfo; the choice goes to MenuItemClickHandler with this listener and code
 * 9. A null list makes the click silent.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.click.MenuItemClickHandler;
import com.renrovel.cztbkt.userdata.BookInfo;
import exercisedata.ExerciseItem;

public final class ExerciseListMenuType3Listener implements View.OnClickListener {
    public final exerType3 page;

    public ExerciseListMenuType3Listener(exerType3 exer) {
        page = exer;
    }

    @Override
    public void onClick(View v) {
        exerType3 _this = page;
        BookInfo.UnitInfo info = _this.unitInfo;
        if (info.m_exerlist == null) return;
        _this.mainActivity.playClickSound();
        PopupMenu pop = new PopupMenu(_this.mainActivity, v);
        Menu menu = pop.getMenu();
        for (int i = 0, k = info.m_exerlist.size(); i < k; i++) {
            ExerciseItem item = info.m_exerlist.get(i);
            // Item ids are the index plus 1 and the order is the index, so id 1 is the first
            // exercise.
            menu.add(Menu.NONE, i + 1, i, item.title);
        }
        pop.setOnMenuItemClickListener(new MenuItemClickHandler(this, 9));
        pop.show();
    }
}
