/*
 * One dismiss listener shared by several dialogs: kind picks the branch, and target must be the
 * object type that branch casts to. Branches 0 to 5 release players, recorders, timers or the auth
 * session held by the dialog object and notify listeners where set. Branch 6 turns the dictation
 * choice into navigation. Any kind outside 0 to 7, including negatives, treats target as a privacy
 * dialog and either continues startup or exits the app.
 */
package elnorix;

import android.app.Dialog;
import android.content.DialogInterface;

import app.click.DialogHolder;
import app.click.ItemClickListener;
import app.main.SplashCallbackHandler;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.SpellDialog;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.exercisedialog.ExerciseDialog;
import com.renrovel.cztbkt.columns.textbook.OneWordDialog;
import com.renrovel.cztbkt.columns.tingxie.DictationTypeDialog;
import com.renrovel.cztbkt.columns.tingxie.DictationUnit;
import com.renrovel.cztbkt.columns.tingxie.ColorResult;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.PrivacyDialog;

/**
 * 对话框消失监听器，根据 kind 对目标对象执行不同的清理操作。
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    /**
     * Selects the branch in onDismiss; if kind and target's type do not match, the dismiss throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DismissHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                QrLoginDialog d = (QrLoginDialog) target;
                // Auth listeners are removed and the auth is stopped and detached before the
                // stored error code and auth code are reported. The callback therefore runs after
                // the session is torn down.
                d.oauth.removeAllListeners();
                d.oauth.stopAuth();
                d.oauth.detach();
                if (d.listener != null) {
                    d.listener.onAuthResult(d.authErrCode, d.authCode);
                }
                break;
            }
            case 1: {
                WordReadDialog wr = (WordReadDialog) target;
                // Marks the dialog closed before its player, recorder and selection are released
                // and nulled.
                wr.isDismissed = true;
                if (wr.mediaPlayer != null) {
                    // Each field is nulled after release, so a later dismiss finds null and skips
                    // releasing the same object twice.
                    if (wr.mediaPlayer.isPlaying()) wr.mediaPlayer.stop();
                    wr.mediaPlayer.release();
                    wr.mediaPlayer = null;
                }
                if (wr.recorder != null) {
                    wr.recorder.release();
                    wr.recorder = null;
                }
                if (wr.selection != null) {
                    wr.selection.cancel();
                    wr.selection = null;
                }
                break;
            }
            case 2: {
                SpellDialog spell = (SpellDialog) target;
                if (spell.player != null) {
                    if (spell.player.isPlaying()) spell.player.stop();
                    spell.player.release();
                    spell.player = null;
                }
                if (spell.countdown != null) {
                    spell.countdown.cancel();
                }
                break;
            }
            case 3: {
                ClickTextDialog d = (ClickTextDialog) target;
                // Runs only while the dialog reference and its window are still set. Clearing
                // d.dialog first makes a repeated dismiss skip every release.
                if (d.dialog != null && d.dialog.getWindow() != null) {
                    d.dialog = null;
                    if (d.player != null) {
                        if (d.player.isPlaying()) d.player.stop();
                        d.player.release();
                        d.player = null;
                    }
                    if (d.recordPlayer != null) {
                        if (d.recordPlayer.isPlaying()) d.recordPlayer.stop();
                        d.recordPlayer.stop();
                        d.recordPlayer.release();
                        d.recordPlayer = null;
                    }
                    if (d.mediaCache != null) {
                        d.mediaCache.release();
                        d.mediaCache = null;
                    }
                    if (d.recordListener != null) {
                        d.recordListener.cancel();
                        d.recordListener = null;
                    }
                    // callback is released without a null check, so it must be set whenever this
                    // branch runs.
                    d.callback.release();
                    if (d.playbackTimer != null) {
                        d.playbackTimer.cancel();
                    }
                }
                break;
            }
            case 4: {
                ExerciseDialog d = (ExerciseDialog) target;
                if (d.hintTask != null) {
                    d.hintTask.cancel();
                }
                // The listener is told of the change only after the hint task is cancelled.
                if (d.listener != null) {
                    d.listener.onStateChanged();
                }
                break;
            }
            case 5: {
                OneWordDialog d = (OneWordDialog) target;
                if (d.mediaPlayer != null) {
                    if (d.mediaPlayer.isPlaying()) d.mediaPlayer.stop();
                    d.mediaPlayer.release();
                    d.mediaPlayer = null;
                }
                break;
            }
            case 6: {
                DictationTypeDialog d = (DictationTypeDialog) target;
                // Same guard as kind 3, so a second dismiss returns early; type 0 means nothing
                // was chosen and nothing changes.
                if (d.dialog == null || d.dialog.getWindow() == null) return;
                d.dialog = null;
                ColorResult wrapper = d.owner;
                int type = d.selectedType;
                int level = d.selectedLevels;
                if (type == 0) return;
                // The chosen unit and its list position are stored in the shared MainApp.adConfig
                // before any navigation.
                MainApp.adConfig.currentUnit = (BookInfo.UnitInfo) wrapper.primary;
                MainApp.adConfig.unitIndex = wrapper.position;
                // wrapper.extra must be an ItemClickListener whose target is a DictationUnit; that
                // unit's main activity navController performs the navigation.
                ImageFragment parent = (DictationUnit) ((ItemClickListener) wrapper.extra).target;
                // Types 1 and 2 open id_dttextpaper and id_dttextonline. Types 3 and 4 first copy
                // selectedLevels into the unit's m_wordtype, then open the word destinations. Any
                // other nonzero type stores the unit but navigates nowhere.
                if (type == 1) {
                    parent.mainActivity.navController.navigate(R.id.id_dttextpaper);
                } else if (type == 2) {
                    parent.mainActivity.navController.navigate(R.id.id_dttextonline);
                } else if (type == 3) {
                    ((BookInfo.UnitInfo) wrapper.primary).m_wordtype = level;
                    parent.mainActivity.navController.navigate(R.id.id_dtwordpaper);
                } else if (type == 4) {
                    ((BookInfo.UnitInfo) wrapper.primary).m_wordtype = level;
                    parent.mainActivity.navController.navigate(R.id.id_dtwordonline);
                }
                break;
            }
            case 7: {
                DialogHolder sub = (DialogHolder) target;
                Object host = sub.host;
                Dialog parent = (Dialog) dialog;
                break;
            }
            default: {
                PrivacyDialog pd = (PrivacyDialog) target;
                SplashCallbackHandler cb = (SplashCallbackHandler) pd.callback;
                // State 1 continues startup through the activity held by the splash callback; any
                // other state exits the app.
                if (pd.state == 1) {
                    int launchState = SplashActivity.launchState;
                    cb.activity.continueStartup();
                } else {
                    MainApp.exitApp();
                }
                break;
            }
        }
    }
}
