/*
 * Plays dataList entry 2 on a PhoneticMain screen. It first resets empIv1 and empIv3 to the play
 * image, then passes the entry's primary URL, file and empIv2 to playAudio.
 */
package app.phonetic.listeners;

import android.view.View;

import app.model.BookSummary;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class Slot2PlayClickListener implements View.OnClickListener {
   public final PhoneticMain main;

   public Slot2PlayClickListener(PhoneticMain main) {
      this.main = main;
   }

   @Override
   public void onClick(View view) {
      main.empIv1.setImageResource(R.drawable.ic_playdd);
      main.empIv3.setImageResource(R.drawable.ic_playdd);
      // dataList needs at least three entries, and entry 2 must be a BookSummary.
      PhoneticMain.playAudio(main,
            ((BookSummary) main.dataList.get(2)).primaryUrl,
            ((BookSummary) main.dataList.get(2)).primaryFile, main.empIv2);
   }
}
