package app.main;

import com.renrovel.cztbkt.MainActivity;

import listeners.ActivityListener;

/**
 * Only keeps a reference to the activity.
 */
public final class MainActivityHolder implements ActivityListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
