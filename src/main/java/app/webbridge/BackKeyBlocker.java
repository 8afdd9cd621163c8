/*
 * Dialog key listener that consumes Back presses and passes every other key on to the dialog's
 * normal handling.
 */
package app.webbridge;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    // Consumes the back key (key code 4).
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 4;
    }
}
