/*
 * Routes one scoring result to the page given as target, casting it by kind, and drops the result
 * when that page is already closed. The two dialog branches only fill their score and comment
 * texts. The exercise branch also stores the score in tenths on the question, lights the five
 * shields and sets the record prompt up for the next try.
 */
package callbackholder;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ProgressListener;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Receives the score of a recording sent by AudioScoreRequest. kind picks the page: 16 the word
 * read dialog of the letters, 18 the click-to-read dialog of the textbook, 24 the 语音测评题
 * (exerType8). status 0 means a score came back; score is its text, stars the shields (0 to 5)
 * and comment the feedback line.
 */
public final class Callback implements ProgressListener {
    public final int kind;
    public final Object target;

    public Callback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(int status, String score, int stars, String comment, String image) {
        // Any kind other than 16 or 18 takes the default branch and casts target to exerType8, so
        // a kind that does not match its target throws ClassCastException.
        switch (kind) {
            case 16: {
                WordReadDialog dia = (WordReadDialog) target;
                // A result that arrives after the dialog was dismissed or while its activity is
                // finishing is ignored.
                if (dia.isDismissed || dia.activity.isFinishing())
                    return;
                // On failure the score text is cleared but the comment is still shown.
                dia.scoreText.setText(status == 0 ? "得分：" + score : "");
                dia.commentText.setText(comment);
                break;
            }
            case 18: {
                ClickTextDialog dia = (ClickTextDialog) target;
                // With no dialog, or a dialog without a window, the result is discarded.
                if (dia.dialog == null || dia.dialog.getWindow() == null)
                    return;
                dia.scoreProgress.setVisibility(View.INVISIBLE);
                // Score and comment share one line, e.g. "得分：8.7" then two spaces and the comment;
                // on failure only the comment is shown.
                dia.scoreText.setText(status == 0 ? "得分：" + score + "  " + comment : comment);
                break;
            }
            default: {
                exerType8 page = (exerType8) target;
                if (page.mainActivity == null || page.mainActivity.isFinishing() || page.stopped)
                    return;
                page.scoreProgress.setVisibility(View.INVISIBLE);
                page.scoreLayout.setVisibility(View.VISIBLE);
                page.commentText.setVisibility(View.VISIBLE);
                page.commentText.setText(comment);
                if (status == 0) {
                    // The score text is on a 0..10 scale and is kept ten times larger, so "8.7"
                    // is stored as 87 and shown again as 8.7.
                    double value = Double.parseDouble(score);
                    // Math.round works on the scaled value, so 8.75 becomes 87.5 and then 88. A
                    // score text that is not a number throws NumberFormatException in the parse
                    // above, before any field changes.
                    page.question.rawScore = (int) Math.round(value * 10.0);
                    page.question.score = stars;
                    page.question.userAnswer = score;
                    // Set only when a score came back; a failed scoring leaves the unit's flag as
                    // it was.
                    page.currentUnit.dataupdated = true;
                    // Dividing by 10 and formatting with one decimal turns 87 back into "8.7".
                    page.scoreText.setText("得分：" + new DecimalFormat("0.0").format(page.question.rawScore / 10.0F));
                    // Three or more stars set the result icon to level 1; fewer set it to level 0.
                    page.resultIcon.setImageLevel(stars >= 3 ? 1 : 0);
                    // Shield n gets the _d drawable when stars is at least n and the _u one
                    // otherwise; e.g. 3 stars give three _d and two _u.
                    page.shieldImage1.setImageResource(stars >= 1 ? R.drawable.ic_shield_full_d : R.drawable.ic_shield_full_u);
                    page.shieldImage2.setImageResource(stars >= 2 ? R.drawable.ic_shield_full_d : R.drawable.ic_shield_full_u);
                    page.shieldImage3.setImageResource(stars >= 3 ? R.drawable.ic_shield_full_d : R.drawable.ic_shield_full_u);
                    page.shieldImage4.setImageResource(stars >= 4 ? R.drawable.ic_shield_full_d : R.drawable.ic_shield_full_u);
                    page.shieldImage5.setImageResource(stars >= 5 ? R.drawable.ic_shield_full_d : R.drawable.ic_shield_full_u);
                    page.shieldLayout.setVisibility(View.VISIBLE);
                } else {
                    // On failure the shields are hidden and the score is blanked, while the
                    // question keeps its earlier stored score.
                    page.scoreText.setText("");
                    page.shieldLayout.setVisibility(View.INVISIBLE);
                }
                // Scoring is over: the record button is ready again while chances are left.
                if (page.attemptIndex == 2)
                    page.attemptIndex = 0;
                // After three recordings the prompt says no chances are left; otherwise it shows
                // countdownSeconds, e.g. 15 gives "点击录音，15秒后自动结束".
                if (page.recordPlayCount >= 3) {
                    page.recordText.setText("您的录音机会已用完。");
                } else {
                    page.recordText.setText(String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", page.countdownSeconds));
                }
                // The record and play icons are reset after success and failure alike.
                page.recordIcon.setImageLevel(1);
                ImageFragment.updateImageLevel(page.playRecordIcon);
                break;
            }
        }
    }
}
