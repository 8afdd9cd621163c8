package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbMain;

/** Go to the picture-book home screen. */
public final class HomeNavClickListener implements View.OnClickListener {

    /** Handle to the enclosing fragment. */
    public final hbMain host;

    /**
     * Construct this listener.
     *
     * @param hbmain The fragment in which the button is located.
     */
    public HomeNavClickListener(hbMain hbmain) {
        this.host = hbmain;
    }

    @Override
    public void onClick(View v) {
        // Popups are cleared first so none stay open over the picture-book home screen.
        host.mainActivity.stopPlayback();
        host.mainActivity.navController.navigate(R.id.id_huibenhome);
    }
}
