/*
 * Accepts list item clicks and ignores them, since the callback body is empty.
 */
package com.renrovel.bookshop.columns;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
