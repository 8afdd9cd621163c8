/*
 * Clicking the attached view empties the host fragment's search input, then hides its clear button
 * and split view.
 */
package com.renrovel.cztbkt.columns.video;

import android.view.View;

public final class ClearSearchClickListener implements View.OnClickListener {
    public final findVideo host;

    public ClearSearchClickListener(findVideo fragment) {
        this.host = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        findVideo fragment = this.host;
        // Emptying the text does not hide the clear button or the split view, so both are hidden
        // here.
        fragment.inputEdit.setText("");
        fragment.clearButton.setVisibility(View.GONE);
        fragment.splitView.setVisibility(View.GONE);
    }
}
