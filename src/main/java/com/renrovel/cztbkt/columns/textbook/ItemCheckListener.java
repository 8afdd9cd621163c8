/*
 * Toggles the expanded detail of one sentence row on click, then asks the adapter to rebind so the
 * row redraws.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.view.View;

import app.model.PracticeConfig;

public final class ItemCheckListener implements View.OnClickListener {
    public final TextbookMain owner;
    public ItemCheckListener(TextbookMain owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row's Integer index into sentenceList.
        int tag = (Integer) v.getTag();
        ((PracticeConfig) owner.sentenceList.get(tag)).showDetail = !((PracticeConfig) owner.sentenceList.get(tag)).showDetail;
        owner.sentenceAdapter.notifyDataSetChanged();
    }
}
