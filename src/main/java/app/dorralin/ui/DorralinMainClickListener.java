/*
 * Stops the host activity's playback, then navigates to the id_huibenmain destination through the
 * activity's navController.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordList;

public final class DorralinMainClickListener implements View.OnClickListener {
    public final hbWordList host;

    public DorralinMainClickListener(hbWordList host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.mainActivity.stopPlayback();
        host.mainActivity.navController.navigate(R.id.id_huibenmain);
    }
}
