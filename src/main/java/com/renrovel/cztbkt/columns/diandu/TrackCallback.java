package com.renrovel.cztbkt.columns.diandu;

/**
 * Modes 0 and 1 behave the same: play mode 0, and a pause marks the page done. Any other mode sets
 * play mode 10 and ignores pause. owner.fragment must be a trackFragment or the cast throws.
 */
public final class TrackCallback implements ReadControlListener {
    public final int mode;
    public final PlayButtonListener owner;

    public TrackCallback(PlayButtonListener pbl, int tag) {
        owner = pbl;
        mode = tag;
    }

    @Override
    public void onPlayMode() {
        switch (mode) {
            case 0:
                trackFragment.setPlayMode((trackFragment) owner.fragment, 0);
                return;
            case 1:
                trackFragment.setPlayMode((trackFragment) owner.fragment, 0);
                return;
            default:
                trackFragment.setPlayMode((trackFragment) owner.fragment, 10);
        }
    }

    @Override
    public void onPause() {
        switch (mode) {
            case 0:
                trackFragment.markPageDone((trackFragment) owner.fragment);
                return;
            case 1:
                trackFragment.markPageDone((trackFragment) owner.fragment);
                return;
            default:
        }
    }
}
