package com.renrovel.cztbkt.columns.diandu;

/**
 * Modes 0 and 1 behave the same: play mode 0, and a pause marks the page done. Any other mode sets
 * play mode 10 and ignores pause. owner.target must be a trackFragment or the cast throws.
 */
public final class TrackCallback implements ReadControlListener {
    public final int mode;
    public final ZoomGestureListener owner;

    public TrackCallback(ZoomGestureListener pbl, int tag) {
        owner = pbl;
        mode = tag;
    }

    @Override
    public void release() {
        switch (mode) {
            case 0:
                trackFragment.setPlayMode((trackFragment) owner.target, 0);
                return;
            case 1:
                trackFragment.setPlayMode((trackFragment) owner.target, 0);
                return;
            default:
                trackFragment.setPlayMode((trackFragment) owner.target, 10);
        }
    }

    @Override
    public void onPause() {
        switch (mode) {
            case 0:
                trackFragment.markPageDone((trackFragment) owner.target);
                return;
            case 1:
                trackFragment.markPageDone((trackFragment) owner.target);
                return;
            default:
        }
    }
}
