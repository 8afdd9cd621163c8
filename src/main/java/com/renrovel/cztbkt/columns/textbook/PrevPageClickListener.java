/*
 * Replaces the shown sentences with the section just before them, rebuilding sentenceList from
 * unitInfo.m_textlist and resetting the shields, the selection and the navigation buttons.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import app.model.PracticeConfig;

public final class PrevPageClickListener implements View.OnClickListener {
    public final TextbookMain owner;
    public PrevPageClickListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.sentenceList == null || owner.sentenceList.size() == 0) return;
        // The globalIndex of the first shown item is treated as its position in
        // unitInfo.m_textlist. A value of 0 or less means there is no earlier section.
        int index = ((PracticeConfig) owner.sentenceList.get(0)).globalIndex;
        if (index <= 0) return;
        String title = "";
        owner.stopPlayback();
        int groupId = -1;
        owner.resetShields();
        owner.sentenceList.clear();
        owner.sentenceList.trimToSize();
        // collect the previous group, walking backwards from the current first item
        int i;
        // The first item visited fixes the section number and title, and the loop ends at the
        // first item of another section. Inserting each item at index 0 keeps the original order
        // while walking backwards.
        for (i = index - 1; i >= 0; --i) {
            PracticeConfig config = owner.unitInfo.m_textlist.get(i);
            config.showDetail = owner.showDetail;
            config.textDisplayMode = owner.textDisplayMode;
            if (groupId == -1) {
                title = config.sectionTitle;
                groupId = config.sectionNo;
            }
            if (config.sectionNo != groupId) break;
            owner.sentenceList.add(0, config);
        }
        // After the increment, i is the start of the loaded section. Starting from 5 with items
        // 2–4 in one section, i becomes 2 and the back button stays visible. If items 0–4 share a
        // section, the loop ends at -1 and i becomes 0, which hides the button.
        i++;
        owner.sectionTitleText.setText(title);
        if (i <= 0) {
            owner.prevSectionButton.setVisibility(View.INVISIBLE);
        } else {
            owner.prevSectionButton.setVisibility(View.VISIBLE);
        }
        owner.nextSectionButton.setVisibility(View.VISIBLE);
        // Clearing the selection makes the next play press start from row 0 of the new section.
        owner.currentSentenceIndex = -1;
        owner.selectedPosition = -1;
        owner.currentPlayingView = null;
        owner.sentenceAdapter.notifyDataSetChanged();
    }
}
