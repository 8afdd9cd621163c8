/*
 * Shows a centred waiting popup and starts a background request for the word exercises of the
 * first dataList entry. The popup is kept in the fragment's popup field. The request carries fixed
 * type, count, random and phonetic values plus the common parameters.
 */
package app.phonetic.listeners;

import android.view.Gravity;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;

/**
 * Shows a waiting popup and requests the exercises of the first word.
 */
public final class WaitingPopupListener implements android.view.View.OnClickListener {

    public final PhoneticRead phoneticRead;

    public WaitingPopupListener(PhoneticRead phoneticRead) {
        this.phoneticRead = phoneticRead;
    }

    @Override
    public void onClick(android.view.View view) {
        android.widget.PopupWindow popposition = new android.widget.PopupWindow();
        // Replaces any earlier popup reference on the fragment with this new one.
        phoneticRead.popup = popposition;
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to
        // popwindow_waiting.
        popposition.setHeight(-2);
        popposition.setWidth(-2);
        // As a focusable popup it takes input focus while it is shown.
        popposition.setFocusable(true);
        android.view.View popuview = android.view.View.inflate(phoneticRead.getActivity(), com.renrovel.cztbkt.R.layout.popwindow_waiting, null);

        popposition.setContentView(popuview);
        // The popup is centred on the decor view.
        popposition.showAtLocation(phoneticRead.requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        com.renrovel.speech.utilitis.ApiRequestTask apiRequestTask = new com.renrovel.speech.utilitis.ApiRequestTask(phoneticRead.mainActivity);
        // Requires a non-empty dataList, or get(0) throws IndexOutOfBoundsException.
        java.util.HashMap<String, String> hashMap = app.util.PayUtils.singletonMapPair("funcid", String.valueOf(139), "wordid", String.valueOf(phoneticRead.dataList.get(0).wordId));
        hashMap.put("type", "(4,8,17)");
        hashMap.put("count", "0");

        hashMap.put("random", "0");
        hashMap.put("phonetic", "1");
        // Adds the common parameters after this call's own keys have been put into the map.
        apiRequestTask.addCommonParams(hashMap);
        apiRequestTask.requestMode = 1;
        apiRequestTask.url = "https://service.example/v3/exerdata/wordexercises";
        String[] strArr = new String[0];
        // Runs on the shared cachedThreadPool instead of the default serial executor, with no
        // varargs.
        apiRequestTask.executeOnExecutor( com.renrovel.speech.utilitis.ApiRequestTask.cachedThreadPool, strArr);
    }
}
