/*
 * Clickable text span that closes the Alifind activity when tapped and draws its text blue and
 * underlined.
 */
package app.alipay;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renrovel.cztbkt.aliapi.Alifind;

/**
 * 可点击的 Span，点击后关闭当前 Activity，显示为蓝色带下划线的文字。
 */
public final class FinishSpan extends ClickableSpan {
    public final Alifind activity;

    public FinishSpan(Alifind activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.finish();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The superclass applies the default link styling first, so the color and underline set
        // after it override that default.
        super.updateDrawState(ds);
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
