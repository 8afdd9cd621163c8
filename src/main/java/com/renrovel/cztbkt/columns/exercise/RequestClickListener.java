package com.renrovel.cztbkt.columns.exercise;

import android.view.View;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

/**
 * Listener for exerType5's request button; marks the app busy and sends the request for the unit.
 */
public final class RequestClickListener implements View.OnClickListener {

    public RequestClickListener(exerType5 host, int requestId) {
        _host = host;
        _requestId = requestId;
    }

    @Override
    public void onClick(View v) {
        // A requestId of zero or below makes the click a no-op. The busy flag is set before the
        // task is built and kept on the host.
        if (_requestId > 0) {
            MainApp.adConfig.needReload = true;
            _host.requestTag = new ApiRequestTask(_host.mainActivity).addExercise(
                String.valueOf(132), String.valueOf(_requestId), String.valueOf(_host.unitInfo._id));
        }
    }

    public final exerType5 _host;
    public final int _requestId;
}
