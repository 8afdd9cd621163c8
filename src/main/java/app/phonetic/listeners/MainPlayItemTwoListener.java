/*
 * Plays the primary audio of dataList entry 1, passing empIv1, after setting empIv2 and empIv3 to
 * ic_playdd.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class MainPlayItemTwoListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public MainPlayItemTwoListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View view) {
        phoneticMain.empIv2.setImageResource(R.drawable.ic_playdd);
        phoneticMain.empIv3.setImageResource(R.drawable.ic_playdd);
        // Needs at least two dataList entries, or get(1) throws IndexOutOfBoundsException.
        PhoneticMain.playAudio(phoneticMain, phoneticMain.dataList.get(1).primaryUrl,
                phoneticMain.dataList.get(1).primaryFile, phoneticMain.empIv1);
    }
}
