package ui;

import android.util.TypedValue;
import android.view.View;

import com.renrovel.cztbkt.MainActivity;

/**
 * Runs once the app bar is laid out: the two title lines share the bar's height, and neither line
 * grows above maxSp.
 */
public final class ViewPostTask implements Runnable {
    public final MainActivity activity;
    public final View bar;
    public final int maxSp;

    public ViewPostTask(MainActivity activity, View bar, int maxSp) {
        this.activity = activity;
        this.bar = bar;
        this.maxSp = maxSp;
    }

    @Override
    public void run() {
        if (activity.titleView == null || activity.subTitleView == null) return;
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        float sp = Math.min(maxSp, bar.getHeight() / density / 3);
        if (sp <= 0) return;
        activity.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        activity.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp * 0.7f);
    }
}
