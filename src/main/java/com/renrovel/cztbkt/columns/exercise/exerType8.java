/*
 * Shows one speech-evaluation exercise: the item at the current unit's StudyingIndex. The fragment
 * passes itself to every click and completion listener it creates. onViewCreated either navigates
 * away when that item is missing or binds the views. The bound views cover the title and position,
 * the previous and next labels, the wrong-answer book button, the model audio and recording paths
 * (carried as view tags), and either the stored score or an immediate start of the model audio.
 * onDestroyView releases the player, recorder and timer, and onScoreResult reports the outcome of
 * a wrong-answer book request.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioRecorder;
import com.renrovel.speech.utilitis.ImageFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;

import exercisedata.ExerciseItem;

// 语音测评
public class exerType8 extends ImageFragment {

    /**
     * Reset to 0 each time a question with text is bound in onViewCreated.
     */
    public int attemptIndex;
    /**
     * Read once when the fragment object is created, so a later change to
     * MainApp.adConfig.currentUnit does not reach this instance; a unit id of -400 marks the
     * wrong-answer book.
     */
    public final BookInfo.UnitInfo currentUnit = MainApp.adConfig.currentUnit;
    /**
     * Assigned inside the bounds check in onViewCreated and left unset when the index is past the
     * end of the list, in which case the fragment navigates away.
     */
    public ExerciseItem question;

    public TextView wordText;
    public ImageView audioIcon;
    public Button prevButton, nextButton;
    public LinearLayout shieldLayout, scoreLayout;
    public TextView recordText;
    public TextView scoreText, commentText;
    public ImageView shieldImage1, shieldImage2, shieldImage3, shieldImage4, shieldImage5;
    public ImageView resultIcon;
    public ProgressBar scoreProgress;
    public ImageView playRecordIcon, recordIcon;
    public DelayedActionTimer countDownTimer;
    /**
     * Recording limit in seconds, derived from the question text length in onViewCreated.
     */
    public int countdownSeconds;
    /**
     * Reset to 0 per question; at 3 or more the record prompt says the chances are used up instead
     * of showing the countdown.
     */
    public int recordPlayCount;
    public int tickCount;
    /**
     * Created only once a valid question is found; onDestroyView stops it if playing, releases it
     * and nulls it.
     */
    public MediaPlayer mediaPlayer;
    public AudioRecorder audioRecorder;
    public boolean recordingActive;
    public boolean playbackActive;

    /**
     * onScoreResult acts on a 132 response only when its url equals this value, so while it is
     * null no response matches.
     */
    public String requestKey;
    /** Id of the view whose audio is playing (ivAudio0, the play-record views); its icon goes idle
     *  when playback completes. */
    public int playingViewId;
    /** Set once a playback has run to its end. */
    public boolean hasAnswered;

    /**
     * The tag is set before inflating, and the inflated view is not attached to the container here
     * because the fragment manager adds the returned view itself.
     */
    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.imageTag = "ExerType8";
        return paramLayoutInflater.inflate(R.layout.fragment_exertype8, paramViewGroup, false);
    }

    /**
     * Each resource is freed and then nulled, so the null checks skip anything already gone or
     * never created, such as the player on the navigate-away path.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }

        // 取消计时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Binds the question at StudyingIndex or leaves for the list or start screen when there is
     * none.
     */
    @Override
    public final void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // Unit id -400 is the wrong-answer book, and only the first part of the title differs
        // between the two modes.
        if (currentUnit._id == -400) {
            this.mainActivity.setTitles("错题本", "语音测评题");
        } else {
            this.mainActivity.setTitles("同步练习", "语音测评题");
        }
        // The bounds check runs first, so get is never called past the end of the list; an
        // in-range but null entry also sends the user back, to the wrong-answer list or to the
        // exercise start depending on the mode.
        if (currentUnit.StudyingIndex >= currentUnit.m_exerlist.size()
                || (question = currentUnit.m_exerlist.get(currentUnit.StudyingIndex)) == null) {
            if (currentUnit._id == -400) {
                // 错题本模式下，跳转到错题列表页
                this.mainActivity.navController.navigate(R.id.id_exerbook);
            } else {
                this.mainActivity.navController.navigate(R.id.id_exerstart);
            }
        } else {
            // The player is made only on this path, which is why onDestroyView checks it for null.
            mediaPlayer = new MediaPlayer();
            TextView mTextView = rootView.findViewById(R.id.tvTitle);
            wordText = rootView.findViewById(R.id.tvWorden);
            TextView wordCnText = rootView.findViewById(R.id.tvWordcn);
            audioIcon = rootView.findViewById(R.id.ivAudio0);
            prevButton = rootView.findViewById(R.id.btPre);
            nextButton = rootView.findViewById(R.id.btNxt);
            Button goBackButton = rootView.findViewById(R.id.btGoback);
            shieldLayout = rootView.findViewById(R.id.llShield);
            scoreLayout = rootView.findViewById(R.id.llScore);
            RelativeLayout rlPlayRecordLayout = rootView.findViewById(R.id.rlPlayRecord);
            RelativeLayout rlRecordLayout = rootView.findViewById(R.id.rlRecord);
            TextView textPlayRecord = rootView.findViewById(R.id.tvPlayrecordText);
            recordText = rootView.findViewById(R.id.tvRecordText);
            playRecordIcon = rootView.findViewById(R.id.ivPlayrecord);
            recordIcon = rootView.findViewById(R.id.ivRecord);
            scoreText = rootView.findViewById(R.id.tvScore);
            commentText = rootView.findViewById(R.id.tvComment);
            shieldImage1 = rootView.findViewById(R.id.ivShield1);
            shieldImage2 = rootView.findViewById(R.id.ivShield2);
            shieldImage3 = rootView.findViewById(R.id.ivShield3);
            shieldImage4 = rootView.findViewById(R.id.ivShield4);
            shieldImage5 = rootView.findViewById(R.id.ivShield5);
            resultIcon = rootView.findViewById(R.id.ivIfdo);
            scoreProgress = rootView.findViewById(R.id.pbGetscore);
            // One instance of each listener serves several views; the audio listener handles both
            // the model audio and the three play-record views.
            AudioPlayClickListener2 audioPlayClickListener = new AudioPlayClickListener2(this);
            ExerciseButtonClickListener exerciseButtonClickListener = new ExerciseButtonClickListener(this);
            rootView.findViewById(R.id.ivBack).setOnClickListener(new ExerType8StateClickListener(this));
            rootView.findViewById(R.id.ivMenu).setOnClickListener(new ExerciseExamMenuListener(this));

            // 显示主题信息
            int size = currentUnit.m_exerlist.size();
            // Position is 1-based: StudyingIndex 0 in a list of 10 shows 1/10.
            mTextView.setText(String.format(Locale.CHINESE, "同步测验（语音测评） %d/%d", currentUnit.StudyingIndex + 1, size));
            prevButton.setText("上一题");
            // The first question hides the previous button with INVISIBLE, which keeps its space
            // in the layout; the last question relabels next as 结束 instead of 继续.
            if (currentUnit.StudyingIndex == 0) {
                prevButton.setVisibility(View.INVISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }

            if (currentUnit.StudyingIndex == size - 1) {
                nextButton.setText("结束");
            } else {
                nextButton.setText("继续");
            }

            Space spaceView = rootView.findViewById(R.id.spGoback);
            // An m_Exerstate of 0 removes the go-back button and its spacer with GONE so neither
            // takes space; any other value shows both and attaches the finish listener.
            if (currentUnit.m_Exerstate == 0) {
                goBackButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
            } else {
                // 显示返回按钮
                goBackButton.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                goBackButton.setOnClickListener(new ExerciseFinishClickListener2(this));
            }

            // The listener is given the question's own id, not StudyingIndex.
            int mExerlistItemIndex = question.exerciseId;
            Button addExerbookButton = rootView.findViewById(R.id.btAddexercise);
            Drawable drawable;
            if (currentUnit._id == -400) {
                // 错题本模式下，按钮变为移除错题按钮
                addExerbookButton.setText("移出错题本");
                drawable = getResources().getDrawable(R.drawable.ic_remove_word);
            } else {
                addExerbookButton.setText("加入错题本");
                drawable = getResources().getDrawable(R.drawable.ic_add_word);
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to a 24dp
            // square before being placed above the text.
            drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp24), getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
            addExerbookButton.setCompoundDrawables(null, drawable, null, null);
            addExerbookButton.setOnClickListener(new RecordRequestClickListener(this, mExerlistItemIndex));

            prevButton.setOnClickListener(exerciseButtonClickListener);
            nextButton.setOnClickListener(exerciseButtonClickListener);

            // With no question text nothing below runs: the text, audio and recording views stay
            // unbound and the player gets no completion listener.
            if (question.question == null) {
                // 没有题目内容
            } else {
                wordText.setText(question.question);
                wordCnText.setText(question.extra);
                attemptIndex = 0;

                // An absent, non-regular or empty model audio file leaves the icon at level 0,
                // disabled and without a click listener or path tag.
                String basePath = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/";
                String audioFile = basePath + question.audioName;
                File mfile = new File(audioFile);
                if (!mfile.exists() || !mfile.isFile() || mfile.length() <= 0L) {
                    audioIcon.setImageLevel(0);
                    audioIcon.setEnabled(false);
                } else {
                    audioIcon.setTag(audioFile);
                    audioIcon.setImageLevel(1);
                    audioIcon.setOnClickListener(audioPlayClickListener);
                    audioIcon.setEnabled(true);
                }

                // 录音文件路径：<目录>/book<书号>/audio/<前缀>_<序号>.wav
                int recordIndex = question.pageIndex;
                String recordFile = MainApp.filesDirPath + "/book" + MainApp.adConfig.bookId + "/audio/"
                        + MainApp.settings.userId + "_" + recordIndex + ".wav";
                rlPlayRecordLayout.setTag(recordFile);
                rlPlayRecordLayout.setOnClickListener(audioPlayClickListener);
                textPlayRecord.setTag(recordFile);
                textPlayRecord.setOnClickListener(audioPlayClickListener);
                playRecordIcon.setOnClickListener(audioPlayClickListener);
                playRecordIcon.setTag(recordFile);
                ImageFragment.updateImageLevel(playRecordIcon);
                recordPlayCount = 0;

                // A non-negative score means the question was answered. A score of 3 or more shows
                // result level 1, a lower score shows level 0, and an unanswered question shows
                // level 2.
                int questionStatus = question.score;
                if (questionStatus >= 0) {
                    // 已完成作答，显示答题反馈
                    if (questionStatus >= 3) {
                        resultIcon.setImageLevel(1);
                    } else {
                        resultIcon.setImageLevel(0);
                    }
                    // rawScore is shown in tenths with one decimal, so 87 becomes 8.7; the US
                    // symbols keep the decimal point a dot, so Double.parseDouble can read the
                    // string back under any default locale.
                    String scoreStr = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(question.rawScore / 10.0F);
                    String comment = AppUtils.getScoreComment(Double.parseDouble(scoreStr));
                    commentText.setVisibility(View.VISIBLE);
                    scoreProgress.setVisibility(View.INVISIBLE);
                    String sb = "得分：" +
                            scoreStr;
                    scoreText.setText(sb);
                    commentText.setText(comment);
                    // One filled shield per score point up to five: a score of 3 fills shields 1
                    // to 3 and leaves 4 and 5 empty.
                    if (question.score >= 1) {
                        shieldImage1.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        shieldImage1.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (question.score >= 2) {
                        shieldImage2.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        shieldImage2.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (question.score >= 3) {
                        shieldImage3.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        shieldImage3.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (question.score >= 4) {
                        shieldImage4.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        shieldImage4.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (question.score >= 5) {
                        shieldImage5.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        shieldImage5.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    shieldLayout.setVisibility(View.VISIBLE);
                } else {
                    // 未作答，自动播放示范音频
                    resultIcon.setImageLevel(2);
                    shieldLayout.setVisibility(View.INVISIBLE);
                    scoreLayout.setVisibility(View.INVISIBLE);
                    // Calls the listener directly with audioIcon, so it must follow the block
                    // above that sets the icon's tag and level.
                    audioPlayClickListener.onClick(audioIcon);
                }

                RecordToggleClickListener recordToggleClickListener = new RecordToggleClickListener(this);
                rlRecordLayout.setOnClickListener(recordToggleClickListener);
                recordText.setOnClickListener(recordToggleClickListener);
                // Integer division: a 30-character question gives 30/12 = 2, plus 2, so 4 seconds,
                // and anything under 12 characters gets 2.
                countdownSeconds = (question.question.length() / 12) + 2;
                if (recordPlayCount >= 3) {
                    recordText.setText("您的录音机会已用完。");
                } else {
                    String sb2 = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束", countdownSeconds);
                    recordText.setText(sb2);
                }

                mediaPlayer.setOnCompletionListener(new CompletionDispatcher(8, this));
            }
        }
    }

    /**
     * Handles only request type 132 whose url matches requestKey. An exact resp of OK toasts
     * success and anything else toasts the retry message, with the verb 移出 or 添加 chosen by whether
     * this is the wrong-answer book.
     */
    @Override
    public final void onScoreResult(int requestType, String url, JSONArray data, String resp) {
        if (requestType == 132) {
            if (url.equals(requestKey)) {
                String str_result;
                if (currentUnit._id == -400) {
                    str_result = "移出";
                } else {
                    str_result = "添加";
                }
                String info;
                if (resp.equals("OK")) {
                    info = str_result + "错题本成功。";
                } else {
                    info = "未能正确" + str_result + "错题本，请稍后再试。";
                }
                Toast.makeText(mainActivity, info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 按题型跳转到指定题目
    public static void navigateToExercise(exerType8 exerType8, int index) {
        // index must lie within m_exerlist. Types 11 and 13 share one screen, and 10, 12 or any
        // unlisted type navigates nowhere.
        switch (exerType8.currentUnit.m_exerlist.get(index).exerType) {
            case 1:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                exerType8.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
        }
    }

}
