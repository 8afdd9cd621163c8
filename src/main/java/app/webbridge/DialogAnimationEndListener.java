/*
 * Listens for the end of an animation. When it ends, it first calls a method on the host and then
 * sets a boolean field on the dialog to false.
 */
package app.webbridge;

import android.view.animation.Animation;

import com.alipay.sdk.m.c0.d;
import com.alipay.sdk.m.c0.e;
import com.renrovel.cztbkt.columns.video.AnimationEndAdapter;

public final class DialogAnimationEndListener extends AnimationEndAdapter {
    public final e host;
    public final d dialog;

    public DialogAnimationEndListener(d dialog, e host) {
        super(2);
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        host.Ii丨11LL1();
        dialog.O8OooO0〇o = false;
    }
}
