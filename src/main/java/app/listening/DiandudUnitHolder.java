/*
 * Holds one WordListAdapter row's container, icon and English and Chinese text views so the row
 * can be bound without looking views up again.
 */
package app.listening;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of WordListAdapter (diandu2UnitView); no logic.
 */
public final class DiandudUnitHolder {
    public LinearLayout container;
    public ImageView iconView;
    public TextView englishText;
    public TextView chineseText;
}
