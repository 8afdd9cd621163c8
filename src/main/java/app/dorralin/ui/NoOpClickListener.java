/*
 * A click listener whose handler does nothing with the click.
 */
package app.dorralin.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener() {
    }

    @Override
    public void onClick(View v) {
        // ignored
    }
}
