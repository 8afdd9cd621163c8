/*
 * Immutable holder for one MaterialButtonToggleGroup reference, with no other state or behavior.
 */
package app.ui.button;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleGroupHolder
{
    public final MaterialButtonToggleGroup toggleGroup;

    public ToggleGroupHolder(MaterialButtonToggleGroup materialbuttontogglegroup)
    {
        toggleGroup = materialbuttontogglegroup;
    }
}
