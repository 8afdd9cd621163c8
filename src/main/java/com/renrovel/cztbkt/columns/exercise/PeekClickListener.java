/*
 * Reveals a hint, but only while the tips text still shows the peek prompt. The prompt is replaced
 * by the tapped view's tag string, so later taps do nothing. An existing hint timer is cancelled
 * and started again.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

public final class PeekClickListener implements View.OnClickListener {
    public final exerType11 host;

    public PeekClickListener(exerType11 exerType11) {
        this.host = exerType11;
    }

    @Override
    public void onClick(View view) {
        exerType11 type = this.host;
        if (type.tipsText.getText().equals("点击偷看")) {
            String tag = (String)view.getTag();
            type.tipsText.setText(tag);
            if(type.hintTimer != null){
                type.hintTimer.cancel();
                type.hintTimer.start();
            }
        }
    }
}
