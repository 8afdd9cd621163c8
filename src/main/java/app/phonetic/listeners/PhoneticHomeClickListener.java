/*
 * Handles every click on the phonetic home screen, branching on the clicked view's id. The
 * yuanyin_bt and fuyin_bt buttons switch which of two layouts is visible and which button is
 * highlighted. jieshao_bt sends a single fixed request. Any other view is a symbol whose tag names
 * a word: the word is fetched and logged to preferences, or a dialog is shown instead when the
 * item is locked.
 */
package app.phonetic.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.main.BeforeMainDialog;
import app.util.PayUtils;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.phonetic.PhoneticHome;
import com.renrovel.speech.utilitis.ApiRequestTask;

public final class PhoneticHomeClickListener implements View.OnClickListener {
    public final PhoneticHome home;

    public PhoneticHomeClickListener(PhoneticHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any view other than the three buttons counts as a symbol view. Its tag must be a String
        // containing "_": a tag "a_b_c" gives word "b", and a tag with no "_" throws.
        if (id != R.id.yuanyin_bt && view.getId() != R.id.fuyin_bt && view.getId() != R.id.jieshao_bt) {
            // The word is the part of the tag after the first "_"
            home.word = ((String) view.getTag()).split("_")[1];
            // Locking applies only while adConfig.unlocked and adDisabled are both false. Even
            // then, the six listed tv_ ids stay open and go straight to the fetch branch; every
            // other symbol opens BeforeMainDialog.
            if (!MainApp.adConfig.unlocked && !MainApp.adDisabled && view.getId() != R.id.tv_50435 && view.getId() != R.id.tv_50436 && view.getId() != R.id.tv_50437 && view.getId() != R.id.tv_50444 && view.getId() != R.id.tv_50445 && view.getId() != R.id.tv_50446) {
                new BeforeMainDialog(home.mainActivity).show();
            } else {
                // Uses the word just stored on home, so the assignment above must run first.
                new ApiRequestTask(home.mainActivity).fetchOneWord(String.valueOf(137), home.word);
                // Mode 0 is private mode. The key is suffixed with menuPosition, so each menu
                // position keeps only its latest studied symbol, and apply() saves without
                // blocking.
                SharedPreferences.Editor editor = PayUtils.getPrefsEditor(home.mainActivity, "WSCZYYTBKTFiles", 0);
                // Saves the studied symbol's text under the menuPosition key; the clicked view must
                // be a TextView.
                editor.putString("ItemStudied" + home.mainActivity.menuPosition,
                        "您学习了音标“" + ((TextView) view).getText().toString() + "”");
                editor.apply();
            }
        } else if (view.getId() == R.id.yuanyin_bt) {
            // Shows one layout and hides the other, darkens all three buttons, then lightens only
            // the chosen one. The colors are set in that order so the chosen button ends up with
            // colorPrimary.
            home.yuanyinLayout.setVisibility(View.VISIBLE);
            home.fuyinLayout.setVisibility(View.GONE);
            home.fuyinButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimaryDark));
            home.jieshaoButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimaryDark));
            home.yuanyinButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimary));
        } else if (view.getId() == R.id.fuyin_bt) {
            home.fuyinLayout.setVisibility(View.VISIBLE);
            home.yuanyinLayout.setVisibility(View.GONE);
            home.yuanyinButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimaryDark));
            home.jieshaoButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimaryDark));
            home.fuyinButton.setBackgroundColor(home.getResources().getColor(R.color.colorPrimary));
        } else if (view.getId() == R.id.jieshao_bt) {
            // Leaves layouts and button colors unchanged and only sends request 138 with a fixed
            // argument.
            new ApiRequestTask(home.mainActivity).fetchOneWord(String.valueOf(138), "58480");
        }

    }
}
