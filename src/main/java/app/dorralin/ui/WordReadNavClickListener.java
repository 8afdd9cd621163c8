package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordRead;

/** Go to the word main screen. */
public final class WordReadNavClickListener implements View.OnClickListener {

    /** Handle to the enclosing fragment. */
    public final hbWordRead host;

    /**
     * Construct this listener.
     *
     * @param wordRead The fragment in which the button is located.
     */
    public WordReadNavClickListener(hbWordRead wordRead) {
        this.host = wordRead;
    }

    @Override
    public void onClick(View v) {
        // Popups are cleared first so none stay open over the word main screen.
        host.mainActivity.stopPlayback();
        host.mainActivity.navController.navigate(R.id.id_huibenwordmain);
    }
}
