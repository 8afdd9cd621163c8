/*
 * Opens and closes the read-along recording panel on the main textbook screen. The clicked view's
 * tag holds a Boolean open flag, which this handler reads and then flips on pronunButton. Opening
 * turns off continuous reading and detail display, clears every sentence's showDetail and redraws
 * the current sentence's score. Closing is refused while pendingCount is above zero; otherwise it
 * reloads preferences and hides the panel.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;

import app.model.PracticeConfig;

public final class LoginClickListener implements View.OnClickListener {
    public final TextbookMain main;

    public LoginClickListener(TextbookMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a Boolean; a null tag makes this unboxing cast throw.
        boolean isRecordOpen = (boolean) view.getTag();
        if (!isRecordOpen) {
            main.pronunButton.setTag(true);
            main.pronunLayout.setVisibility(View.VISIBLE);
            Drawable drawable = main.getResources().getDrawable(R.drawable.ic_bottom_record_recover);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            main.pronunButton.setText("关闭");
            main.continueReading = false;
            main.showDetail = false;

            // 清除评测状态
            for (Object item : main.sentenceList) {
                ((PracticeConfig) item).showDetail = false;
            }
            // The range check keeps an index of -1, or one past the end, from reaching get().
            if (main.currentSentenceIndex >= 0 && main.currentSentenceIndex < main.sentenceList.size()) {
                TextbookMain.showSentenceScore(main, (PracticeConfig) main.sentenceList.get(main.currentSentenceIndex));
            }

            // The refresh is needed so list rows drop the cleared detail state.
            main.sentenceAdapter.notifyDataSetChanged();
        } else {
            // A toast, with no state change, blocks leaving while an assessment is still counted
            // as pending.
            if (main.pendingCount > 0) {
                Toast.makeText(main.mainActivity, "请完成本次语音测评后再退出跟读。", Toast.LENGTH_SHORT).show();
                return;
            }

            main.pronunButton.setTag(false);
            main.loadPreferences();
            main.pronunLayout.setVisibility(View.GONE);
            Drawable drawable = main.getResources().getDrawable(R.drawable.ic_bottom_record);
            main.pronunButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            main.pronunButton.setText("跟读");
        }
    }

}
