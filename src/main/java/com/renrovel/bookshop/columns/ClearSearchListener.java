/*
 * Clicking the clear control empties the Dictionary search input and hides both the clear button
 * and the split view, leaving only the blank field.
 */
package com.renrovel.bookshop.columns;

import android.view.View;

public final class ClearSearchListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public ClearSearchListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        Dictionary d = dictionary;
        d.inputEdit.setText("");
        d.clearButton.setVisibility(View.GONE);
        d.splitView.setVisibility(View.GONE);
    }
}
