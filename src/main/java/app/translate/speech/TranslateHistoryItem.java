/*
 * Mutable record for one translation history row. Its fields are filled in by the click and task
 * callbacks that add rows to GameState.historyItems.
 */
package app.translate.speech;

import android.graphics.Bitmap;

public final class TranslateHistoryItem
{

    /**
     * Only kinds 0 and 3 can be copied with a long press.
     */
    public int contentKind;
    public int durationMs;
    public String text;
    /**
     * For kind 3 rows made by TranslateTaskCallback, this holds a file path.
     */
    public String translation;
    public int type;
    public Bitmap image;
    public boolean visible;

    public TranslateHistoryItem()
    {
        type = 0;
        contentKind = 0;
        durationMs = 0;
        text = "";
        translation = "";
        image = null;
        visible = true;
    }
}
