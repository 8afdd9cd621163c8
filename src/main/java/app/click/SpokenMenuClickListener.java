/*
 * Shows a popup menu of the spoken screen's unit titles when clicked, with a MenuItemClickHandler
 * of kind 0 mapping the picked item back into GameState.unitIndex.
 */
package app.click;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.model.ExerciseDraft;

import com.renrovel.cztbkt.columns.spoken.spokenMain;

public final class SpokenMenuClickListener implements View.OnClickListener {

    public final spokenMain screen;

    public SpokenMenuClickListener(spokenMain activity) {
        screen = activity;
    }

    @Override
    public void onClick(View v) {

        // Nothing happens until units is loaded; an empty list still opens an empty menu.
        if (screen.units == null) {
            return;
        }

        screen.mainActivity.playClickSound();
        PopupMenu popupMenu = new PopupMenu(screen.mainActivity, v);

        Menu menu = popupMenu.getMenu();

        // Item ids are 1-based; the order follows the unit index.
        int unitSize = screen.units.size();
        for (int i = 0; i < unitSize; ++i) {
            ExerciseDraft holder = screen.units.get(i);
            menu.add(0, i + 1, i, holder.title);
        }

        // Passing this lets kind 0 reach the screen through the listener's screen field.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(this, 0));
        popupMenu.show();

    }
}
