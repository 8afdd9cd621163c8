/*
 * InfoDialog answer handler for the exit prompt: result 1 ends the app through MainApp.exitApp,
 * and any other answer leaves everything as it was.
 */
package callback;

import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.InfoDialogListener;

/**
 * The exit confirmation's answer: OK closes every screen and ends the app.
 */
public final class ExitListener implements InfoDialogListener {
    public final int mode;

    public ExitListener(int mode) {
        this.mode = mode;
    }

    /**
     * The decision rests on result alone; neither the mode argument nor the stored mode changes
     * what happens.
     */
    @Override
    public void onResult(int result, int mode) {
        if (result == 1) MainApp.exitApp();
    }
}
