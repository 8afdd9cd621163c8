/*
 * On click, opens a ClickTextDialog over every region of the page currently shown in the track
 * fragment's pager, after stopping playback and switching the play mode to 4.
 */
package com.renrovel.cztbkt.columns.diandu;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;

public final class PlayClickListener3 implements View.OnClickListener {
    public final trackFragment fragment;

    public PlayClickListener3(trackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Object[] texts = MainApp.adConfig.currentUnit.m_pagelist.get(fragment.viewPager.getCurrentItem()).regions;
        // A page with null or zero regions does nothing, so playback and play mode stay unchanged;
        // with 5 regions the dialog gets indices 0 to 4.
        if (texts != null && texts.length > 0) {
            fragment.mainActivity.stopPlayback();
            trackFragment.setPlayMode(fragment, 4);
            new ClickTextDialog(fragment.mainActivity, texts, 0, texts.length - 1, true, false,
                    false, fragment.originalSound, fragment.showTextMode, fragment.speed,
                    new CallbackHolder.CallbackAction(19, PlayClickListener3.this)).showDialog();
        }
    }
}
