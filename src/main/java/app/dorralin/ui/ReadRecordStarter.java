/*
 * Starts recording on hbWordRead by marking the screen busy and requesting RECORD_AUDIO with code
 * 9, passing a MultiCallback in mode 5 that wraps this listener.
 */
package app.dorralin.ui;

import android.Manifest;
import android.view.View;

import com.renrovel.cztbkt.columns.dorralin.hbWordRead;

/** Record button of the picture-book read screen: asks for the microphone, then records. */
public final class ReadRecordStarter implements View.OnClickListener {
    public final hbWordRead target;

    public ReadRecordStarter(hbWordRead target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Only an idle screen starts recording; 1 marks it busy so repeated taps do nothing.
        if (target.elapsed != 0) return;
        // elapsed is set before the permission dialog answers, so taps during the dialog are
        // ignored.
        target.elapsed = 1;
        target.mainActivity.requestPermissionsWithRationale(9, new MultiCallback(5, this), Manifest.permission.RECORD_AUDIO);
    }
}
