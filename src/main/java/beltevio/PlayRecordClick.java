/*
 * Plays back the user's recording at the given path through the shared soundPlayer, but only when
 * the record area is idle. Setting pageCount to 3 marks playback as busy, so taps here and on
 * StartRecordClick do nothing until pageCount returns to 0.
 */
package beltevio;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.letter.LetterMain;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class PlayRecordClick implements View.OnClickListener {
    public final LetterMain host;
    public final String path;

    public PlayRecordClick(LetterMain host, String path) {
        this.host = host;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        String filePath;
        // Nothing happens while a recording or playback is in progress, or when no recording file
        // exists yet.
        if (host.pageCount == 0 && host.soundPlayer != null && new File(filePath = path).exists()) {
            host.pageCount = 3;
            if (host.soundPlayer.isPlaying()) {
                host.soundPlayer.stop();
            }
            try {
                host.soundPlayer.reset();
                host.soundPlayer.setDataSource(filePath);
                host.soundPlayer.prepare();
            } catch (IOException ignored) {
                host.recordIcon.setImageResource(R.drawable.ic_record);
                ImageFragment.updateImageLevel(host.playRecordIcon);
                this.host.pendingLoad = true;
                host.pageCount = 0;
                String message = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", Integer.valueOf(host.savedIndex));
                host.recordText.setText(message);
                return;
            }
            host.playRecordIcon.setImageLevel(0);
            host.soundPlayer.start();
        }
    }
}
