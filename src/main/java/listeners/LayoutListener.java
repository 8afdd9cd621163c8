package listeners;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renrovel.speech.utilitis.InfoDialog;

/**
 * Once a dialog's detail text is laid out, text that takes one line is centred and longer text is
 * set flush left. Mode 4 reads the text view of an InfoDialog.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Object target;

    public LayoutListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        TextView text = mode == 4 ? ((InfoDialog) target).detailText : (TextView) target;
        text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        text.setGravity(text.getLineCount() > 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }
}
