package com.renrovel.cztbkt.columns.exercise;

import android.text.TextUtils;
import android.view.View;

/**
 * Click listener for the exerType2 hint button;
 * shows the hint text of the current question and restarts the timer.
 */
public final class HintClickListener implements View.OnClickListener {

    public HintClickListener(exerType2 host) {
        _host = host;
    }

    @Override
    public void onClick(View v) {
        // Acts only while the prompt label is shown. If tips is empty the label stays, so every
        // click increments both counters again.
        if (_host.tipsView.getText().equals("点击提示")) {
            _host.pageIndex++;
            _host.selectedIndex++;
            String tips = _host.currentQuestion.question;
            if (!TextUtils.isEmpty(tips)) {
                // The hint text follows the '^' separator
                tips = tips.substring(tips.indexOf("^") + 1);
                _host.tipsView.setText(tips);
            }
            _host.timer.cancel();
            _host.timer.start();
        }
    }

    public final exerType2 _host;
}
