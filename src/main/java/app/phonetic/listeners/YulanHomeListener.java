/*
 * Navigates from the yulan screen back to the phonetic home destination through the host
 * activity's navController.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticYulan;

public final class YulanHomeListener implements View.OnClickListener {

    public final PhoneticYulan phoneticYulan;

    public YulanHomeListener(PhoneticYulan phoneticYulan) {
        this.phoneticYulan = phoneticYulan;
    }

    @Override
    public void onClick(View v) {
        (phoneticYulan.mainActivity.navController).navigate(R.id.id_phonetichome);
    }
}
