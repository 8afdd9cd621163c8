/*
 * A dialog whose content is built in code rather than from a layout file: a horizontal row,
 * centred vertically, holding a progress spinner and then the holder's title text. The holder
 * stays reachable from the dialog through a public field.
 */
package app.webbridge;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog of a pay page: a spinner and the holder's title. LoadingDialogTask shows and
 * hides it.
 */
public final class LoadingDialog extends Dialog {
    public final LoadingDialogHolder holder;

    public LoadingDialog(LoadingDialogHolder holder, Activity activity) {
        super(activity);
        this.holder = holder;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp is turned into pixels with the screen density, e.g. 32 px at density 2.0; the cast
        // drops any fraction.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(holder.title);
        // Only left padding is set on the text, so it sits one pad away from the spinner and still
        // inherits the row's outer padding.
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
