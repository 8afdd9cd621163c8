/*
 * Plays dataList entry 3's secondary audio on a PhoneticMain screen. It first resets enIv1 and
 * enIv2 to the accent play image, then passes the secondary URL, file and enIv3 to playAudio.
 */
package app.phonetic.listeners;

import android.view.View;

import app.model.BookSummary;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class Slot3AccentPlayClickListener implements View.OnClickListener {
   public final PhoneticMain main;

   public Slot3AccentPlayClickListener(PhoneticMain main) {
      this.main = main;
   }

   @Override
   public void onClick(View view) {
      main.enIv1.setImageResource(R.drawable.ic_play_accent);
      main.enIv2.setImageResource(R.drawable.ic_play_accent);
      // dataList needs at least four entries, and entry 3 must be a BookSummary.
      PhoneticMain.playAudio(main,
            ((BookSummary) main.dataList.get(3)).secondaryUrl,
            ((BookSummary) main.dataList.get(3)).secondaryFile,
            main.enIv3);
   }
}
