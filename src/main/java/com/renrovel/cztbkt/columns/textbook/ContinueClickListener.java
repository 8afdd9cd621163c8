/*
 * Receives result and progress callbacks for the textbook screen and writes them into the shared
 * TextbookMain state. onResult stores a sentence's score and stars, shows them as text and as a
 * row of five shield images, and refreshes the record controls when hideDetail is already set.
 * onMessage counts loaded items into a progress bar; once the count reaches the total, it
 * refreshes the list and posts a delayed follow-up task. Results are dropped once owner.stopped is
 * true.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.TaskCallback;

import app.model.PracticeConfig;
import runner.DispatchRunnable;

import java.io.File;

public final class ContinueClickListener implements TaskCallback, ProgressListener {
    public final TextbookMain owner;
    public ContinueClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(Integer... integers) {

    }

    @Override
    public void onResult(int resultCode, String points, int stars, String detail, String extra) {
        // Callbacks that arrive after the screen has stopped are ignored, so no view or list item
        // is touched.
        if (owner.stopped) return;
        if (resultCode == 0) {
            // The score is saved only when currentSentenceIndex points into sentenceList. A value
            // of -1, as set when a section is loaded, skips the save but still shows the score.
            if ((owner.currentSentenceIndex >= 0) && (owner.currentSentenceIndex < owner.sentenceList.size())) {
                PracticeConfig config = (PracticeConfig) owner.sentenceList.get(owner.currentSentenceIndex);
                config.starCount = stars;
                config.scoreValue = points;
                config.scoreComment = detail;
            }

            String res = "得分：".concat(points);
            res += " " + detail;
            owner.scoreText.setText(res);
            owner.scoreProgress.setVisibility(View.INVISIBLE);

            // one shield per star earned
            if (stars >= 1)
                owner.shield1Image.setImageResource(R.drawable.ic_shield_full_d);
            else
                owner.shield1Image.setImageResource(R.drawable.ic_shield_full_u);
            if (stars >= 2)
                owner.shield2Image.setImageResource(R.drawable.ic_shield_full_d);
            else
                owner.shield2Image.setImageResource(R.drawable.ic_shield_full_u);
            if (stars >= 3)
                owner.shield3Image.setImageResource(R.drawable.ic_shield_full_d);
            else
                owner.shield3Image.setImageResource(R.drawable.ic_shield_full_u);
            if (stars >= 4)
                owner.shield4Image.setImageResource(R.drawable.ic_shield_full_d);
            else
                owner.shield4Image.setImageResource(R.drawable.ic_shield_full_u);
            if (stars >= 5)
                owner.shield5Image.setImageResource(R.drawable.ic_shield_full_d);
            else
                owner.shield5Image.setImageResource(R.drawable.ic_shield_full_u);
            // At this point stars = 3 has given shields one to three the _d image and shields four
            // and five the _u image. A value of 0 or less leaves all five at _u, and 5 or more
            // fills all five.
            owner.shieldLayout.setVisibility(View.VISIBLE);
        } else {
            // Any non-zero resultCode hides the shield row and leaves the stored score fields of
            // the item unchanged.
            owner.shieldLayout.setVisibility(View.INVISIBLE);
        }
        // Together with hideDetail, this forms a two-flag handshake with PlayClickListener's stop
        // while pendingCount is 3. Whichever of the two arrives second finds the other flag
        // already set and performs the record-control refresh.
        owner.sectionIndex = true;
        if (owner.hideDetail) {
            owner.recordImage.setImageLevel(1);
            // This is the path of the user's recording for the selected row, for example
            // audioBaseDir + "42_7.wav" for user 42 at position 7. The replay image is set to
            // level 1 only if that file exists, is a regular file and is non-empty.
            String audioPath = owner.audioBaseDir + MainApp.settings.userId + "_" + owner.selectedPosition + ".wav";
            File file = new File(audioPath);
            if (file.exists() && file.isFile() && (file.length() > 0))
                owner.playRecordImage.setImageLevel(1);
            else
                owner.playRecordImage.setImageLevel(0);
            // Setting pendingCount back to 0 re-enables TrackClickListener and the permission
            // request in RecordClickListener, since both act only at 0.
            owner.pendingCount = 0;
        }
    }

    @Override
    public void onMessage(String message) {
       // The pre-increment makes the bar show the count including this message, so the third
       // message sets the progress to 3.
       owner.loadingProgress.setProgress(++owner.loadedCount);
       if (owner.loadedCount >= owner.totalCount) {
           owner.sentenceAdapter.notifyDataSetChanged();
           // The task is posted to the list view and runs 200 ms later. Because the test is >=,
           // every further message past totalCount posts another task.
           owner.sentenceListView.postDelayed(new DispatchRunnable(25, this), 200);
       }
    }
}
