/*
 * Copies the text of a translation history row to the system clipboard on long press, then shows a
 * short toast. The entry kind is read from the shared GameState.historyItems list at the pressed
 * position. The text is read from the label in the row's view holder. The host fragment's activity
 * supplies the clipboard service and the toast context.
 */
package app.translate.speech;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.ImageFragment;

import state.GameState;

public final class HistoryLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    public HistoryLongClickListener(TranslateFragment translatefragment)
    {
        fragment = translatefragment;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // Only kinds 0 and 3 can be copied. Returning false leaves the long press unconsumed for
        // other rows. The position is assumed to index GameState.historyItems directly.
        if ((((TranslateHistoryItem)GameState.historyItems.get(i)).contentKind != 0) && (((TranslateHistoryItem)GameState.historyItems.get(i)).contentKind != 3))
        {
            return false;
        } else
        {
            // Assumes the row view's tag is a RowViewHolder. Any other tag throws
            // ClassCastException.
            RowViewHolder holder = (RowViewHolder)view.getTag();
            ImageFragment baseFragment = fragment;
            ClipboardManager clipboardmanager = (ClipboardManager)baseFragment.mainActivity.getSystemService("clipboard");
            // If the clipboard service is unavailable, nothing is copied. The toast still shows
            // and the press is still consumed.
            if (clipboardmanager != null)
            {
                // Plain text only: the clip has no label and no HTML part.
                ClipData clipdata = ClipData.newHtmlText(null, holder.label.getText().toString(), null);
                clipboardmanager.setPrimaryClip(clipdata);
            }
            Toast.makeText(baseFragment.mainActivity, "\u6587\u672c\u5df2\u590d\u5236\u3002", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    public final TranslateFragment fragment;
}
