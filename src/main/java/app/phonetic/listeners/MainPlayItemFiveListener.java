/*
 * Plays the primary audio of dataList entry 2, passing empIv2, after setting empIv1 and empIv3 to
 * ic_playdd.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class MainPlayItemFiveListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public MainPlayItemFiveListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View view) {
        phoneticMain.empIv1.setImageResource(R.drawable.ic_playdd);
        phoneticMain.empIv3.setImageResource(R.drawable.ic_playdd);
        // Needs at least three dataList entries, or get(2) throws IndexOutOfBoundsException.
        PhoneticMain.playAudio(phoneticMain, phoneticMain.dataList.get(2).primaryUrl,
                phoneticMain.dataList.get(2).primaryFile, phoneticMain.empIv2);
    }
}
