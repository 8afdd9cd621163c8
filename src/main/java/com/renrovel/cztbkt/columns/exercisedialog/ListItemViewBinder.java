/*
 * Binds SimpleAdapter row data to views, with the rule chosen by the mode given at construction.
 * In most modes, String data on a TextView sets its text and Integer data on a RelativeLayout
 * styles the row. Mode 1 simply hides both the lock icon and the free label. Modes 0, 2, 3, 5 and
 * any unlisted mode treat 0 as locked and any other value as unlocked, showing the free label only
 * below 100. Mode 4 styles RelativeLayouts only. Returning true tells SimpleAdapter the view is
 * bound; false lets it bind the view itself.
 */
package com.renrovel.cztbkt.columns.exercisedialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class ListItemViewBinder implements SimpleAdapter.ViewBinder {
    /**
     * Selects the branch in setViewValue: 1 to 5 have their own cases, and every other value, 0
     * included, takes the default body.
     */
    public final int mode;

    public ListItemViewBinder(int dialog) {
        this.mode = dialog;
    }

    @Override
    public final boolean setViewValue(View view, Object data, String textRepresentation) {
        // The default body sits before cases 2 and 3, but no fallthrough happens: every body
        // returns on each path except case 4, which ends in break.
        switch (mode) {
            case 1: {
                if (view instanceof TextView && data instanceof String) {
                    ((TextView) view).setText((String) data);
                    return true;
                } else if (view instanceof RelativeLayout && data instanceof Integer) {
                    // Mode 1 ignores the Integer's value and leaves the background unchanged.
                    RelativeLayout layout = (RelativeLayout) view;
                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    lockIcon.setVisibility(View.GONE);
                    freeLabel.setVisibility(View.GONE);

                    return true;
                } else {
                    return false;
                }
            }
            // Unlisted modes such as -1 or 7 land here together with 0.
            case 0:
            default: {
                if (view instanceof TextView && data instanceof String) {
                    ((TextView) view).setText((String) data);
                    return true;
                } else if (view instanceof RelativeLayout && data instanceof Integer) {
                    RelativeLayout layout = (RelativeLayout) view;
                    int value = (Integer) data;
                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    // Example: 0 gives the dark background with the lock icon. 50 gives the light
                    // background with the free label. 100 or 250 gives the light background with
                    // neither marker. Negative values also count as below 100 and show the label.
                    if (value == 0) {
                        // Colors come from the resources of the application-wide MainApp.instance,
                        // not from the view's own context.
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimaryDark));
                        lockIcon.setVisibility(View.VISIBLE);
                        freeLabel.setVisibility(View.GONE);
                    } else {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimary));
                        lockIcon.setVisibility(View.GONE);
                        if (value < 100) {
                            freeLabel.setVisibility(View.VISIBLE);
                        } else {
                            freeLabel.setVisibility(View.GONE);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
            // Mode 2 applies exactly the same rules as the default body.
            case 2: {
                if (view instanceof TextView && data instanceof String) {
                    ((TextView) view).setText((String) data);
                    return true;
                } else if (view instanceof RelativeLayout && data instanceof Integer) {
                    RelativeLayout layout = (RelativeLayout) view;
                    int value = (Integer) data;
                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    if (value == 0) {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimaryDark));
                        lockIcon.setVisibility(View.VISIBLE);
                        freeLabel.setVisibility(View.GONE);
                    } else {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimary));
                        lockIcon.setVisibility(View.GONE);
                        if (value < 100) {
                            freeLabel.setVisibility(View.VISIBLE);
                        } else {
                            freeLabel.setVisibility(View.GONE);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
            // Mode 3 applies exactly the same rules as the default body.
            case 3: {
                if (view instanceof TextView && data instanceof String) {
                    ((TextView) view).setText((String) data);
                    return true;
                } else if (view instanceof RelativeLayout && data instanceof Integer) {
                    RelativeLayout layout = (RelativeLayout) view;
                    int value = (Integer) data;
                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    if (value == 0) {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimaryDark));
                        lockIcon.setVisibility(View.VISIBLE);
                        freeLabel.setVisibility(View.GONE);
                    } else {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimary));
                        lockIcon.setVisibility(View.GONE);
                        if (value < 100) {
                            freeLabel.setVisibility(View.VISIBLE);
                        } else {
                            freeLabel.setVisibility(View.GONE);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
            // Mode 4 binds only RelativeLayout rows and accepts the value as an Integer, a numeric
            // String or a Double. TextViews are not handled here, so they reach the final return
            // false and SimpleAdapter binds them itself.
            case 4: {
                if (view instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    int value;
                    if (data instanceof Integer) {
                        value = (Integer) data;
                    } else if (data instanceof String) {
                        try {
                            // A String that is not a whole number, such as "12.5" or "abc", throws
                            // and is treated as 0, which means locked.
                            value = Integer.parseInt((String) data);
                        } catch (NumberFormatException e) {
                            value = 0;
                        }
                    } else if (data instanceof Double) {
                        // intValue truncates toward zero: 99.9 becomes 99 and still shows the free
                        // label, while 0.5 becomes 0 and counts as locked.
                        value = ((Double) data).intValue();
                    } else {
                        // Null or any other type also counts as locked.
                        value = 0;
                    }

                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    if (value == 0) {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimaryDark));
                        lockIcon.setVisibility(View.VISIBLE);
                        freeLabel.setVisibility(View.GONE);
                    } else {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimary));
                        lockIcon.setVisibility(View.GONE);
                        if (value < 100) {
                            freeLabel.setVisibility(View.VISIBLE);
                        } else {
                            freeLabel.setVisibility(View.GONE);
                        }
                    }

                    return true;
                }
                // Reached only when mode 4 receives a view that is not a RelativeLayout.
                break;
            }
            case 5: {
                if (view instanceof TextView && data instanceof String) {
                    ((TextView) view).setText((String) data);
                    return true;
                } else if (view instanceof RelativeLayout && data instanceof Integer) {
                    RelativeLayout layout = (RelativeLayout) view;
                    int value = (Integer) data;
                    ImageView lockIcon = layout.findViewById(R.id.ivLock);
                    TextView freeLabel = layout.findViewById(R.id.tvFree);
                    if (value == 0) {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimaryDark));
                        lockIcon.setVisibility(View.VISIBLE);
                        freeLabel.setVisibility(View.GONE);
                    } else {
                        layout.setBackgroundColor(MainApp.instance.getResources().getColor(R.color.colorPrimary));
                        lockIcon.setVisibility(View.GONE);
                        if (value < 100) {
                            freeLabel.setVisibility(View.VISIBLE);
                        } else {
                            freeLabel.setVisibility(View.GONE);
                        }
                    }

                    return true;
                } else {
                    return false;
                }
            }
        }

        // Only mode 4 with a non-RelativeLayout view reaches this line; every other path returns
        // inside the switch.
        return false;
    }
}
