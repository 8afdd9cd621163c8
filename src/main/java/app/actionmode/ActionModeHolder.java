/*
 * A SupportActionModeWrapper subclass that also keeps the mode it wraps in a public field, fixed
 * at construction.
 */
package app.actionmode;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * Framework ActionMode wrapping a support ActionMode; type is the wrapped mode, so a callback can
 * find the wrapper it made for that mode again.
 */
public final class ActionModeHolder extends SupportActionModeWrapper {
    public final ActionMode type;

    public ActionModeHolder(Context context, ActionMode type) {
        super(context, type);
        this.type = type;
    }
}
