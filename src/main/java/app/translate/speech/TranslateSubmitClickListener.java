/*
 * Sends the text typed in the fragment's input box for translation and records it in the shared
 * history. The input is validated first and its line breaks are flattened into spaces. The
 * direction is then chosen from languageMode, or from the presence of Chinese characters. The
 * request goes to GameBoardAdapter when the activity's keys are ready, and to
 * TranslateFragment.requestTextTranslation otherwise. Afterwards a type 0, kind 0 history row
 * holding the original text is added, the input box is cleared, the chat list is refreshed and an
 * ad may be shown.
 */
package app.translate.speech;

import android.view.View;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;

import java.util.regex.Pattern;

import app.ui.callbacks.AppUiHandler;
import app.shape.GameBoardAdapter;
import state.GameState;

public final class TranslateSubmitClickListener
    implements android.view.View.OnClickListener
{

    public TranslateSubmitClickListener(TranslateFragment translatefragment)
    {
        fragment = translatefragment;
    }

    public void onClick(View view)
    {
        final TranslateFragment fragmentVal = fragment;
        String s = fragmentVal.inputEditText.getText().toString();
        // Empty input does nothing: no playback stop, no history row and no ad.
        if (s.isEmpty())
        {
            return;
        }
        // CRLF matches first and becomes a single space. For example, "a\r\nb" becomes "a b" and
        // "a\nb" becomes "a b".
        String s1 = s.replaceAll("(\r\n|\r|\n|\n\r)", " ");
        // Input that is only whitespace or line breaks is ignored.
        if (s1.trim().length() <= 0)
        {
            return;
        }
        fragmentVal.mainActivity.stopPlayback();
        int i = fragmentVal.languageMode;
        // Mode 2 forces English input, mode 1 forces Chinese; otherwise text without Chinese characters is treated as English
        boolean flag;
        if (i == 2)
        {
            flag = true;
        } else
        if (i == 1)
        {
            flag = false;
        } else
        {
            // Detection runs on the original text, not the flattened one. "hello" has no match, so
            // it is treated as English. "hello 世界" matches, so it is treated as Chinese.
            flag = !Pattern.compile("[\u4E00-\u9FA5]").matcher(s).find();
        }
        MainActivity mainactivity = fragmentVal.mainActivity;
        // When the service keys are ready the request goes through GameBoardAdapter with direction
        // 1 for English source and 0 for Chinese source. Otherwise the direct request is used.
        if (flag)
        {
            if (mainactivity.keyReady)
            {
                // For English source, the flattened text is passed to AppUiHandler twice.
                new GameBoardAdapter(mainactivity.hwKey1, mainactivity.hwKey2, 1, s1, new AppUiHandler(fragmentVal, s1, s1));
            } else
            {
                TranslateFragment.requestTextTranslation(fragmentVal, "en", "zh", s1);
            }
        } else
        {
            if (mainactivity.keyReady)
            {
                // For Chinese source, AppUiHandler gets the flattened text and an empty string.
                new GameBoardAdapter(mainactivity.hwKey1, mainactivity.hwKey2, 0, s1, new AppUiHandler(fragmentVal, s1, ""));
            } else
            {
                TranslateFragment.requestTextTranslation(fragmentVal, "zh", "en", s1);
            }
        }
        // The row is added after the request is sent. It stores the unflattened text, so any line
        // breaks are kept in the history.
        TranslateHistoryItem translatehistoryitem = new TranslateHistoryItem();
        translatehistoryitem.type = 0;
        translatehistoryitem.contentKind = 0;
        translatehistoryitem.text = s;
        GameState.historyItems.add(translatehistoryitem);
        fragmentVal.inputEditText.setText("");
        fragmentVal.chatAdapter.notifyDataSetChanged();
        // The value 5 is passed through to maybeShowAd unchanged.
        MainApp.instance.maybeShowAd(fragmentVal.mainActivity, 5);
    }

    public final TranslateFragment fragment;
}
