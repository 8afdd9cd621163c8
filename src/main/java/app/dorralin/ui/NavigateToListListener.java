/*
 * Click handler that stops the activity's playback and then navigates to the word list from the
 * given hbGameLink; unlike the dialog listeners, it has no showing check and acts on every click.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbGameLink;
import com.renrovel.speech.utilitis.ImageFragment;

public final class NavigateToListListener implements View.OnClickListener {
    public NavigateToListListener(hbGameLink target){ this.target = target; }

    public final hbGameLink target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        final ImageFragment imageFragment = target;
        imageFragment.mainActivity.stopPlayback();
        imageFragment.mainActivity.navController.navigate(R.id.id_huibenwordlist);
    }
}
