package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbWordMain;

/** Return to the word list. */
public final class WordMainNavClickListener implements View.OnClickListener {

    /** Handle to the enclosing fragment. */
    public final hbWordMain host;

    /**
     * Construct this listener.
     *
     * @param wordMain The fragment in which the click occurs.
     */
    public WordMainNavClickListener(hbWordMain wordMain) {
        this.host = wordMain;
    }

    @Override
    public void onClick(View v) {
        // Popups are cleared first so none stay open over the word list.
        host.mainActivity.stopPlayback();
        host.mainActivity.navController.navigate(R.id.id_huibenwordlist);
    }
}
