/*
 * Clickable span on the login screen's text: a tap finishes the owning WXEntryActivity, and the
 * span is drawn blue and underlined.
 */
package com.renrovel.cztbkt.wxapi;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ReturnClickSpan extends ClickableSpan{

    public final WXEntryActivity activity;

    public ReturnClickSpan(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Calling super first keeps the base link styling, and the color and underline are then
        // set on top of it.
        super.updateDrawState(ds);
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
