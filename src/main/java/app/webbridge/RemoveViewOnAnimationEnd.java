/*
 * When the animation ends, removes the view from the container and passes the stored key to a
 * method on one of the container's fields. It then sets a boolean field on the container to false.
 * The view is removed before the key is passed on.
 */
package app.webbridge;

import android.view.animation.Animation;

import com.alipay.sdk.m.c0.d;
import com.alipay.sdk.m.c0.e;
import com.renrovel.cztbkt.columns.video.AnimationEndAdapter;

public final class RemoveViewOnAnimationEnd extends AnimationEndAdapter {
    public final d container;
    public final e view;
    public final String callbackKey;

    public RemoveViewOnAnimationEnd(d container, e view, String callbackKey) {
        super(2);
        this.container = container;
        this.view = view;
        this.callbackKey = callbackKey;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        e child = view;
        d parent = container;
        parent.removeView(child);
        parent.粛瀊籄蒈.LLIL1l(callbackKey);
        parent.O8OooO0〇o = false;
    }
}
