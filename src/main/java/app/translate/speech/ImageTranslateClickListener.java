/*
 * Opens the image translation entry point. Playback is stopped first, then an InfoDialog is shown.
 * The dialog gets a TranslateRecordHandler bound to the same fragment as its callback.
 */
package app.translate.speech;

import android.view.View;

import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.InfoDialog;

public final class ImageTranslateClickListener
    implements android.view.View.OnClickListener
{

    public ImageTranslateClickListener(TranslateFragment translatefragment)
    {
        fragment = translatefragment;
    }

    public void onClick(View view)
    {
        final TranslateFragment fragmentVal = fragment;
        com.renrovel.cztbkt.MainActivity temactivity = fragmentVal.mainActivity;
        // Any audio still playing stops before the dialog appears.
        temactivity.stopPlayback();
        TranslateRecordHandler imagetranslatecallback = new TranslateRecordHandler(fragmentVal);
        // The code 11 and the handler are passed straight to InfoDialog. The handler shares the
        // fragment with this listener.
        InfoDialog infodialog = new InfoDialog(temactivity, "\u56FE\u7247\u7FFB\u8BD1\u529F\u80FD\u9700\u8981\u4F7F\u7528\u60A8\u7684\u6444\u50CF\u5934\u62CD\u6444\u56FE\u7247\u3002", "\u8BF7\u4E0A\u4F20\u56FE\u7247", 11, imagetranslatecallback);
        infodialog.show();
    }

    public final TranslateFragment fragment;
}
