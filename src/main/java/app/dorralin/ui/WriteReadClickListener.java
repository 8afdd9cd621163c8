/*
 * Stops the host's playback and navigates to id_huibenwordread, leaving GameState unchanged.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordWrite;

public final class WriteReadClickListener implements View.OnClickListener {
    public final hbWordWrite host;

    public WriteReadClickListener(hbWordWrite host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.mainActivity.stopPlayback();
        host.mainActivity.navController.navigate(R.id.id_huibenwordread);
    }
}
