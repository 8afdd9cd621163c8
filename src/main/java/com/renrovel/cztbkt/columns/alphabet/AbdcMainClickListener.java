/*
 * Handles clicks on the word practice screen held by AbdcMain. The read and spell buttons each
 * open a dialog for the current word that cannot be cancelled. The three level buttons record how
 * well the word is known: they update the counters of the word's unit in
 * MainApp.adConfig.unitList, store the new level on the word and send it to the server in the
 * background. After that the handler either shows another word or, once the word list is empty,
 * navigates away and shows a congratulation popup. It reads and changes AbdcMain's currentWord,
 * wordList and currentIndex directly.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo.UnitInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.GifView;

import app.util.PayUtils;

import java.util.HashMap;

//main onclick listener holder for abdc unit: final public class AbdcMainClickListener{{{1
final public class AbdcMainClickListener implements View.OnClickListener {

    public final AbdcMain abdcMain;

    public AbdcMainClickListener(AbdcMain abdcMain) {
        this.abdcMain = abdcMain;
    }


    //onClick()抽象方法的实现
    @Override
    public void onClick(View mainView) {
        if (mainView == abdcMain.readButton) {
            //读词
            WordReadDialog readDialog = new WordReadDialog(abdcMain.mainActivity, abdcMain.currentWord);
            // When the dialog or its window is null the click does nothing and no dialog appears;
            // the spell branch below makes the same check.
            Dialog dialog = readDialog.dialog;
            if (dialog == null || dialog.getWindow() == null) {
                return;
            }
            //获取弹出窗口Window对象，放入自定义的对话框视图
            dialog.getWindow().setContentView(readDialog.dialogView);
            //设置窗口对象的宽度等于显示宽度
            dialog.getWindow().setLayout(MainApp.adInterval, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置对话框不可取消
            dialog.setCancelable(false);
            dialog.show();
        } else if (mainView == abdcMain.spellButton) {
            //拼写
            SpellDialog spellDialog = new SpellDialog(abdcMain.mainActivity, abdcMain.currentWord);
            Dialog dialog = spellDialog.dialog;
            if (dialog == null || dialog.getWindow() == null) {
                return;
            }
            //获取弹出窗口Window对象，放入自定义的对话框视图
            dialog.getWindow().setContentView(spellDialog.contentView);
            //设置窗口对象的宽度等于显示宽度
            dialog.getWindow().setLayout(MainApp.adInterval, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置对话框不可取消
            dialog.setCancelable(false);
            dialog.show();
        } else if (  mainView == abdcMain.level1Button
                  || mainView == abdcMain.level2Button
                  || mainView == abdcMain.level3Button) {
            //播放音效
            abdcMain.mainActivity.playClickSound();
            //选择用户掌握程度
            //从视图标签中获取选中的掌握程度
            int level = (int)mainView.getTag();
            //修改本地服务器的记录
            for (int i = 0; i < MainApp.adConfig.unitList.size(); ++i) {
                // Only the unit whose _id matches the word's unitId is changed, and the loop stops
                // after it. If no unit matches, no counter moves, but the word level and the
                // request below still go ahead.
                UnitInfo unitInfo = MainApp.adConfig.unitList.get(i);
                if (abdcMain.currentWord.unitId != unitInfo._id) {
                    continue;
                }
                //减少原来等级的学习单词数量
                if (abdcMain.currentWord.wordLevel == 1) {
                    // Stored levels 1, 3 and 5 map to level1word, level2word and level3word. A
                    // word moving from 3 to 5 takes one from level2word and adds one to
                    // level3word; any other value changes no counter.
                    --unitInfo.level1word;
                } else if (abdcMain.currentWord.wordLevel == 3) {
                    --unitInfo.level2word;
                } else if (abdcMain.currentWord.wordLevel == 5) {
                    --unitInfo.level3word;
                }
                //添加到新等级学习单词数量
                if (level == 1) {
                    ++unitInfo.level1word;
                } else if (level == 3) {
                    ++unitInfo.level2word;
                } else if (level == 5) {
                    ++unitInfo.level3word;
                }
                break;
            }
            // The level is written onto the word only after the old level has been used for the
            // decrements above; doing this first would decrement the new level's counter instead.
            abdcMain.currentWord.wordLevel = level;
            ApiRequestTask apiTask = new ApiRequestTask(abdcMain.mainActivity);
            // The request carries funcid 116 with the unit, word and new level as strings, plus
            // the common parameters the task adds. It is started on
            // ApiRequestTask.cachedThreadPool rather than run inline.
            String funcId = String.valueOf(116);
            String unitId = String.valueOf(abdcMain.currentWord.unitId);
            String wordId = String.valueOf(abdcMain.currentWord.wordId);
            String wordLevel = String.valueOf(abdcMain.currentWord.wordLevel);
            HashMap<String, String> param =
                PayUtils.singletonMapPair("funcid", funcId, "unitid", unitId);
            param.put("wordid", wordId);
            param.put("wordlevel", wordLevel);
            apiTask.addCommonParams(param);
            apiTask.requestMode = 1;
            apiTask.url = "https://app.wordbook.example/v3/abdc/setwordlevel";
            apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool);
            //当状态答案为5星时，将单词从乱序数组中剔除
            if (level == 5) {
                // Removing the current entry shifts later words down by one, so currentIndex is
                // decremented and the next step shows the word that slid into the gap. With four
                // words and currentIndex 2, index 2 is removed, currentIndex becomes 1, and
                // showWord(2) shows the former fourth word. If the removed word was last,
                // currentIndex now equals the last index, so the else branch wraps to word 0.
                abdcMain.wordList.remove(abdcMain.currentIndex);
                --abdcMain.currentIndex;
            }
            //判断是否单元里所有的单词都掌握完毕
            if (abdcMain.wordList.size() == 0) {
                //释放练习视图
                abdcMain.mainActivity.navController.navigate(R.id.id_abdcunit);
                //显示动画GIF的对话框
                PopupWindow popWin = new PopupWindow();
                // The popup is a square whose side is 70 percent of the smaller of the two values;
                // for example, 1080 and 1920 give 756 pixels.
                int length =
                   (int)(Math.min(MainApp.adInterval, MainApp.debugEnabled) * 0.7);
                popWin.setHeight(length);
                popWin.setWidth(length);
                popWin.setBackgroundDrawable(
                    new ColorDrawable(
                    abdcMain.getResources().getColor(R.color.colorWhite)));
                // Being focusable and having a background drawable lets the popup take focus and
                // be dismissed by a touch outside it or by the back key.
                popWin.setFocusable(true);
                View contentView = View.inflate(abdcMain.mainActivity, R.layout.popwindow_gifimg, null);
                GifView gifView = contentView.findViewById(R.id.ivGifimg);
                gifView.setMovieResource(R.drawable.animate_pass);
                TextView tvText = contentView.findViewById(R.id.tvText);
                tvText.setText("恭喜背完所有单词！");
                popWin.setContentView(contentView);
                popWin.showAtLocation(
                    abdcMain.mainActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                //开始下一个单词呈现
                if (abdcMain.currentIndex < abdcMain.wordList.size() - 1) {
                    //继续显示下一个单词
                    abdcMain.showWord(abdcMain.currentIndex + 1);
                } else {
                    //显示第一个单词
                    abdcMain.showWord(0);
                }
            }
        }
    }

}
//}}}1
