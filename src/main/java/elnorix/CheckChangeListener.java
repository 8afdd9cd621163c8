/*
 * Reacts to a radio group selection on one of two screens, chosen by mode. With mode 0 it shows or
 * hides a hint view on the login dialog. With any other mode it switches the listening screen
 * between practice and exam and rewrites the tip text to match.
 */
package elnorix;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.listening.listeningStart;

public final class CheckChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;
    public final Object target;

    public CheckChangeListener(int tp, Object tar) {
        this.mode = tp;
        this.target = tar;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The target is cast according to mode, so the constructor arguments must match: mode 0
        // needs a LoginDialog whose tag is a TextView, and any other mode needs a listeningStart.
        switch (mode) {
            case 0:
                LoginDialog dialog = (LoginDialog)target;
                if (checkedId == R.id.rbWX) {
                    ((TextView)(dialog.tag)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView)(dialog.tag)).setVisibility(View.INVISIBLE);
                }
                return;
            default:
                listeningStart start = (listeningStart)target;
                TextView tv = start.rootView.findViewById(R.id.tvTips);
                if (checkedId == R.id.rbExer) {
                    start.examMode = false;
                    tv.setText("练习模式：已确认的题可以反复修改。");
                } else {
                    start.examMode = true;
                    tv.setText("考试模式：已确认的题可返回查看，但不能再修改。");
                }
        }
    }
}
