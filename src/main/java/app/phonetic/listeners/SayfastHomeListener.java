/*
 * Navigates from the sayfast screen back to the phonetic home destination through the host
 * activity's navController.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticSayfast;

public final class SayfastHomeListener implements View.OnClickListener {

    public final PhoneticSayfast phoneticSayfast;

    public SayfastHomeListener(PhoneticSayfast phoneticSayfast) {
        this.phoneticSayfast = phoneticSayfast;
    }

    @Override
    public void onClick(View v) {
        (phoneticSayfast.mainActivity.navController).navigate(R.id.id_phonetichome);
    }
}
