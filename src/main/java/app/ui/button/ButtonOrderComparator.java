/*
 * Orders the buttons of a toggle group. Unchecked buttons come before checked ones, then unpressed
 * before pressed, and ties are broken by each button's child index in the group.
 */
package app.ui.button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator
{
    public final MaterialButtonToggleGroup toggleGroup;

    public ButtonOrderComparator(MaterialButtonToggleGroup materialbuttontogglegroup)
    {
        toggleGroup = materialbuttontogglegroup;
    }

    public final int compare(Object obj, Object obj1)
    {
        obj = (MaterialButton)obj;
        obj1 = (MaterialButton)obj1;
        // Boolean ordering puts false before true, so unchecked buttons sort
        // first. Arguments that are not MaterialButton throw ClassCastException.
        int i = Boolean.valueOf(((MaterialButton) (obj)).isChecked()).compareTo(Boolean.valueOf(((MaterialButton) (obj1)).isChecked()));
        if (i != 0)
        {
            return i;
        }
        i = Boolean.valueOf(((MaterialButton) (obj)).isPressed()).compareTo(Boolean.valueOf(((com.google.android.material.button.MaterialButton) (obj1)).isPressed()));
        if (i != 0)
        {
            return i;
        } else
        {
            // For example, two checked, unpressed buttons at indices 3 and 1 give a positive
            // result, so index 1 sorts first. A button outside the group has index -1 and sorts
            // before the group's children.
            return Integer.valueOf(toggleGroup.indexOfChild(((android.view.View) (obj)))).compareTo(Integer.valueOf(toggleGroup.indexOfChild(((android.view.View) (obj1)))));
        }
    }

}
