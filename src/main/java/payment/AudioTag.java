/*
 * One listener class serves several payment dialogs, which are told apart by kind, and it routes
 * each answer to the screen held in owner. A rating answer of 1 stores the Advert flag and opens
 * the market's rating page; any other answer, and onFinished, schedule the screen's exit after
 * 1000 ms. onResult reacts only for kind 2.
 */
package payment;

import com.renrovel.cztbkt.aliapi.Alipayresult;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.InfoDialogListener;
import com.renrovel.speech.utilitis.LanguageCheckListener;

/**
 * Callbacks of the payment result screens. kind 0 (WeChat) and 1 (Alipay) answer Qcodepay's rating
 * question, 2 is Qcodepay's leave-unpaid question, 13 answers Alipayresult's rating question.
 */
public final class AudioTag implements InfoDialogListener, LanguageCheckListener {
    /**
     * Cast according to kind: an Alipayresult for kind 13 and a Qcodepay for every other kind, so
     * a mismatched pair throws ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public AudioTag(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * Rating question: 1 stores the flag that sends the screen on to Advert when it resumes, and
     * opens the market's rating page; any other answer leaves the screen after a second.
     */
    @Override
    public void onStatusChanged(int code) {
        // Kind 13 is handled entirely in this branch and returns, so it never reaches the Qcodepay
        // cast below.
        if (kind == 13) {
            Alipayresult result = (Alipayresult) owner;
            if (code == 1) {
                AppUtils.saveAdvertFlag(result, 1);
                AppUtils.openAppStoreForRating(result);
                return;
            }
            // Any answer other than 1, such as 0 from the later button, schedules the exit after
            // 1000 ms.
            result.scheduleRedirect(1000);
            return;
        }
        // Every kind except 13 reaches this cast, including kind 2, so each of them must be built
        // with a Qcodepay.
        Qcodepay pay = (Qcodepay) owner;
        if (code == 1) {
            AppUtils.saveAdvertFlag(pay, 1);
            AppUtils.openAppStoreForRating(pay);
            return;
        }
        // An answer of 0, or any value other than 1, leaves the screen after 1000 ms.
        pay.scheduleCallback(1000);
    }

    @Override
    public void onFinished() {
        // onFinished, which PayResultTask calls when no market is installed, always leads to the
        // same delayed exit as a declined rating.
        if (kind == 13) {
            ((Alipayresult) owner).scheduleRedirect(1000);
        } else {
            ((Qcodepay) owner).scheduleCallback(1000);
        }
    }

    /**
     * Leave-unpaid question (InfoDialog mode 6): OK closes the payment screen.
     */
    @Override
    public void onResult(int result, int mode) {
        // Every other kind, and any result other than 1, leaves the payment screen open.
        if (kind == 2 && result == 1) {
            ((Qcodepay) owner).finish();
        }
    }
}
