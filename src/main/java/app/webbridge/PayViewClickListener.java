/*
 * Handles clicks on two of the host's views, and only when the host's BridgeHost field is set. It
 * disables the tapped view, posts a TaskRunnable with code 12 after 256 ms, and then calls one of
 * two methods on that field cast to d.
 */
package app.webbridge;

import android.view.View;

import com.alipay.sdk.m.c0.d;
import com.alipay.sdk.m.c0.e;
import com.renrovel.cztbkt.columns.video.TaskRunnable;

public final class PayViewClickListener implements View.OnClickListener {
    public final e host;

    public PayViewClickListener(e host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        BridgeHost bridgeHost = host.l丨IiiI丨1;
        if (bridgeHost == null)
            return;

        view.setEnabled(false);
        e.OO0oo80o0.postDelayed(new TaskRunnable(12, view), 256L);

        e host = this.host;
        if (view == host.LLIL1l) {
            d container = (d) bridgeHost;
            // The first view's call runs while holding the container's lock; the second view's
            // call does not.
            synchronized (container) {
                container.l丨IiiI丨1();
            }
            return;
        }

        if (view == host.ll1i1) {
            ((d) bridgeHost).摢咴习讒蕉莴(host);
        }
    }
}
