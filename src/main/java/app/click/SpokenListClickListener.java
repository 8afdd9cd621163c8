/*
 * Handles a tap that plays the host activity's click sound and then navigates to the spoken list
 * destination through its navigation controller.
 */
package app.click;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.spoken.spokenMain;

public final class SpokenListClickListener implements View.OnClickListener {
    public final spokenMain main;

    public SpokenListClickListener(spokenMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        this.main.mainActivity.playClickSound();

        this.main.mainActivity.navController.navigate(R.id.id_spokenlist);

    }
}
