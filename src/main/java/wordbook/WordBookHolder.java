/*
 * Plain holder of the five views of one word book row, filled once and read back whenever the row
 * is reused.
 */
package wordbook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one word book row: play icon, word, meaning, star row and picture.
 */
public final class WordBookHolder {
    public ImageView playView;
    public TextView wordView;
    public TextView wordCnView;
    public LinearLayout starLayout;
    public ImageView imageView;
}
