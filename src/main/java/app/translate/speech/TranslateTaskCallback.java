/*
 * Receives the outcome of a translation task that was started with a source text and a file path.
 * Each outcome adds a type 1 row to GameState.historyItems and refreshes the fragment's chat list.
 * onDismiss records a kind 3 row with the path and shows one of seven random logo animations.
 * onMessage records kind 3 only when the path exists as a file, and kind 0 otherwise. Progress
 * updates are ignored.
 */
package app.translate.speech;

import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.DismissCallback;
import com.renrovel.speech.utilitis.TaskCallback;

import java.io.File;
import java.util.Random;

import state.GameState;

public final class TranslateTaskCallback
    implements DismissCallback, TaskCallback
{

    public TranslateTaskCallback(TranslateFragment translatefragment, String s, String s1)
    {
        fragment = translatefragment;
        text = s;
        path = s1;
    }

    public void onDismiss()
    {
        TranslateHistoryItem translatehistoryitem = new TranslateHistoryItem();
        translatehistoryitem.type = 1;
        translatehistoryitem.contentKind = 3;
        translatehistoryitem.text = text;
        translatehistoryitem.translation = path;
        GameState.historyItems.add(translatehistoryitem);
        TranslateFragment translatefragment = fragment;
        translatefragment.chatAdapter.notifyDataSetChanged();
        // nextInt(7) yields 0 to 6, so AppUtils.animateSubsetIds must have at least seven entries.
        int i = (new Random()).nextInt(7);
        translatefragment.logoView.setMovieResource(AppUtils.animateSubsetIds[i]);
    }

    public void onProgress(Integer... ainteger)
    {
    }

    public void onMessage(String s)
    {
        TranslateHistoryItem translatehistoryitem = new TranslateHistoryItem();
        translatehistoryitem.type = 1;
        translatehistoryitem.text = text;
        s = path;
        // A null path makes the File constructor throw NullPointerException.
        if ((new File(s)).exists())
        {
            translatehistoryitem.contentKind = 3;
            translatehistoryitem.translation = s;
        } else
        {
            // With no file, the row keeps its empty translation and is treated as plain text.
            translatehistoryitem.contentKind = 0;
        }
        GameState.historyItems.add(translatehistoryitem);
        fragment.chatAdapter.notifyDataSetChanged();
    }

    public final TranslateFragment fragment;
    public final String path;
    public final String text;
}
