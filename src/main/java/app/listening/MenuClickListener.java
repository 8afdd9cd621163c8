/*
 * A plain holder with no behaviour. answer, selectedKey and keyViews start empty, so an unanswered
 * question reads as no choice without null checks.
 */
package app.listening;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * The answer state of one sub question of the listening page, kept as the tag of the row that holds
 * its options (or its input): the input view of a typed answer, the key, the option picked ("A",
 * "B", ...), the option views in order (tags 0, 1, ...) and the line that shows the key.
 */
public final class MenuClickListener {
    public TextView input;
    public String answer = "";
    public String selectedKey = "";
    public ArrayList keyViews = new ArrayList();
    public TextView keyText;
}
