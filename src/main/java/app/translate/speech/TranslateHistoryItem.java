package app.translate.speech;

import android.graphics.Bitmap;

public final class TranslateHistoryItem
{

    public int kind;
    public int sourceLanguage;
    public String text;
    public String translation;
    public int type;
    public Bitmap image;
    public boolean visible;

    /**
     * Strings start empty rather than null, and new items are visible.
     */
    public TranslateHistoryItem()
    {
        type = 0;
        kind = 0;
        sourceLanguage = 0;
        text = "";
        translation = "";
        image = null;
        visible = true;
    }
}
