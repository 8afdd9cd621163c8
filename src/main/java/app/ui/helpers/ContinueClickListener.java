package app.ui.helpers;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.games.gameUnit;
import app.main.BeforeMainDialog;
import gamestate.GameState;

public final class ContinueClickListener implements View.OnClickListener {

    public final gameUnit unit;

    public ContinueClickListener(gameUnit unit) {
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        // The game starts only when paid or ads are disabled; otherwise BeforeMainDialog is shown
        // and GameState is left untouched.
        if (MainApp.adConfig.paid || MainApp.adDisabled) {
            this.unit.activity.playClickSound();
            GameState.lastResult  = "0";
            // -100 marks a fresh start, so ResetBoardListener keeps the counts.
            GameState.lastScore   = -100;
            GameState.roundCount  = 0;
            GameState.hitCount    = 0;
            GameState.missCount   = 0;

            // Mode 0 opens the link game; any other value opens the cross game.
            if (MainApp.adConfig.gameMode == 0) {
                this.unit.activity.navController.navigate(R.id.id_gamelink);
            } else {
                this.unit.activity.navController.navigate(R.id.id_gamecross);
            }
        } else {
            new BeforeMainDialog(this.unit.activity).show();
        }
    }
}
