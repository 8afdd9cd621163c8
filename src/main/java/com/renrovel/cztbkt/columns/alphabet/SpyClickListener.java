/*
 * Shows the spelling dialog's word in place of the peek prompt and restarts the dialog's countdown
 * timer.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.view.View;

//spyClickListener: final public class SpyClickListener implements View.OnClickListener{{{1
final public class SpyClickListener implements View.OnClickListener {

    public final SpellDialog spellDialog;

    public SpyClickListener(SpellDialog spellDialog) {
        this.spellDialog = spellDialog;
    }

    //onClick()抽象方法的实现
    @Override
    final public void onClick(View spyView) {
        // Acts only while the link still shows the prompt text. Once the word replaces it, further
        // clicks do nothing until the prompt is restored.
        if (spellDialog.spyView.getText().equals("点此偷看")) {
            //显示拼写单词
            spellDialog.spyView.setText(spellDialog.word.word);
            //开始计时器
            spellDialog.countdown.cancel();
            spellDialog.countdown.start();
        }
    }

}
//}}}1
