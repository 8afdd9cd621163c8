/*
 * Handles the previous and next buttons of the follow-reading screen, and both buttons stop
 * playback before they navigate. Previous returns to the pattern main screen. Next advances
 * unitInfo.StudyingIndex and opens the main screen for that pattern, or opens the pattern list
 * after the last one.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.view.View;

import com.renrovel.cztbkt.R;

public final class FollowNavClickListener implements View.OnClickListener {

    public final patternFollow follow;

    public FollowNavClickListener(patternFollow follow) {
        this.follow = follow;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btPre) {
            patternFollow f = this.follow;
            f.mainActivity.stopPlayback();
            f.mainActivity.navController.navigate(R.id.id_patternmain);
        }

        if (v.getId() == R.id.btNxt) {
            patternFollow f = this.follow;
            f.mainActivity.stopPlayback();
            // With 5 patterns, index 4 is the last, so the list opens and the index stays at 4;
            // from index 2 it becomes 3.
            if (f.unitInfo.StudyingIndex == f.unitInfo.m_patternlist.size() - 1) {
                f.mainActivity.navController.navigate(R.id.id_patternlist);
            } else {
                f.unitInfo.StudyingIndex++;
                f.mainActivity.navController.navigate(R.id.id_patternmain);
            }
        }
    }
}
