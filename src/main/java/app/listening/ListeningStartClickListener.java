/*
 * Starts a listening session from the current question list exer. It releases any previous list,
 * then sends the unit id and each question's id in a background ApiRequestTask. If the list is not
 * empty, it sets the GameState index, mode and current list, then navigates to the listening main
 * screen.
 */
package app.listening;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.listening.listeningStart;
import com.renrovel.speech.utilitis.ApiRequestTask;
import app.model.QuestionSet;
import state.GameState;

import java.util.HashMap;

public final class ListeningStartClickListener implements View.OnClickListener{

    public final listeningStart listener;

    public ListeningStartClickListener(final listeningStart listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.mainActivity.playClickSound();
        // The old list is cleared only when it is a different object, since clearing exer itself
        // would lose the questions about to be used.
        if (listener.lastdata != null && listener.lastdata != listener.exer) {
            listener.lastdata.clear();
            listener.lastdata.trimToSize();
            listener.lastdata = null;
        }
        listener.lastdata = listener.exer;
        HashMap<String, String> para = new HashMap<>();
        para.put("unitid", String.valueOf(GameState.unitId));
        int echosize = listener.exer.size();
        para.put("size", String.valueOf(echosize));
        // Ids go in item0 to item(size-1). For example, two questions give size "2", item0 and
        // item1.
        for (int i = 0; i < echosize; i++)
        {
            QuestionSet econtent = (QuestionSet) listener.exer.get(i);
            para.put("item"+i, String.valueOf(econtent.id));
        }
        ApiRequestTask task = new ApiRequestTask(listener.mainActivity);
        para.put("funcid", String.valueOf(143));
        task.addCommonParams(para);
        task.requestMode = 1;
        task.url = "https://app.example/v3/userdata/listeninit";
        // The request runs on a shared pool, and navigation does not wait for it.
        task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
        if (listener.lastdata.size() > 0) {
            GameState.questionIndex = 0;
            // Exam mode sets status 0, which KeypadTouchListener uses to lock keys after
            // submitting. Practice sets 1.
            if (listener.examMode) {
                GameState.status = 0;
            } else {
                GameState.status = 1;
            }
            GameState.currentList = listener.lastdata;
            listener.mainActivity.navController.navigate(R.id.id_listeningmain);
        }
    }
}
