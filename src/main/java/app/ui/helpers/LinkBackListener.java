/*
 * Click handler on the link game screen that plays the click sound and navigates back to the game
 * unit screen.
 */
package app.ui.helpers;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.games.gameLink;

public final class LinkBackListener implements View.OnClickListener {

    public final gameLink link;

    public LinkBackListener(gameLink link) {
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        this.link.mainActivity.playClickSound();
        this.link.mainActivity.navController.navigate(R.id.id_gameunit);
    }
}
