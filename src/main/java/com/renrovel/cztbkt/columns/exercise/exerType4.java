/*
 * Shows the exercise at unitInfo.StudyingIndex of the current unit. onViewCreated does all of the
 * setup: it plays the item's audio file when one exists, renders the question as HTML, and builds
 * one lettered TextView per option line. For an item that already has a score, it marks the chosen
 * option and the key answer. Buttons and option views get listener objects that receive this
 * fragment, and they share state through the public fields (pressState, selectedIndex,
 * correctIndex, tempItem, mp, timer). onScoreResult reports the add/remove request with a toast,
 * onDestroyView cancels the timer and frees the player, and navigateToExercise routes to another
 * item by its type.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ImageFragment;

import androidx.core.content.ContextCompat;
import app.alipay.ActionTimer;
import exercisedata.ExerciseItem;
import app.util.PayUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;

public class exerType4 extends ImageFragment {

    /**
     * These three are reset to 0, 0 and -1 in every onViewCreated. correctIndex is then replaced
     * by the parsed userAnswer when the item has a score, so -1 means no recorded choice.
     */
    public int pressState;
    public int selectedIndex;
    public int correctIndex;
    /**
     * Compared with the incoming tag in onScoreResult, so only responses carrying this tag raise a
     * toast; a null value never matches.
     */
    public String requestTag;

    // 当前单元信息
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public LinearLayout optionsLayout;
    public ImageView ivIfdo;
    public Button btPre;
    public Button btNxt;
    /**
     * Set inside the guard condition in onViewCreated; every later step of that method reads the
     * item from here.
     */
    public ExerciseItem tempItem;
    /**
     * A new player is created on each onViewCreated; onDestroyView stops it, releases it and sets
     * this to null.
     */
    public MediaPlayer mp;
    /**
     * Created only when the item has a non-empty hint, so it stays null for items without one.
     */
    public ActionTimer timer;
    public TextView tipsView;

    // 根据题目类型跳转到对应的练习页面
    public static void navigateToExercise(exerType4 type, int index) {
        // Looks up exerType of the item at index, so index must lie within m_exerlist. Types 11
        // and 13 share one destination (e.g. type 13 opens id_exertype11); 10, 12 and any other
        // unlisted type return without navigating.
        switch (type.unitInfo.m_exerlist.get(index).exerType) {
            case 1:
                type.mainActivity.navController.navigate(R.id.id_exertype1);
                return;
            case 2:
                type.mainActivity.navController.navigate(R.id.id_exertype2);
                return;
            case 3:
                type.mainActivity.navController.navigate(R.id.id_exertype3);
                return;
            case 4:
                type.mainActivity.navController.navigate(R.id.id_exertype4);
                return;
            case 5:
                type.mainActivity.navController.navigate(R.id.id_exertype5);
                return;
            case 6:
                type.mainActivity.navController.navigate(R.id.id_exertype6);
                return;
            case 7:
                type.mainActivity.navController.navigate(R.id.id_exertype7);
                return;
            case 8:
                type.mainActivity.navController.navigate(R.id.id_exertype8);
                return;
            case 9:
                type.mainActivity.navController.navigate(R.id.id_exertype9);
                return;
            case 11:
            case 13:
                type.mainActivity.navController.navigate(R.id.id_exertype11);
                return;
            case 14:
                type.mainActivity.navController.navigate(R.id.id_exertype14);
                return;
            case 15:
                type.mainActivity.navController.navigate(R.id.id_exertype15);
                return;
            case 16:
                type.mainActivity.navController.navigate(R.id.id_exertype16);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScoreResult(int playInd, String tag, final JSONArray response, final String result) {
        // Both checks must pass: the play index must be 132 and the tag must equal requestTag.
        // Responses for other requests are ignored.
        if (playInd == 132 && tag.equals(requestTag)) {
            // Picks one of two words with the same _id == -400 test that chooses the add/remove
            // button label in onViewCreated, so the toast matches the action offered.
            String doInfo = unitInfo._id == -400 ? "\u79fb\u51fa" : "\u6dfb\u52a0";
            // Only the exact string "OK" counts as success; any other result, including error
            // text, takes the failure toast.
            if (result.equals("OK")) {
                Toast.makeText(mainActivity, doInfo.concat("\u9519\u9898\u672c\u6210\u529f\u3002"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, PayUtils.concatThree("\u672a\u80fd\u6b63\u786e", doInfo,
                        "\u9519\u9898\u672c\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Set on every view creation, before the layout is inflated.
        imageTag = "ExerType4";
        return inflater.inflate(R.layout.fragment_exertype4, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // 清理 timer
        if (timer != null) {
            // The null check is needed because the timer exists only when the current item had a
            // hint.
            timer.cancel();
        }
        // 清理媒体播放器
        if (mp != null) {
            // stop() is called only while playing; release() then frees the player in every case,
            // and nulling the field keeps a second destroy from touching a released player.
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call comes first; every rootView lookup below depends on the view being
        // created.
        super.onViewCreated(view, savedInstanceState);
        // 设置标题栏名字显示
        if (unitInfo._id == -400) {
            mainActivity.setTitles("\u9519\u9898\u672c", "\u542c\u529b\u9009\u62e9\u9898");
        } else {
            mainActivity.setTitles("\u540c\u6b65\u7ec3\u4e60", "\u542c\u529b\u9009\u62e9\u9898");
        }
        // 没有可做的题目时，返回错题本或练习起始页
        if (unitInfo.StudyingIndex >= unitInfo.m_exerlist.size()
                || (tempItem = unitInfo.m_exerlist.get(unitInfo.StudyingIndex)) == null) {
            if (unitInfo._id == -400) {
                mainActivity.navController.navigate(R.id.id_exerbook);
                return;
            }
            mainActivity.navController.navigate(R.id.id_exerstart);
            return;
        }

        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        btPre = rootView.findViewById(R.id.btPre);
        btNxt = rootView.findViewById(R.id.btNxt);
        View btRetry = rootView.findViewById(R.id.btGoback);
        ivIfdo = rootView.findViewById(R.id.ivIfdo);

        pressState = 0;
        selectedIndex = 0;
        correctIndex = -1;

        // 主页按钮处理
        View viewBack = rootView.findViewById(R.id.ivBack);
        viewBack.setOnClickListener(new ExerStateClickListener(this));
        // 单元列表按钮处理
        View ivMenu = rootView.findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new UnitListMenuClickListener(this));

        int totalExer = unitInfo.m_exerlist.size();

        // 标题显示。
        tvTitle.setText(String.format(Locale.CHINESE,"\u540c\u6b65\u6d4b\u9a8c\uff08\u542c\u529b\u9009\u62e9\u9898\uff09 %d/%d", unitInfo.StudyingIndex + 1, totalExer));

        btPre.setText("\u4e0a\u4e00\u9898");
        // INVISIBLE rather than GONE keeps the button's space, so the bar layout stays the same on
        // the first item.
        if (unitInfo.StudyingIndex == 0) {
            btPre.setVisibility(View.INVISIBLE);
        } else {
            btPre.setVisibility(View.VISIBLE);
        }
        // 根据是不是最后一个，变化按钮感应状态
        if (unitInfo.StudyingIndex == (totalExer - 1))
            btNxt.setText("\u7ed3\u675f");
        else
            btNxt.setText("\u7ee7\u7eed");

        // 根据练习状态决定是否显示返回按钮
        Space spgoback = rootView.findViewById(R.id.spGoback);
        // When m_Exerstate is 0, the retry button and its spacer are hidden and no click listener
        // is attached; any other state shows both and wires the finish listener.
        if (unitInfo.m_Exerstate == 0) {
            btRetry.setVisibility(View.GONE);
            spgoback.setVisibility(View.GONE);
        } else {
            btRetry.setVisibility(View.VISIBLE);
            spgoback.setVisibility(View.VISIBLE);
            btRetry.setOnClickListener(new ExerType4FinishClickListener(this));
        }
        // 注册题目的音频图标按钮
        ImageView ivExercise = rootView.findViewById(R.id.ivExercise);
        // The tag tracks play state for the listeners: 0 at start, null when the audio file is
        // unusable, 1 once playback has been started.
        ivExercise.setTag(0);

        // 音频播放监听控制
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new PlaybackCompletionListener(this,ivExercise,1));
        mp.setOnErrorListener(new PlayerErrorListener(ivExercise,0));
        String musicpath = tempItem.audioName;
        // 设置题目说明文字
        TextView tvExerInfo = rootView.findViewById(R.id.tvExerciseInfo);
        // An audioName of two characters or fewer counts as no audio. The icon is then hidden and
        // the other instruction text is shown.
        if (musicpath != null && musicpath.length() > 2) {
            tvExerInfo.setText("\u542c\u8bed\u97f3\uff0c\u9009\u7b54\u6848\u3002");
            // Built from filesDirPath, "/book", the book id, "/audio/" and the item's audio name,
            // so each book keeps its audio in its own folder.
            final String mp3path = PayUtils.appendIntAndTwoStrings(new StringBuilder().append(MainApp.filesDirPath).append("/book"),
                    MainApp.adConfig.bookId, "/audio/", musicpath);
            File file = new File(mp3path);
            // A missing path, a directory or an empty file leaves the tag null and shows the play
            // icon. No click listener is attached in that case, so the icon does nothing.
            if (!file.exists() || !file.isFile() || file.length() <= 0l) { //判断文件存在,才可以播放
                ivExercise.setTag(null);
                ivExercise.setImageResource(R.drawable.ic_playdd);
            } else {
                // 设置文件路径，启动初始化进程，播放声音
                if (mp != null) {
                    if (mp.isPlaying()) {
                        // 在播放前将播放器停止。
                        mp.stop();
                    }
                    // 将播放器重置，便于继续使用。因为prepare需要释放后才可以再次播放音频
                    mp.reset();
                    // 指定音频文件的路径
                    try {
                        mp.setDataSource(mp3path);
                        // prepare() runs synchronously on this thread, so the file is loaded
                        // before start() is called.
                        mp.prepare(); // 初始化播放器
                        // 开始播放音频
                        mp.start();
                    } catch (IOException e) {
                        // The IOException is only printed. The lines after the try still set tag 1
                        // and the pause icon, whether or not playback began.
                        e.printStackTrace();
                    }
                }
                ivExercise.setTag(1);
                ivExercise.setImageResource(R.drawable.ic_pausedd);
                // The listener gets the path so it can reload the same file when the icon is
                // tapped.
                ivExercise.setOnClickListener(new AudioPlayClickListener(this,mp3path,ivExercise));
            }
        } else {
            tvExerInfo.setText("\u8bf7\u6839\u636e\u9898\u5e72\uff0c\u9009\u51fa\u6b63\u786e\u7684\u9009\u9879\u3002");
            ivExercise.setVisibility(View.GONE);
        }
        // 题目题干处理
        TextView tvQuesion = rootView.findViewById(R.id.tvQuestion);
        String quesiontext = tempItem.question;
        if (!TextUtils.isEmpty(quesiontext)) {
            // Html.fromHtml renders markup in the question text; a null or empty question clears
            // the view instead.
            tvQuesion.setText(Html.fromHtml(quesiontext));
        } else {
            tvQuesion.setText("");
        }
        // 给题目提示控件注册监听器
        tipsView = rootView.findViewById(R.id.tvTips);
        if (! TextUtils.isEmpty(tempItem.hint)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new ExerType4HintClickListener(this));
            // The timer gets this fragment as its target and is cancelled in onDestroyView.
            timer = new ActionTimer(7, this);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // 创建触摸监听器对象
        PlayHolder touchListener = new PlayHolder(3,this);

        optionsLayout = rootView.findViewById(R.id.llItems);
        String options = tempItem.options;
        // 选项处理
        if (options != null && options.trim().length() > 0) {
            // Options are split only on "\r\n"; lines separated by a bare "\n" stay in one option.
            // Each piece gets a letter from its position: the third piece (index 2) becomes "C.
            // text".
            String[] optionsArray = options.split("\r\n");
            for (int index = 0; index < optionsArray.length; index++) {
                StringBuilder optionsBuilder = new StringBuilder().append(
                                (char) ('A' + index))
                        .append('.').append(' ').append(optionsArray[index]);
                String opsString = optionsBuilder.toString();

                TextView tvLegend = new TextView(mainActivity);
                tvLegend.setGravity(Gravity.START);
                tvLegend.setPadding(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4),0,
                        this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4),0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 设置为左对齐
                params.gravity = Gravity.START;
                // 设定分组的外边距(用于分割每个选项)
                params.setMargins(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        this.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                        this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4)
                );
                tvLegend.setLayoutParams(params);
                // 设置字体大小
                tvLegend.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                // This second setPadding replaces the first, leaving zero horizontal and dp4
                // vertical padding.
                tvLegend.setPadding(0,this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4),0,
                        this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4));

                tvLegend.setText(opsString);
                tvLegend.setTextColor(this.getResources().getColor(R.color.colorWhite));
                tvLegend.setBackgroundResource(R.drawable.gradual_blue);

                // 为每个子组件设定左按钮
                Drawable drawable = ContextCompat.getDrawable(this.mainActivity, R.drawable.shape_none);
                // 缩放比例
                if (drawable != null) {
                    drawable.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                }

                // 按钮图片中间的间隙
                tvLegend.setCompoundDrawablePadding(0);
                tvLegend.setCompoundDrawables(drawable, null, null, null);
                tvLegend.setOnTouchListener(touchListener);
                // The 0-based position stored here is the number compared with userAnswer and
                // answer below.
                tvLegend.setTag(index);
                optionsLayout.addView(tvLegend);
            }
        }

        // 根据作答结果显示标记
        if (tempItem.score >=0) {
            // 给结果图片设定内容
            if (tempItem.score >= 3) {
                ivIfdo.setImageLevel(1);
            } else {
                ivIfdo.setImageLevel(0);
            }
            // userAnswer must parse as an integer option index; for example "1" selects the second
            // option, B.
            correctIndex = Integer.parseInt(tempItem.userAnswer);
            for (int index = 0; index < optionsLayout.getChildCount(); index++) {
                String ansertext;
                // A null answer becomes "-1", which equals no index, so no option is marked as the
                // key.
                if (tempItem.answer != null) {
                    ansertext = tempItem.answer.trim();
                } else {
                    ansertext = "-1";
                }
                // 在该序号的选项上标记对错
                if (index == correctIndex) {
                    TextView tvLegend = (TextView) optionsLayout.getChildAt(index);
                    Drawable drawable;

                    // Compares the trimmed answer string with the chosen index as text. For
                    // example, answer "1" with userAnswer "1" shows the right icon, while answer
                    // "2" shows the wrong icon on B.
                    if (ansertext.equals(String.valueOf(correctIndex))) {
                        drawable = ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_right);
                    } else {
                        drawable = ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_wrong);
                    }
                    // 缩放比例
                    if (drawable != null) {
                        int dp4 = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp4);
                        drawable.setBounds(dp4, 0, dp4 + this.getResources().getDimensionPixelSize(R.dimen.App_size_dp16), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp16));
                    }
                    //按钮图片中间的间隙
                    tvLegend.setCompoundDrawables(drawable, null, null, null);
                    tvLegend.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    // 改变文字颜色
                    tvLegend.setTextColor(this.getResources().getColor(R.color.colorBlack));
                    // 改变背景
                    tvLegend.setBackgroundResource(R.drawable.gradual_lblue);
                    // 标记答案对应的选项
                } else if (ansertext.equals(String.valueOf(index))) {
                    TextView tvLegend = (TextView) optionsLayout.getChildAt(index);
                    Drawable drawable = ContextCompat.getDrawable(this.mainActivity, R.drawable.ic_key_answer);

                    // 缩放比例
                    if (drawable != null) {
                        drawable.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                    }
                    //按钮图片中间的间隙
                    tvLegend.setCompoundDrawablePadding(0);
                    tvLegend.setCompoundDrawables(drawable, null, null, null);
                }
            }
        } else {
            // 没有作答的标志
            ivIfdo.setImageLevel(2);
        }

        // 注册加入错题本按钮的行为。
        int exersize_id = tempItem.exerciseId;
        Button btAddexercise = rootView.findViewById(R.id.btAddexercise);
        Drawable drawable ;
        // Unit -400 switches the label and icon to the remove variant; all other units get the add
        // variant.
        if (unitInfo._id == -400) {
            btAddexercise.setText("\u79fb\u51fa\u9519\u9898\u672c");
            drawable = this.getResources().getDrawable(R.drawable.ic_remove_word);
        } else {
            btAddexercise.setText("\u52a0\u5165\u9519\u9898\u672c");
            drawable = this.getResources().getDrawable(R.drawable.ic_add_word);
        }
        drawable.setBounds(0, 0, this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
        // The drawable is placed on top, so the icon sits above the button text.
        btAddexercise.setCompoundDrawables(null, drawable, null, null);

        btAddexercise.setOnClickListener(new ExerciseScoreSubmitListener(this, exersize_id));

        // 返回/前进按钮的行为
        ExerciseAnswerSubmitClickListener listener = new ExerciseAnswerSubmitClickListener(this);
        btPre.setOnClickListener(listener);
        btNxt.setOnClickListener(listener);
    }
}
