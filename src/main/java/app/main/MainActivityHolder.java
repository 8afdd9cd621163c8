/*
 * Drawer listener that only keeps a reference to the main activity and overrides none of the
 * drawer callbacks.
 */
package app.main;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renrovel.cztbkt.MainActivity;


public final class MainActivityHolder extends DrawerLayout.SimpleDrawerListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
