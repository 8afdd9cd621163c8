/*
 * Click handler that starts a game from the unit screen when ads are unlocked or disabled, and
 * otherwise shows a BeforeMainDialog instead of navigating.
 */
package app.ui.helpers;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.games.gameUnit;
import app.main.BeforeMainDialog;
import state.GameState;

public final class ContinueClickListener implements View.OnClickListener {

    public final gameUnit unit;

    public ContinueClickListener(gameUnit unit) {
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        if (MainApp.adConfig.unlocked || MainApp.adDisabled) {
            this.unit.mainActivity.playClickSound();
            // Shared GameState progress is reset before navigating; unitIndex -100 is the value
            // that makes ResetBoardListener keep its counts.
            GameState.unitId  = "0";
            GameState.unitIndex   = -100;
            GameState.levelIndex  = 0;
            GameState.totalMatched    = 0;
            GameState.totalAttempts   = 0;

            // gameMode 0 opens the link game and any other value opens the cross game;
            // SetModeZeroListener and SetModeOneListener set this value.
            if (MainApp.adConfig.gameMode == 0) {
                this.unit.mainActivity.navController.navigate(R.id.id_gamelink);
            } else {
                this.unit.mainActivity.navController.navigate(R.id.id_gamecross);
            }
        } else {
            new BeforeMainDialog(this.unit.mainActivity).show();
        }
    }
}
