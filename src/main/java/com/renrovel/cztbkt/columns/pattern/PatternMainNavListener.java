/*
 * Routes patternMain's previous and next buttons by changing the unit's StudyingIndex and
 * navigating to the pattern screen again, so the new patternMain reads the changed index. Previous
 * does nothing on the first pattern.
 */
package com.renrovel.cztbkt.columns.pattern;

import android.text.TextUtils;
import android.view.View;

import com.renrovel.cztbkt.R;

// Handles the previous/next buttons of patternMain.
public final class PatternMainNavListener implements View.OnClickListener {
    public final patternMain host;

    public PatternMainNavListener(patternMain host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btPre) {
            if (host.unitInfo.StudyingIndex > 0) {
                host.mainActivity.playClickSound();
                host.unitInfo.StudyingIndex--;
                host.mainActivity.navController.navigate(R.id.id_patternmain);
            }
        }
        if (v.getId() == R.id.btNxt) {
            host.mainActivity.playClickSound();
            // A pattern with both video fields opens the follow-along screen without moving the
            // index; otherwise the last pattern goes back to the list and any other advances by
            // one.
            if (!TextUtils.isEmpty(host.currentPattern.videoFile) && !TextUtils.isEmpty(host.currentPattern.videoUrl)) {
                host.mainActivity.navController.navigate(R.id.id_patternfollow);
            } else if (host.unitInfo.StudyingIndex == host.unitInfo.m_patternlist.size() - 1) {
                host.mainActivity.navController.navigate(R.id.id_patternlist);
            } else {
                host.unitInfo.StudyingIndex++;
                host.mainActivity.navController.navigate(R.id.id_patternmain);
            }
        }
    }
}
