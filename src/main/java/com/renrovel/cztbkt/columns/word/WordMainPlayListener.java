/*
 * Plays audio when an audio view on the word screen is clicked. Any clip still playing is stopped
 * first, and the previous view's icon is reset. For the two ivAudio views, when letter sounds are
 * on and the word has more than one character, the word is spelled out by joining per-letter byte
 * slices from letterData into a temporary file. That file is then played through a posted
 * TaskRunnable. Every other case loads or downloads the clip named by the view's WordAudioTag,
 * using a WordAudioCallback in mode 0 or 1.
 */
package com.renrovel.cztbkt.columns.word;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ui.callbacks.AppUiHandler;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.TaskRunnable;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class WordMainPlayListener implements View.OnClickListener {

   public final WordMain wordMain;

   public WordMainPlayListener(WordMain main) {
      this.wordMain = main;
   }

   @Override
   public void onClick(View view) {
      WordMain main = this.wordMain;
      //释放旧的播放
      AppUiHandler audio;
      // The spelling branch clears autoPlay, so later clicks are ignored while it stays false.
      if (main.mediaPlayer != null && main.autoPlay) {
         //播放中的暂停播放
         if (main.mediaPlayer.isPlaying()) {
            main.mediaPlayer.stop();
            //刷新旧的控件状态
            View oldView = main.rootView.findViewById(main.pendingCount);
            if (oldView instanceof ImageView) {
               WordMain.refreshAudioLevel(main, (ImageView) oldView);
            }
         }

         main.pendingCount = view.getId();
         WordAudioTag tag = (WordAudioTag) view.getTag();
         if (tag != null) {
            int id = view.getId();

            String text = tag.text;
            String text2 = tag.name;
            String text3 = tag.path;
            // Audio views other than these two load their clip with callback mode 1 and leave
            // autoPlay unchanged.
            if (id == R.id.ivAudio1 || view.getId() == R.id.ivAudio0) {
               //判断是合成语音
               if (MainApp.settings.letterSound) {
                  // If letter sounds are off, or the word has one character, control falls through
                  // to normal clip playback below.
                  if (main.wordView.getText().toString().length() > 1) {
                     // selects which of the two letter sound sets is used
                     int h = view.getId() == R.id.ivAudio1 ? 0 : 1;
                     main.autoPlay = false;
                     String word = main.wordView.getText().toString();
                     audio = new AppUiHandler(this, tag, 17);
                     main.pendingAudio = audio;
                     // Non-letters are removed and the rest upper-cased, so each letter maps to 0
                     // to 25 after subtracting 'A'.
                     String upperCase = word.replaceAll("[^a-zA-Z]", "").toUpperCase(Locale.ROOT);
                     byte[] bArr = new byte[320000];
                     char[] charArray = upperCase.toCharArray();
                     int offset = 0;
                     for (int i = 0; i < charArray.length; i++) {
                        char c = charArray[i];
                        int intValue = h * 2;
                        if (i == charArray.length - 1) {
                           intValue += 1;
                        }
                        // the last letter uses its own set of sounds
                        int letterIndex = (intValue * 26) + c;
                        int[] iArr = AppUtils.noResIds;
                        int start = iArr[letterIndex - 'A'];
                        int length = iArr[letterIndex - 'A' + 1] - start;
                        // Slices are appended in letter order. offset marks where the next slice
                        // starts, and at the end it gives the total length to write.
                        System.arraycopy(main.letterData, start, bArr, offset, length);
                        offset += length;
                     }
                     try {
                        File file = new File(MainApp.filesDirPath + "/TempLetter");
                        file.deleteOnExit();
                        //清空旧的数据
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(bArr, 0, offset);
                        fileOutputStream.close();
                        //执行播放
                        new Handler().post(new TaskRunnable(main, file, audio, 1));
                        return;
                     } catch (IOException e) {
                        e.printStackTrace();
                        // If writing fails, the handler is asked to start playback directly
                        // instead of playing the file.
                        audio.startPlayback();
                        return;
                     }
                  }
               }
            } else {
               main.pendingAudio = null;
               FileUtils.loadOrDownload(text3, text, text2, new WordAudioCallback(this, 1));
               return;
            }
            //点击播放时不使用合成
            main.autoPlay = true;
            main.pendingAudio = null;
            //加载或者下载
            FileUtils.loadOrDownload(text3, text, text2, new WordAudioCallback(this, 0));
         }
      }
   }
}
