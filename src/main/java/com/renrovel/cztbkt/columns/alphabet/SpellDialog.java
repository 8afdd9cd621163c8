/*
 * Builds the spelling dialog for one word: blanks for the letters, the meaning and phonetic, two
 * audio icons, an on-screen letter keypad, clear, delete and OK keys, and a peek link with a
 * timer. The constructor does all of the work. It inflates the layout, wires a MediaPlayer whose
 * prepared and completion events go to handlers given this dialog, and lays out a shuffled keypad.
 * The keypad holds the word's own characters mixed with extra lowercase letters. Key presses go to
 * KeypadTouchListener instances, and audio and peek clicks go to their own listeners. Dismissing
 * the dialog releases the player.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;

import app.click.PlayerPreparedHandler;
import app.model.BookDetail;
import app.alipay.ActionTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

//单词拼写对话框类：final public class SpellDialog{{{1
public final class SpellDialog implements View.OnClickListener {

    public final MainActivity activity;        // 主Activity活动类
    public final Dialog dialog;                // Dialog对象
    public final View contentView;             // 对话框布局内容视图
    public final BookDetail word;              // 单词内容
    public final TextView blanksView;          // 空白方框视图
    public final TextView spyView;             // 窥探按键视图
    /**
     * Not final because the dismiss listener releases the player and sets this field to null.
     */
    public MediaPlayer player;                 // MediaPlayer对象
    public final ActionTimer countdown;        // 窥探计时器
    public int level;                          // 单词所属难度等级
    /**
     * Holds one "_ " pair per character of the word, so "cat" gives "_ _ _ "; an empty word leaves
     * it empty.
     */
    public String blanks;                      // 空白方框的内容

    //单词拼写对话框类的构造器
    public SpellDialog(Context context, BookDetail word) {
        // The context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (MainActivity)context;
        this.word = word;
        contentView = View.inflate(context, R.layout.dialog_abdcspell, null);
        dialog = new Dialog(context, R.style.DialogTools);
        dialog.setOnDismissListener(
            d -> {
                // Stop and reset run only while audio is playing, but release always runs. Nulling
                // the field makes a second dismiss return early instead of releasing again.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                }
                player.release();
                player = null;
            });

        Button btBack = contentView.findViewById(R.id.btBack);
        ScrollView svContent = contentView.findViewById(R.id.svContent);
        btBack.setOnClickListener(this);
        svContent.getViewTreeObserver().addOnGlobalLayoutListener(
            new ScrollHeightLimiter(svContent, 1));
        player = new MediaPlayer();
        //设置music文件准备好的事件响应器
        player.setOnPreparedListener(new PlayerPreparedHandler(3, this));
        //设置music文件播放完毕的事件响应器
        player.setOnCompletionListener(new CompletionDispatcher(3, this));
        blanksView = contentView.findViewById(R.id.tvWorden);
        TextView cnView = contentView.findViewById(R.id.tvWordcn);
        TextView phoneticView = contentView.findViewById(R.id.tvPhonetic);
        ImageView audio0View = contentView.findViewById(R.id.ivAudio0);
        ImageView audio1View = contentView.findViewById(R.id.ivAudio1);
        LinearLayout llLetters = contentView.findViewById(R.id.llLetters);
        AudioClickListener audioListener = new AudioClickListener(this);
        this.blanks = "";
        int length = word.word.length();
        if (length > 0) {
            //单词长度大于0
            StringBuilder builder = new StringBuilder();
            // Collects the word's distinct characters in order of first appearance, so "apple"
            // gives a, p, l, e; a repeated letter gets only one key.
            ArrayList<String> letters = new ArrayList<String>();
            for (int i = 0; i < length; ++i) {
                builder.append("_ ");
                String letter = word.word.substring(i, i + 1);
                if (!letters.contains(letter)) {
                    letters.add(letter);
                }
            }
            blanks = builder.toString();
            //将为单词准备的字母与随机字母组合在一起
            int lettersSize = letters.size();
            // Random lowercase letters are added until the list reaches randomSize. For example,
            // currentQuestion 6 and "apple" give randomSize 10 and pos 20, so six new letters join
            // the four. When randomSize is not below pos, every missing letter from a to z is
            // added instead.
            int randomSize = MainApp.adConfig.currentQuestion + lettersSize;
            int pos = 26 - MainApp.adConfig.currentQuestion;
            if (randomSize < pos) {
                while (letters.size() < randomSize) {
                    // Math.random() is below 1, so this yields 'a' to 'z'; a letter already
                    // present is discarded and another one drawn.
                    String letter = String.valueOf((char)(Math.random() * 26 + 'a'));
                    if (!letters.contains(letter)) {
                        letters.add(letter);
                    }
                }
            } else {
                for (int i = 0; i < 26; ++i) {
                    String letter = String.valueOf((char)('a' + i));
                    if (!letters.contains(letter)) {
                        letters.add(letter);
                    }
                }
            }
            //随机排列字母表数组
            Collections.shuffle(letters);
            //计算每行显示的按键按钮的数量
            int width = context.getResources().getDimensionPixelSize(R.dimen.App_size_dp44) +
                context.getResources().getDimensionPixelSize(R.dimen.App_size_dp1) * 2;
            // A key takes 44dp plus a 1dp margin on each side, and rows get MainApp.adInterval
            // minus 12dp on each side. If that fits 7 keys and there are 10 letters, rows becomes
            // 2 and number is recomputed to 5. The rows then hold 5 and 5 instead of 7 and 3.
            int number = (MainApp.adInterval - 
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp12) * 2) / width;
            //计算行数
            int rows = (int)Math.ceil(letters.size() / (double)number);
            //重新计算每行按键按钮的数量
            number = (int)Math.ceil(letters.size() / (double)rows);
            //创建字符触碰事件监听器
            KeypadTouchListener touchListener = new KeypadTouchListener(this, 1);
            LinearLayout llLine = null;
            for (int i = 0; i < letters.size(); ++i) {
                // A new centred row starts at every multiple of number, so llLine is already set
                // whenever a key is added.
                if (i % number == 0) {
                    //创建按键按钮的行
                    llLine = new LinearLayout(context);
                    //设置行的显示方向为横向
                    llLine.setOrientation(LinearLayout.HORIZONTAL);
                    //内容设置为居中对齐
                    llLine.setGravity(Gravity.CENTER);
                    //设置按键按钮所在行的视图参数
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    llLine.setLayoutParams(params);
                    //将行添加到组视图中
                    llLetters.addView(llLine);
                }
                //实例化TextView对象，给了上下文Context参数
                TextView tv = new TextView(context);
                //设置TextView对象内容为居中显示
                tv.setGravity(Gravity.CENTER);
                //设置TextView对象的布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp44),
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp44));
                params.gravity = Gravity.CENTER;
                params.setMargins(
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp1),
                    context.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                tv.setLayoutParams(params);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tv.setText(letters.get(i));
                tv.setTextColor(context.getResources().getColor(R.color.colorLightBlack));
                tv.setBackgroundResource(R.drawable.gradual_blue);
                tv.setOnTouchListener(touchListener);
                //将TextView按键按钮放置到按钮按钮所在的行中
                llLine.addView(tv);
            }
        }
        blanksView.setText(blanks);
        //将中文解释的换行符String->HTML
        cnView.setText(Html.fromHtml(word.meaning.replace("|", "<br>")));
        //显示单词发音音标
        phoneticView.setText(word.phonetic);
        //显示单词音频
        String localPath = MainApp.filesDirPath + "/book" +
            MainApp.adConfig.bookId + "/audio/" + word.audioName;
        File file = new File(localPath);
        // The icon is enabled only for an existing, non-empty regular file under
        // filesDirPath/book<bookId>/audio/. Its tag then carries the path for the click listener,
        // and image level 1 or 0 marks the audio as present or missing. The sentence icon below
        // follows the same checks.
        if (file.exists() && file.isFile() && file.length() > 0) {
            audio0View.setTag(localPath);
            audio0View.setImageLevel(1);
            audio0View.setOnClickListener(audioListener);
            audio0View.setEnabled(true);
        } else {
            audio0View.setImageLevel(0);
            audio0View.setEnabled(false);
        }
        //显示单词完整读音
        localPath = MainApp.filesDirPath + "/book" +
            MainApp.adConfig.bookId + "/audio/" + word.sentenceAudioName;
        file = new File(localPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            audio1View.setTag(localPath);
            audio1View.setImageLevel(1);
            audio1View.setOnClickListener(audioListener);
            audio1View.setEnabled(true);
        } else {
            audio1View.setImageLevel(0);
            audio1View.setEnabled(false);
        }
        //创建所有按键按钮的触碰事件监听器
        KeypadTouchListener buttonListener = new KeypadTouchListener(this, 0);
        Button btClear = contentView.findViewById(R.id.btClear);
        Button btDel = contentView.findViewById(R.id.btDel);
        Button btOK = contentView.findViewById(R.id.btOK);
        btClear.setText("清空");
        btOK.setText("确定");
        btDel.setText("删除");
        btClear.setOnTouchListener(buttonListener);
        btDel.setOnTouchListener(buttonListener);
        btOK.setOnTouchListener(buttonListener);
        spyView = contentView.findViewById(R.id.tvSpy);
        spyView.setOnClickListener(new SpyClickListener(this));
        //实例化计时器对象
        countdown = new ActionTimer(1, this);
    }

    //onClick()抽象方法的实现
    @Override
    public void onClick(View view) {
        // In the constructor, this listener is attached only to the back button.
        if (view.getId() == R.id.btBack) {
            dialog.dismiss();
        }
    }

}
//}}}1
