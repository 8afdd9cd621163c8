/*
 * Plays the click sound, then navigates to the home destination. It skips navigation when the page
 * state's image tag already reads HOME, so home is not pushed twice.
 */
package app.main;

import android.view.View;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.speech.utilitis.BaseActivity;

public final class HomeNavClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public HomeNavClickListener(MainActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(View view) {
        BaseActivity ac = activity;
        ac.playClickSound();
        if (!ac.pageState.imageTag.equals("HOME")) {
            ac.navController.navigate(R.id.id_home);
        }
    }
}
