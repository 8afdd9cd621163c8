/*
 * Plays the secondary audio of dataList entry 1, passing enIv1, after setting enIv2 and enIv3 to
 * ic_play_accent.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class MainPlayItemOneListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public MainPlayItemOneListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View view) {
        phoneticMain.enIv2.setImageResource(R.drawable.ic_play_accent);
        phoneticMain.enIv3.setImageResource(R.drawable.ic_play_accent);
        // Needs at least two dataList entries, or get(1) throws IndexOutOfBoundsException.
        PhoneticMain.playAudio(phoneticMain, phoneticMain.dataList.get(1).secondaryUrl,
                phoneticMain.dataList.get(1).secondaryFile, phoneticMain.enIv1);
    }
}
