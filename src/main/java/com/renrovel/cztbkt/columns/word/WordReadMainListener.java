/*
 * Click handler that plays the click sound, then sends the activity's shared nav controller back
 * to the main word screen.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

//返回主单词主页面
public final class WordReadMainListener implements View.OnClickListener {

   public final WordRead wordRead;

   public WordReadMainListener(WordRead read) {
      this.wordRead = read;
   }

   @Override
   public void onClick(View v) {
      WordRead read = this.wordRead;
      read.mainActivity.playClickSound();
      read.mainActivity.navController.navigate(R.id.id_wordmain);
   }
}
