/*
 * When run, shrinks the text of one of goBuy's three payment buttons to fit, choosing the button
 * by index.
 */
package com.renrovel.bookshop.columns;

import com.renrovel.speech.utilitis.AppUtils;

public final class PostButtonRunnable implements Runnable {

    public final goBuy buy;

    public final int index;

    public PostButtonRunnable(goBuy instance, int buttonIndex) {
        index = buttonIndex;
        buy = instance;
    }

    @Override
    public final void run() {
        // 0 picks the WeChat button, 1 the Alipay button, and any other value the scan-code
        // button.
        switch (index) {
            case 0:
                AppUtils.shrinkTextToFit(buy.wxBuyButton);
                break;
            case 1:
                AppUtils.shrinkTextToFit(buy.aliBuyButton);
                break;
            default:
                AppUtils.shrinkTextToFit(buy.codePayButton);
                break;
        }
    }
}
