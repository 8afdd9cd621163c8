/*
 * Click handler on the home screen that sets the shared gameMode to 1, so ContinueClickListener
 * later opens the cross game, then navigates to the game unit screen.
 */
package app.ui.helpers;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.games.gameHome;

public final class SetModeOneListener implements View.OnClickListener {

    public final gameHome home;

    public SetModeOneListener(gameHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        MainApp.adConfig.gameMode = 1;
        this.home.mainActivity.navController.navigate(R.id.id_gameunit);
    }
}
