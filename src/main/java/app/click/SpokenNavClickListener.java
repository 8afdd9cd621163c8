/*
 * Steps the spoken screen one unit back or forward by changing GameState.unitIndex and navigating
 * again to the spoken main destination. A neighbour unit is opened only if its freeFlag is 0 or at
 * least 100. Any other value, such as 50 or -1, shows a toast and leaves the index alone.
 */
package app.click;

import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.columns.spoken.spokenMain;
import com.renrovel.cztbkt.R;

import app.model.ExerciseDraft;

import state.GameState;

public final class SpokenNavClickListener implements View.OnClickListener {

    public final spokenMain screen;

    public SpokenNavClickListener(spokenMain activity) {
        screen = activity;
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the screen's two buttons; any other view does
        // nothing.
        if (v == screen.prevButton) {
            if (GameState.unitIndex > 0) {

                // With 5 units, an index of 5 or more returns silently instead of reading past the
                // list.
                if (GameState.unitIndex >= screen.units.size()) {
                    return;
                }

                ExerciseDraft holder = screen.units.get(GameState.unitIndex - 1);
                // Only a progress of 0 or at least 100 lets the lesson open.
                if (holder.freeFlag >= 100 || holder.freeFlag == 0) {

                    screen.mainActivity.playClickSound();

                    GameState.unitIndex -= 1;
                    screen.mainActivity.navController.navigate(R.id.id_spokenmain);

                } else {
                    Toast.makeText(screen.mainActivity, "无法读取前一课信息，请检查您是否已购买本书。", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (v == screen.nextButton) {

            // With 4 units, index 2 reads unit 3 and moves to it, while index 3 does nothing; a
            // negative index returns just below.
            if (GameState.unitIndex < screen.units.size() - 1) {
                if (GameState.unitIndex < 0) {
                    return;
                }
                ExerciseDraft holder = screen.units.get(GameState.unitIndex + 1);
                if (holder.freeFlag >= 100 || holder.freeFlag == 0) {

                    screen.mainActivity.playClickSound();

                    GameState.unitIndex += 1;
                    screen.mainActivity.navController.navigate(R.id.id_spokenmain);

                } else {
                    Toast.makeText(screen.mainActivity, "无法读取后一课信息，请检查您是否已购买本书。", Toast.LENGTH_SHORT).show();
                }


            }
        }

    }
}
