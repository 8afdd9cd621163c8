/*
 * Replays the user's recording on the read screen through the host's record player, taking the
 * file path from the clicked view's tag. It acts only when the host's elapsed counter is zero and
 * both a tag and a player exist. If loading fails, it restores the record icon, image level,
 * enabled flag, counter and prompt text.
 */
package app.dorralin.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.IOException;
import java.util.Locale;

public final class RecordClickListener implements View.OnClickListener {
    public final hbWordRead host;

    public RecordClickListener(hbWordRead host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        String recordFile;
        // the view's tag holds the path of the recorded file
        if (host.elapsed == 0 && (recordFile = (String) view.getTag()) != null) {
            MediaPlayer recPlayer = host.recordPlayer;
            if (recPlayer != null) {
                host.scoreValue = R.id.rlPlayRecord;
                // elapsed becomes non-zero, so further taps are ignored until it is set back to
                // zero.
                host.elapsed = 3;
                if (recPlayer.isPlaying()) {
                    host.recordPlayer.stop();
                }
                try {
                    // reset returns the player to idle, so a new data source can be set after an
                    // earlier file.
                    host.recordPlayer.reset();
                    host.recordPlayer.setDataSource(recordFile);
                    host.recordPlayer.prepare();
                } catch (IOException ioError) {
                    host.recordImage.setImageResource(R.drawable.ic_record);
                    ImageFragment.updateImageLevel(host.playRecordImage);
                    host.recordEnabled = true;
                    host.elapsed = 0;
                    // The prompt is rebuilt with the host's recordSeconds value.
                    String recordingText = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", host.recordSeconds);
                    host.recordText.setText(recordingText);
                    return;
                }
                if (!host.recordPlayer.isPlaying()) {
                    host.playRecordImage.setImageLevel(0);
                    host.audioImage.setImageLevel(1);
                    host.recordPlayer.start();
                }
            }
        }
    }
}
