/*
 * Plays the primary audio of dataList entry 3, passing empIv3, after setting the other two primary
 * icons to ic_playdd.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class MainPlayAllListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public MainPlayAllListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View view) {
        // Resets the sibling icons first so that only empIv3 is left for playAudio to change.
        phoneticMain.empIv2.setImageResource(R.drawable.ic_playdd);
        phoneticMain.empIv1.setImageResource(R.drawable.ic_playdd);
        // Needs at least four dataList entries. It does exactly what MainPlayItemFourListener
        // does.
        PhoneticMain.playAudio(phoneticMain, phoneticMain.dataList.get(3).primaryUrl,
                phoneticMain.dataList.get(3).primaryFile, phoneticMain.empIv3);
    }
}
