/*
 * Navigates from the phonetic main screen to the phonetic read destination through the host
 * activity's navController.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticMain;

public final class ReadNavListener implements View.OnClickListener {

    public final PhoneticMain phoneticMain;

    public ReadNavListener(PhoneticMain phoneticMain) {
        this.phoneticMain = phoneticMain;
    }

    @Override
    public void onClick(View v) {
        (phoneticMain.mainActivity.navController).navigate(R.id.id_phoneticread);
    }
}
