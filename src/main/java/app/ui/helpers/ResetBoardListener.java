/*
 * Click handler that resets a gameCross board: it stops and drops any running timer, zeroes the
 * elapsed time, clears the score counts unless unitIndex is -100, refreshes the status text, and
 * returns each cell in state 2 or above to state 1.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.games.gameCross;
import state.GameState;

public final class ResetBoardListener implements View.OnClickListener {

    public final gameCross cross;

    public ResetBoardListener(gameCross cross) {
        this.cross = cross;
    }

    @Override
    public void onClick(View v) {
        gameCross cross = this.cross;
        // The timer is cancelled and set to null, so the null check makes repeated clicks
        // harmless.
        if (cross.timer != null) {
            cross.timer.cancel();
            cross.timer = null;
        }
        cross.elapsedMillis = 0;

        // Counts are cleared only when unitIndex is not -100; ContinueClickListener sets -100 when
        // it starts a game.
        if (GameState.unitIndex != -100) {
            cross.totalCount = 0;
            cross.correctAnswers = 0;
        }

        cross.updateStatusText();

        for (Object cell : cross.cellViews) {
            TextView cellInstance = (TextView) cell;
            GameCell holder = (GameCell) cellInstance.getTag();
            // Untagged cells and cells below state 2 are skipped; the rest get state 1, empty text
            // and the selectable background.
            if (holder == null || holder.state < 2) continue;
            holder.state = 1;
            cellInstance.setText("");
            cellInstance.setBackgroundResource(R.drawable.shape_gameitem_select);
            // The paired view is hidden and the view its own tag pairs with is shown again, which
            // assumes both pairedCell links are non-null for any cell in state 2 or above.
            TextView paired = holder.pairedCell;
            ((GameCell) paired.getTag()).pairedCell.setVisibility(View.VISIBLE);
            paired.setVisibility(View.INVISIBLE);
            holder.pairedCell = null;
            cross.titleView = null;
        }
    }
}
