/*
 * Plays the secondary audio of dataList entry 2, passing enIv2, after setting enIv1 and enIv3 to
 * ic_play_accent.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class MainPlayItemThreeListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public MainPlayItemThreeListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View view) {
        phoneticMain.enIv1.setImageResource(R.drawable.ic_play_accent);
        phoneticMain.enIv3.setImageResource(R.drawable.ic_play_accent);
        // Needs at least three dataList entries, or get(2) throws IndexOutOfBoundsException.
        PhoneticMain.playAudio(phoneticMain, phoneticMain.dataList.get(2).secondaryUrl,
                phoneticMain.dataList.get(2).secondaryFile, phoneticMain.enIv2);
    }
}
