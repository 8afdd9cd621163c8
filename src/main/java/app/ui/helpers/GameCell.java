/*
 * Cell state kept in a TextView's tag; ResetBoardListener treats state 2 and above as filled.
 */
package app.ui.helpers;

import android.widget.TextView;

public final class GameCell {
    public String  text       = "";
    public int     state      = 0;
    public TextView pairedCell = null;
}
