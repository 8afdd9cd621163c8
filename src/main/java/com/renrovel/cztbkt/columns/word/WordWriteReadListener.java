/*
 * Click handler that plays the click sound, then sends the activity's shared nav controller to the
 * word-reading screen.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import com.renrovel.cztbkt.R;

//跳转"单词朗读"
public final class WordWriteReadListener implements View.OnClickListener {

   public final WordWrite wordWrite;

   public WordWriteReadListener(WordWrite write) {
      this.wordWrite = write;
   }

   @Override
   public void onClick(View v) {
      WordWrite write = this.wordWrite;
      write.mainActivity.playClickSound();
      write.mainActivity.navController.navigate(R.id.id_wordread);
   }
}
