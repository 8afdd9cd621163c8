/*
 * Routes messages on one Handler to one of several screens, chosen once by kind in the
 * constructor. owner is cast to the matching type only when a message arrives, so an owner of the
 * wrong type fails at that point. Kind 0 forwards the pay status to the result screen. Kind 1
 * checks the auth reply and starts a server lookup. Kinds 3 and 4 refresh a video player's time
 * and seek bar. Any other kind, including 2, closes the loading dialog.
 */
package app.pay;

import com.renrovel.cztbkt.columns.wordvideo.FilmPlayPortrait;
import com.renrovel.cztbkt.columns.video.FilmPlayOnActivity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrovel.bookshop.columns.goBuy;
import com.renrovel.cztbkt.aliapi.Alifind;
import com.renrovel.cztbkt.aliapi.Alipayresult;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;

import java.util.HashMap;
import java.util.Map;

import app.webbridge.LoadingDialogHolder;
import app.webbridge.LoadingDialogTask;

/**
 * Main-looper handler shared by the Alipay screens. kind picks the owner: 0 goBuy (what 1 carries
 * the PayTask result), 1 Alifind (what 2 carries the AuthTask result), 3 FilmPlayOnActivity (what 1 each second while playing), 4 FilmPlayPortrait (what 1 each
 * second while playing), 5 LoadingDialogHolder (what 1
 * is the loading dialog's timeout).
 */
public final class PayResultHandler extends Handler {
    public final int kind;
    public final Object owner;

    public PayResultHandler(goBuy buy) {
        // The single-argument form always runs on the main looper, so the result screen is started
        // from the UI thread.
        this(buy, Looper.getMainLooper(), 0);
    }

    public PayResultHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                // Messages with any other what value are dropped without effect.
                if (msg.what != 1) return;
                // The result screen is told the SDK's resultStatus; it queries the order itself.
                goBuy buy = (goBuy) owner;
                Map<String, String> result = (Map<String, String>) msg.obj;
                // A null map gives a null status, which Alipayresult still receives as the RESULT
                // extra.
                String status = result == null ? null : result.get("resultStatus");
                Intent intent = new Intent(buy.mainActivity, Alipayresult.class);
                intent.putExtra("RESULT", status);
                buy.startActivity(intent);
                return;
            }
            case 1: {
                if (msg.what != 2) return;
                Alifind alifind = (Alifind) owner;
                Map<String, String> result = (Map<String, String>) msg.obj;
                String status = result == null ? null : result.get("resultStatus");
                String authCode = "";
                String resultCode = "";
                // result holds key=value pairs joined by "&", among them auth_code and result_code.
                String text = result == null ? null : result.get("result");
                if (!TextUtils.isEmpty(text)) {
                    // For example, a result of success=true&auth_code=abc&result_code=200 yields
                    // authCode abc and resultCode 200; pairs with other names are skipped.
                    for (String pair : text.split("&")) {
                        if (pair.startsWith("auth_code=")) authCode = pair.substring("auth_code=".length());
                        else if (pair.startsWith("result_code=")) resultCode = pair.substring("result_code=".length());
                    }
                }
                // All three conditions must hold: status 9000, resultCode 200 and a non-empty auth
                // code; anything else only shows the failure toast.
                if (TextUtils.equals(status, "9000") && TextUtils.equals(resultCode, "200") && authCode.length() > 0) {
                    // The reply (code 93) lists the users bought under this Alipay account.
                    ApiRequestTask task = new ApiRequestTask(alifind);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("funcid", String.valueOf(93));
                    params.put("code", authCode);
                    params.put("deviceid", MainApp.getDeviceUuid());
                    task.addCommonParams(params);
                    task.requestMode = 1;
                    task.url = "https://api.service.example/v3/ALIpay/findpay";
                    // The request runs on ApiRequestTask's shared cachedThreadPool.
                    task.executeOnExecutor(ApiRequestTask.cachedThreadPool);
                } else {
                    Toast.makeText(alifind, "支付宝授权失败。", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 3: {
                // The full-screen player: PreparedDelayTask sends message 1 once a second, which
                // moves the seek bar (0 to 100) and the time shown.
                if (msg.what != 1) return;
                FilmPlayOnActivity film = (FilmPlayOnActivity) owner;
                // A finishing activity is skipped so a late tick does not update views that are
                // being torn down.
                if (film.isFinishing()) return;
                int position = film.videoView.getCurrentPosition();
                int duration = film.videoView.getDuration();
                film.playTimeText.setText(FilmPlayOnActivity.formatTime(position));
                if (duration > 0) {
                    // Position and duration are in milliseconds; 45000 of 180000 gives 4500000 /
                    // 180000 = 25. The duration check avoids dividing by zero or a negative length
                    // before the video is prepared.
                    film.seekBar.setProgress(position * 100 / duration);
                }
                return;
            }
            case 4: {
                // The portrait word-video player: PreparedDelayTask sends message 1 once a second,
                // which moves the seek bar (0 to 100) and the time shown.
                if (msg.what != 1) return;
                FilmPlayPortrait player = (FilmPlayPortrait) owner;
                if (player.isFinishing()) return;
                int position = player.videoView.getCurrentPosition();
                int duration = player.videoView.getDuration();
                player.playTime.setText(FilmPlayPortrait.formatTime(position));
                if (duration > 0) {
                    player.seekBar.setProgress(position * 100 / duration);
                }
                return;
            }
            default: {
                // The loading dialog is closed when its 10 s timeout arrives.
                if (msg.what == 1) {
                    // The task runs directly on this handler's looper thread rather than being
                    // posted again.
                    new LoadingDialogTask((LoadingDialogHolder) owner, 1).run();
                }
            }
        }
    }
}
