/*
 * Plays dataList entry 1 on a PhoneticMain screen. It first resets empIv2 and empIv3 to the play
 * image, then passes the entry's primary URL, file and empIv1 to playAudio.
 */
package app.phonetic.listeners;

import android.view.View;

import app.model.BookSummary;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class Slot1PlayClickListener implements View.OnClickListener {
   public final PhoneticMain main;

   public Slot1PlayClickListener(PhoneticMain main) {
      this.main = main;
   }

   @Override
   public void onClick(View view) {
      main.empIv2.setImageResource(R.drawable.ic_playdd);
      main.empIv3.setImageResource(R.drawable.ic_playdd);
      // dataList needs at least two entries, and entry 1 must be a BookSummary.
      PhoneticMain.playAudio(main,
            ((BookSummary) main.dataList.get(1)).primaryUrl,
            ((BookSummary) main.dataList.get(1)).primaryFile, main.empIv1);
   }
}
