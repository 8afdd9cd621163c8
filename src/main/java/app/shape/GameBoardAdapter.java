/*
 * Starts a text translation as a side effect of construction, or otherwise acts as a callback that
 * ignores every event it gets. The translating constructor picks the language pair, builds
 * subscription headers and a one-item JSON body, and hands them to a GameUnitAdapter run on the
 * shared cached thread pool. The constructor therefore returns without waiting for the reply.
 */
package app.shape;

import android.graphics.Bitmap;

import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.GameUnitAdapter;
import com.renrovel.speech.utilitis.ResultCallback;
import com.renrovel.speech.utilitis.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * With a kind alone it is a callback for a background download whose result nobody waits for.
 * The five-argument form sends text to the translator service with the given key and region and
 * hands the reply to callback.onResult: direction 1 translates English to Chinese, any other value
 * Chinese to English.
 */
public final class GameBoardAdapter implements TaskCallback, BitmapCallback {
    public final int kind;

    public GameBoardAdapter(int kind) {
        this.kind = kind;
    }

    public GameBoardAdapter(String key, String region, int direction, String text, ResultCallback callback) {
        // kind is final, so this form must also set it; it always uses 0.
        this.kind = 0;
        // Any direction other than 1, including 0 or a negative value, gives Chinese to English.
        String from = (direction == 1) ? "en" : "zh-Hans";
        String to = (direction == 1) ? "zh-Hans" : "en";
        String address = "https://api.cognitive.microsofttranslator.com/translate?api-version=3.0&from=" + from + "&to=" + to;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Ocp-Apim-Subscription-Key", key);
        headers.put("Ocp-Apim-Subscription-Region", region);
        // The body is a one-element JSON array, [{"Text": text}].
        JSONArray body = new JSONArray();
        JSONObject item = new JSONObject();
        // If the put fails, the item stays empty and the request is still sent as [{}].
        try {
            item.put("Text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.put(item);
        // No reference to the task is kept, so nothing here can cancel it.
        new GameUnitAdapter(address, headers, body.toString(), callback).executeOnExecutor(ApiRequestTask.cachedThreadPool);
    }

    /**
     * None of the callbacks read kind, so every instance ignores messages, progress and bitmaps
     * alike.
     */
    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onProgress(Integer... values) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }
}
