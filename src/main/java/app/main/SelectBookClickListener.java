/*
 * Opens the book-selection screen when the title is tapped, but only while the title still shows
 * the current book name from MainApp.adConfig. It plays a click sound first and skips navigation
 * when grade is -1.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

public final class SelectBookClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SelectBookClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TextView text = activity.titleView;
        if (!text.getText().toString().equals(MainApp.adConfig.bookName)){
            return;
        }

        MainActivity activity = this.activity;
        activity.playClickSound();
        if(MainApp.adConfig.grade!=-1)
            activity.navController.navigate(R.id.id_selectBook);
    }
}
