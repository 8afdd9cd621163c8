/*
 * Opens the translation language settings dialog and preselects the radio button that matches the
 * fragment's languageMode. One ContinueClickListener serves both OK and Cancel. It holds the
 * dialog, a HostRef to the fragment and the starting language. An InputLanguageChangeListener gets
 * that listener and the language TextView and is attached to the radio group. The dialog cannot be
 * cancelled, so it can only close through its buttons.
 */
package app.translate.speech;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

import app.common.HostRef;

public final class TranslateSettingsClickListener
    implements android.view.View.OnClickListener
{

    public TranslateSettingsClickListener(TranslateFragment translatefragment)
    {
        fragment = translatefragment;
    }

    public final void onClick(View view)
    {
        final TranslateFragment fragmentVal = fragment;
        final MainActivity temactivity = fragmentVal.mainActivity;
        final HostRef dialogSettingsListener = new HostRef(fragmentVal);
        int i = fragmentVal.languageMode;
        ContinueClickListener locallistenerinputlanguagedialog = new ContinueClickListener();
        locallistenerinputlanguagedialog.hostRef = dialogSettingsListener;
        // The view parameter is reused for the inflated layout. The clicked view is not referenced
        // after this line.
        view = View.inflate(temactivity, R.layout.dialog_translatesettings, null);
        Dialog dialog = new Dialog(temactivity, R.style.DialogTools);
        locallistenerinputlanguagedialog.dialog = dialog;
        Button button = view.findViewById(R.id.btOK);
        Button button1 = view.findViewById(R.id.btCancel);
        RadioGroup radiogroup = view.findViewById(R.id.rgLanguage);
        ((LinearLayout)view.findViewById(R.id.llMode)).setVisibility(View.GONE);
        // The starting language is stored before the radio group is checked and before its change
        // listener is attached.
        locallistenerinputlanguagedialog.language = i;
        // 1 selects rbZH and 2 selects rbEn. Any other value, such as 0, selects rbAuto.
        if (i == 1)
        {
            radiogroup.check(R.id.rbZH);
        } else
        if (i == 2)
        {
            radiogroup.check(R.id.rbEn);
        } else
        {
            radiogroup.check(R.id.rbAuto);
        }
        TextView textview = view.findViewById(R.id.tvLanguage);
        radiogroup.setOnCheckedChangeListener(new InputLanguageChangeListener(locallistenerinputlanguagedialog, textview));
        button.setOnClickListener(locallistenerinputlanguagedialog);
        button1.setOnClickListener(locallistenerinputlanguagedialog);
        // If the dialog has no window, it is never shown.
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setContentView(view);
            // Width is 88 percent of MainApp.adInterval; for example, 1000 gives 880. A height of
            // -2 is WRAP_CONTENT.
            dialog.getWindow().setLayout((int)(MainApp.adInterval * 0.88), -2);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public final TranslateFragment fragment;
}
