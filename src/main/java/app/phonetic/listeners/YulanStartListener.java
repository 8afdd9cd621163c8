/*
 * Swaps the yulan screen from its start layout to the video area with a loading bar, then installs
 * a prepared handler on videoView.
 */
package app.phonetic.listeners;

import android.view.View;

import app.click.PlayerPreparedHandler;
import com.renrovel.cztbkt.columns.phonetic.PhoneticYulan;

public final class YulanStartListener implements View.OnClickListener {

    public final PhoneticYulan phoneticYulan;

    public YulanStartListener(PhoneticYulan phoneticYulan) {
        this.phoneticYulan = phoneticYulan;
    }

    @Override
    public void onClick(View view) {

        // Hides the play icon and root layout and shows the loading bar until the handler reacts
        // to preparation.
        phoneticYulan.playIcon.setVisibility(View.GONE);
        phoneticYulan.loadingBar.setVisibility(View.VISIBLE);
        phoneticYulan.rootLayout.setVisibility(View.GONE);

        phoneticYulan.videoContainer.setVisibility(View.VISIBLE);
        // This method only installs the handler and starts nothing on videoView itself; the
        // listener passes itself to the handler.
        phoneticYulan.videoView.setOnPreparedListener(new PlayerPreparedHandler(25, this));
    }

}
