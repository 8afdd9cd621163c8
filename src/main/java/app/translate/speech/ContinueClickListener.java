/*
 * Handles clicks in the input-language dialog. The OK button stores the chosen language on the
 * host fragment, persists it with AIMode reset to 0, and refreshes the labels. Every click, OK or
 * not, then dismisses the dialog if it is showing.
 */
package app.translate.speech;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.common.HostRef;
import app.util.PayUtils;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

public final class ContinueClickListener implements View.OnClickListener {
    /**
     * Set by InputLanguageChangeListener as the radio selection changes: 0 is auto, 1 is Chinese,
     * 2 is English.
     */
    public int language;
    public Dialog dialog;
    public HostRef hostRef;

    @Override
    public void onClick(View viewX) {
        if (viewX.getId() == R.id.btOK) {
            TranslateFragment host = (TranslateFragment) hostRef.host;
            host.languageMode = language;             // 输入语言：中文/英文/自动
            SharedPreferences.Editor editor = PayUtils.getPrefsEditor(host.mainActivity, "WSCZYYTBKTFiles", Context.MODE_PRIVATE);
            editor.putInt("InputLanguage", host.languageMode);
            editor.putInt("AIMode",0);
            editor.apply();
            host.updateLanguageLabels();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
