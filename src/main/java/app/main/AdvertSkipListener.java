/*
 * Listens to the skip button and sets isResuming, so the countdown task's next run stops counting
 * and finishes.
 */
package app.main;

import android.view.View;

import com.renrovel.cztbkt.Advert;

public final class AdvertSkipListener implements View.OnClickListener {
    public final Advert advert;

    public AdvertSkipListener(Advert ac) {
        advert = ac;
    }

    @Override
    public void onClick(View view) {
        advert.isResuming = true;
    }
}
