/*
 * Click handler on the cross game screen that plays the click sound and navigates back to the game
 * unit screen through the main activity's NavController.
 */
package app.ui.helpers;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.games.gameCross;

public final class CrossNavListener implements View.OnClickListener {

    public final gameCross cross;

    public CrossNavListener(gameCross cross) {
        this.cross = cross;
    }

    @Override
    public void onClick(View v) {
        this.cross.mainActivity.playClickSound();
        this.cross.mainActivity.navController.navigate(R.id.id_gameunit);
    }
}
