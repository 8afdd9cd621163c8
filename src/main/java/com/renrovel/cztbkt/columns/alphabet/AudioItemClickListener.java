/*
 * Handles taps on the two word audio icons. It stops any running clip and resets the previously
 * tapped icon, then either spells the word by joining per-letter clips from main.letterData into a
 * temp file (played later through TaskRunnable type 0) or plays the tag's path directly. State is
 * shared with AbdcMain through mediaPlayer, hasCurrentWord, wordTotal (the id of the last tapped
 * icon), countDownTimer and taskHandler. The spelling branch clears hasCurrentWord, so this
 * listener ignores taps until that flag is true again.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import app.ui.callbacks.AppUiHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class AudioItemClickListener implements View.OnClickListener{
    public final AbdcMain main;

    public AudioItemClickListener(AbdcMain main){
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        // Taps do nothing while no player exists or while a spelled playback has cleared
        // hasCurrentWord.
        if(main.mediaPlayer!=null&&main.hasCurrentWord){
            if(main.mediaPlayer.isPlaying()){
                main.mediaPlayer.stop();
                // wordTotal still holds the previous icon's id here, so that icon is reset to
                // level 1 before wordTotal is overwritten below.
                View audioIcon= main.rootView.findViewById(main.wordTotal);
                if(audioIcon instanceof ImageView) ((ImageView) audioIcon).setImageLevel(1);
            }
            // 记录当前音频图标ID
            main.wordTotal =  v.getId();
            // --- 获取音频路径 ---
            String path = (String) v.getTag();
            // wordTotal is already updated before these early returns, so a rejected tap still
            // becomes the icon that the next tap resets.
            if(path==null) return;
            if(path.length()<3||(v.getId()!=R.id.ivAudio1&&v.getId()!=R.id.ivAudio0)) return;
            // 启动旋转动画
            AbdcMain.spinWordImage(main);
            // --- 根据设置选择播放方式 ---
            if (main.letterSound&&main.wordEnText.getText().toString().length() > 1) {
                int wordLevel;

                // ivAudio1 spells at 1100 ms per letter, and the other icon at 700 ms per letter.
                if(v.getId()==R.id.ivAudio1) wordLevel =0;
                else wordLevel =1;

                main.hasCurrentWord=false;
                String word= main.wordEnText.getText().toString();
                AppUiHandler callback=new AppUiHandler(this,path,12);

                // For "cat" on ivAudio1 the total is 1100*3+100 = 3400 ms with 1100 ms per letter;
                // the length counts the unfiltered text, non-letters included.
                long wordPlayTime=(wordLevel ==0?(long) 1100:(long) 700)*word.length()+100,oneLetterPlayTime=wordLevel ==0? 1100:700;
                main.countDownTimer=new DelayedActionTimer(main,wordPlayTime,oneLetterPlayTime,0);
                main.taskHandler=callback;
                // Only A to Z survive, upper-cased, because each char is used as an offset from
                // 'A' into the offset table.
                String filteredWord = word.replaceAll("[^a-zA-Z]", "").toUpperCase(Locale.ROOT);

                byte[] letterData = new byte[320000];
                char[] chars = filteredWord.toCharArray();
                int totalLen = 0;

                // The timer starts before the clip is built and posted, so its timing begins at
                // the tap and not when sound starts.
                main.countDownTimer.start();

                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];

                    // Each letter picks a table row: rows 0 and 1 for 1100 ms spelling, rows 2 and
                    // 3 for 700 ms, with the odd row only for the final letter. For 'C' as a
                    // middle letter at 1100 ms, the bytes run from noResIds[2] to noResIds[3].
                    int startInt = wordLevel *2;
                    if (i == chars.length - 1) startInt++;

                    int startOffset = AppUtils.noResIds[startInt * 26 + c - 65];
                    int endOffset = AppUtils.noResIds[startInt * 26 + c - 64];

                    int len = endOffset - startOffset;

                    // Slices are appended in order, so totalLen is both the write position and the
                    // final byte count.
                    System.arraycopy(main.letterData, startOffset, letterData, totalLen, len);
                    totalLen += len;
                }

                try {
                    File temp = new File(MainApp.filesDirPath+"/TempLetter");
                    temp.deleteOnExit();

                    FileOutputStream fos = new FileOutputStream(temp);
                    fos.write(letterData, 0, totalLen);
                    fos.close();

                    // The Handler binds to the calling thread's looper, so playback runs as a
                    // later message on the same thread as this click.
                    Handler handler = new Handler();
                    handler.post(new TaskRunnable(main, temp,callback,0));
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file can't be written, the same fallback runs that TaskRunnable uses
                    // when playback fails.
                    callback.startPlayback();
                }


            } else {

                // Direct playback leaves no pending spelled task and keeps the listener accepting
                // taps.
                main.taskHandler=null;
                main.hasCurrentWord=true;

                if(main.mediaPlayer!=null){
                    try {
                        main.mediaPlayer.reset();
                        main.mediaPlayer.setDataSource(path);
                        main.mediaPlayer.prepare();
                    }catch (IOException e){
                        e.printStackTrace();
                        // If prepare fails, start is skipped and the icon stays in whatever state
                        // it was last set to.
                        return;
                    }
                    main.mediaPlayer.start();
                }





            }


        }

    }
}
