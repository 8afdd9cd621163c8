/*
 * Starts a recording attempt from the idle state by moving pageCount from 0 to 1, then requesting
 * RECORD_AUDIO with request code 9 and a MultiCallback of code 7. Setting pageCount first makes
 * repeat taps here, and taps on PlayRecordClick, do nothing in the meantime.
 */
package beltevio;

import android.Manifest;
import android.view.View;

import app.dorralin.ui.MultiCallback;

import com.renrovel.cztbkt.columns.letter.LetterMain;

public final class StartRecordClick implements View.OnClickListener {
    public final LetterMain main;

    public StartRecordClick(LetterMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        if (main.pageCount == 0) {
            main.pageCount = 1;
            main.mainActivity.requestPermissionsWithRationale(9,
                    new MultiCallback(7, this), Manifest.permission.RECORD_AUDIO);
        }
    }
}
