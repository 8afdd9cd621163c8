/*
 * Handles gestures for one of two kinds of target, chosen by mode. With mode 0 the target is a
 * trackFragment, and only a single tap acts: it hit-tests the tap against the current page's
 * regions and, depending on the fragment's playMode, selects sentences, draws markers and opens a
 * ClickTextDialog. Every other callback in mode 0 returns false. With any other mode the target is
 * a ZoomImageView: a double tap animates it between its minimum and maximum scale, and the
 * remaining callbacks fall through to the SimpleOnGestureListener defaults.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ZoomAnimator;
import com.renrovel.speech.utilitis.ZoomImageView;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final int mode;
    /**
     * Cast to trackFragment or ZoomImageView according to mode, so pairing the wrong mode with the
     * wrong target throws ClassCastException on the first gesture that casts it.
     */
    public final Object target;

    public ZoomGestureListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private void onTouchStart(MotionEvent event) {
    }

    private void onTouchEnd(MotionEvent event) {
    }


    @Override
    public boolean onDown(MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onDown(event);
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {
        switch (mode) {
            case 0:
                return;
            default:
                super.onShowPress(event);
                return;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (mode) {
            case 0:
                float x = event.getX();
                float y = event.getY();
                trackFragment fragment = (trackFragment) target;
                int index = 0;
                int pos = fragment.viewPager.getCurrentItem();
                Object[] texts = MainApp.adConfig.currentUnit.m_pagelist.get(pos).regions;
                ImageView imageView = (ImageView) fragment.imageViews.get(pos);
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                // map the tap from view coordinates to bitmap coordinates
                x = x * bitmap.getWidth() / imageView.getWidth();
                // Scales by the bitmap-to-view ratio: a tap at x 300 in a 600 px wide view showing
                // a 1200 px bitmap becomes x 600, in the same pixel space as the region bounds.
                y = y * bitmap.getHeight() / imageView.getHeight();
                boolean selected = false;
                if (texts != null) {
                    // find the sentence whose bounding box contains the tap
                    for (index = 0; index < texts.length; index++) {
                        Object[] text = (Object[]) texts[index];
                        // Elements 9 and 10 bound x, and elements 11 and 12 bound y, each widened
                        // by one pixel. With 9 = 100 and 10 = 200, any x above 99 and below 201
                        // matches. The first matching region wins.
                        if (x > ((Integer) text[9]) - 1 && x < ((Integer) text[10]) + 1
                                && y > ((Integer) text[11]) - 1 && y < ((Integer) text[12]) + 1) {
                            selected = true;
                            break;
                        }
                    }
                } else {
                    // With no regions nothing is selected, so the tap does nothing. Without a
                    // match, the loop leaves index at texts.length, but selected stays false, so
                    // index is never used.
                    index = -1;
                }

                if (selected) {
                    // playMode picks the action. Mode 0 selects one sentence and opens the dialog.
                    // Modes 1 and then 2 take two taps that set selectedIndex and then rangeLimit.
                    // Mode 10 selects one sentence with an extra flag. Any other mode resets
                    // playMode to 0.
                    int rPlayMode = fragment.playMode;
                    if (rPlayMode == 0) {
                        fragment.selectedIndex = index;
                        fragment.rangeLimit = index;
                        fragment.drawMarkers(1);
                        new ClickTextDialog(
                                fragment.mainActivity,
                                texts,
                                fragment.selectedIndex,
                                fragment.rangeLimit,
                                false, false, false,
                                fragment.originalSound, fragment.showTextMode, fragment.speed,
                                new TrackCallback(this, 0)
                        ).showDialog();
                    } else if (rPlayMode == 1) {
                        fragment.mainActivity.stopPlayback();
                        // The first of the two taps stores selectedIndex and moves to mode 2
                        // without opening a dialog.
                        fragment.playMode = 2;
                        fragment.selectedIndex = index;
                        fragment.drawMarkers(2);
                    } else if (rPlayMode == 2) {
                        fragment.mainActivity.stopPlayback();
                        fragment.playMode = 3;
                        // The second tap keeps selectedIndex from the first and sets rangeLimit,
                        // so tapping sentence 3 and then sentence 7 passes 3 and 7 to the dialog.
                        fragment.rangeLimit = index;
                        fragment.drawMarkers(3);
                        new ClickTextDialog(
                                fragment.mainActivity,
                                texts,
                                fragment.selectedIndex,
                                fragment.rangeLimit,
                                true, false, false,
                                fragment.originalSound, fragment.showTextMode, fragment.speed,
                                new TrackCallback(this, 1)
                        ).showDialog();
                    } else if (rPlayMode == 10) {
                        fragment.mainActivity.stopPlayback();
                        // If element 14 of the tapped region is above 0, isFree is set; it is
                        // passed as the dialog's seventh argument.
                        boolean isFree = (0 < (int) ((Object[]) texts[index])[14]);
                        fragment.selectedIndex = index;
                        fragment.rangeLimit = index;
                        fragment.drawMarkers(1);
                        new ClickTextDialog(
                                fragment.mainActivity,
                                texts,
                                fragment.selectedIndex,
                                fragment.rangeLimit,
                                false, true, isFree,
                                fragment.originalSound, fragment.showTextMode, fragment.speed,
                                new TrackCallback(this, 2)
                        ).showDialog();
                    } else {
                        // Any playMode other than 0, 1, 2 and 10 (3 included) only resets the mode
                        // to 0; the tapped sentence is not selected.
                        trackFragment.setPlayMode(fragment, 0);
                    }
                }

                return false;
            default:
                return super.onSingleTapUp(event);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (mode) {
            case 0:
                return;
            default:
                super.onLongPress(event);
                return;
        }
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onScroll(event1, event2, distanceX, distanceY);

        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onFling(event1, event2, velocityX, velocityY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
            default:
                ZoomImageView view = (ZoomImageView) target;
                // While isAnimating is true, a double tap starts no new animation but still
                // returns true.
                if (!view.isAnimating) {
                    float x = event.getX();
                    float y = event.getY();
                    float scale = view.getScale();
                    // Below maxScale the animator targets maxScale around the tap point; at or
                    // above it, the animator targets minScale, so repeated double taps toggle
                    // between the two.
                    if (scale < view.maxScale) {
                        //zoom in
                        view.postDelayed(new ZoomAnimator(view, view.maxScale, x, y), 16);
                    } else {
                        //shrink
                        view.postDelayed(new ZoomAnimator(view, view.minScale, x, y), 16);
                    }
                    // Set right after posting and before the 16 ms delay runs, so a second double
                    // tap in that window is ignored.
                    view.isAnimating = true;
                }
                return true;
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
            default:
                return super.onDoubleTapEvent(event);
        }
    }
}
