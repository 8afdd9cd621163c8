/*
 * Prepares a PhoneticMain screen for video when clicked. It hides the hint and play icon, shows
 * the video frame with the progress bar, and leaves the next step to a prepared handler.
 */
package app.phonetic.listeners;

import android.view.View;

import app.click.PlayerPreparedHandler;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class PhoneticRecordClickListener implements View.OnClickListener {
   public final PhoneticMain main;

   public PhoneticRecordClickListener(PhoneticMain main) {
      this.main = main;
   }

   @Override
   public void onClick(View view) {
      main.hintLayout.setVisibility(View.GONE);
      main.playIcon.setVisibility(View.GONE);
      main.videoFrame.setVisibility(View.VISIBLE);
      main.progressBar.setVisibility(View.VISIBLE);
      // The handler gets code 22 and this listener. The video view runs it when its media is
      // prepared.
      main.videoView.setOnPreparedListener(new PlayerPreparedHandler(22, this));
   }
}
