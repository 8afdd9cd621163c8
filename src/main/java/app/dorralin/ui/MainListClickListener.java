/*
 * Click handler that ignores the clicked view and navigates the hbMain's activity to the
 * R.id.id_huibenwordlist destination.
 */
package app.dorralin.ui;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.dorralin.hbMain;

public final class MainListClickListener implements View.OnClickListener {
    public MainListClickListener(hbMain target){ this.target = target; }

    public final hbMain target;

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.target.mainActivity.navController.navigate(R.id.id_huibenwordlist);
    }
}
