/*
 * Receives two callbacks for the translate screen. onResult turns a picker choice into a camera or
 * image-read permission request. After the record-audio permission result, onData starts a
 * recording whose completion is handled by SpeechRecognizeTask.
 */
package app.translate.speech;

import android.os.Build;
import android.widget.Toast;

import app.dispatch.ActionDispatcher;
import app.util.PayUtils;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;
import com.renrovel.speech.utilitis.InfoDialogListener;

public final class TranslateRecordHandler implements InfoDialogListener, DataCallback {
    public final TranslateFragment fragment;

    public TranslateRecordHandler(TranslateFragment f) {
        this.fragment = f;
    }

    @Override
    public void onResult(int permissionIndex, int cameraAudioMediaNormal) {
        // Only code 11 is acted on; any other code, or an index other than 0 or 1, does nothing.
        if (cameraAudioMediaNormal == 11) {
            // 根据用户选择的 permissionIndex（0=media, 1=camera）发起实际系统授权请求
            if (permissionIndex == 1) {
                fragment.mainActivity.requestPermissionsWithRationale(7, new ActionDispatcher(26, this), "android.permission.CAMERA");
            } else if (permissionIndex == 0) {
                // API 33 and above use the granular media-images permission, and older versions
                // use external storage read access; both share request code 14.
                if (Build.VERSION.SDK_INT >= 33) {
                    fragment.mainActivity.requestPermissionsWithRationale(14, new ActionDispatcher(26, this), "android.permission.READ_MEDIA_IMAGES");
                } else {
                    fragment.mainActivity.requestPermissionsWithRationale(14, new ActionDispatcher(26, this), "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        }
    }

    @Override
    public void onData(int[] results, int videoPermission) {
        if (videoPermission == 9) {
            // An empty result array, or a first result other than 0 (granted), counts as denied
            // and shows a toast.
            if (results.length <= 0 || results[0] != 0) {
                Toast.makeText(fragment.mainActivity, "没有录音权限，无法录音。", Toast.LENGTH_SHORT).show();
                return;
            }

            // Chinese input (mode 1) maps to 0, while auto (0) and English (2) map to 1.
            int languageLocal = (fragment.languageMode == 1) ? 0 : 1;
            fragment.lastTimestamp = System.currentTimeMillis();
            if (fragment.worker == null) {
                fragment.worker = ConstantsHolder.instance;
            }
            String baseName = AppUtils.generateRandomString(8);
            // The same random baseName goes to prepare and to the task, which rebuilds the PCM and
            // WAV paths from it.
            fragment.worker.prepare(PayUtils.appendTwoStrings(new StringBuilder(), fragment.cacheDir, baseName), new SpeechRecognizeTask(TranslateRecordHandler.this, baseName, languageLocal));
            fragment.worker.start();
        }

    }


}
