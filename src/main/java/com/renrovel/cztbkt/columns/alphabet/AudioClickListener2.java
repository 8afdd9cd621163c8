/*
 * Plays one of the word read dialog's audio files when its word, sentence or playback icon is
 * clicked, reusing the dialog's single MediaPlayer and its shared state fields. The clicked view's
 * tag supplies the file path. The player is stopped, reset, pointed at that file, prepared
 * synchronously and started. The clicked icon then switches to its playing image, while the other
 * two are reset through WordReadDialog.updateAudioIcon. If loading fails, the record and audio
 * buttons and the recording prompt are restored instead.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import app.util.PayUtils;

import java.io.IOException;
import java.util.Locale;

//音频点击事件类：final public class AudioClickListener2{{{
final public class AudioClickListener2 implements View.OnClickListener {

    public final WordReadDialog wordReadDialog;

    public AudioClickListener2(WordReadDialog wordReadDialog) {
        this.wordReadDialog = wordReadDialog;
    }

    //onClick()抽象方法的实现
    @Override
    final public void onClick(View audioView) {
        // Any nonzero elapsedSeconds turns the click into a no-op. This handler sets it to 3
        // before loading audio, so later clicks return here until it is set back to 0, which in
        // this file only the failure path does.
        if (wordReadDialog.elapsedSeconds != 0) {
            return;
        }
        ImageView ivPlayRecord = wordReadDialog.playRecordButton;
        ImageView ivAudio1 = wordReadDialog.audioSentenceButton;
        ImageView ivAudio0 = wordReadDialog.audioWordButton;
        //获取要播放的mp3文件路径
        String localPath = (String)audioView.getTag();
        // The tag must be a path string to an existing file; otherwise, or when the dialog has no
        // player, nothing changes.
        if (localPath == null) {
            return;
        }
        if (!PayUtils.fileExists(localPath)) {
            return;
        }
        //设置开始播放的起始位置
        MediaPlayer player = wordReadDialog.mediaPlayer;
        if (player != null) {
            //禁用录音计时器
            wordReadDialog.elapsedSeconds = 3;
            if (player.isPlaying()) {
                //当前有播放内容则停止
                wordReadDialog.mediaPlayer.stop();
                //重置播放器
            }
            try {
                // reset() returns the player to the idle state that setDataSource requires, and
                // prepare() blocks until the file is ready. An IOException from either one aborts
                // playback.
                wordReadDialog.mediaPlayer.reset();
                //设置mp3资源文件
                wordReadDialog.mediaPlayer.setDataSource(localPath);
                //第三步：准备数据
                wordReadDialog.mediaPlayer.prepare();
            } catch (IOException ex) {
                //复位录音按键按钮
                wordReadDialog.recordButton.setImageResource(R.drawable.ic_record);
                //重置喇叭类按键按钮
                if (wordReadDialog.tickCount == R.id.ivAudio0) {
                    WordReadDialog.updateAudioIcon(ivAudio0);
                } else if (wordReadDialog.tickCount == R.id.ivAudio1) {
                    WordReadDialog.updateAudioIcon(ivAudio1);
                } else if (wordReadDialog.tickCount == R.id.ivPlayrecord ||
                        wordReadDialog.tickCount == R.id.rlPlayRecord ||
                        wordReadDialog.tickCount == R.id.tvPlayrecordText) {
                    WordReadDialog.updateAudioIcon(ivPlayRecord);
                }
                //禁用回放键
                wordReadDialog.isRecordingDone = true;
                //重置录音计时器
                wordReadDialog.elapsedSeconds = 0;
                //设置录音计时器显示文本信息
                String elapsedText = String.format(Locale.CHINESE, "点击录音，%d秒后自动结束",
                    wordReadDialog.countdownSeconds);
                wordReadDialog.recordText.setText(elapsedText);
                return;
            }
            //如果当前播放器没有播放音频，就开始播放
            if (!wordReadDialog.mediaPlayer.isPlaying()) {
                //记录当前点击的播放图标按键按钮
                wordReadDialog.tickCount = audioView.getId();
                //判断开始播放的图标按键按钮
                if (audioView.getId() == R.id.ivAudio0) {
                    //设置拼写单词图标按键按钮为播放状态
                    ivAudio0.setImageLevel(0);
                    WordReadDialog.updateAudioIcon(ivAudio1);
                    WordReadDialog.updateAudioIcon(ivPlayRecord);
                } else if (audioView.getId() == R.id.ivAudio1) {
                    //设置单词完成读音图标按键按钮为播放状态
                    ivAudio1.setImageLevel(0);
                    WordReadDialog.updateAudioIcon(ivAudio0);
                    WordReadDialog.updateAudioIcon(ivPlayRecord);
                } else if (audioView.getId() == R.id.ivPlayrecord ||
                        audioView.getId() == R.id.rlPlayRecord ||
                        audioView.getId() == R.id.tvPlayrecordText) {
                    //设置回放按键按钮为播放状态
                    ivPlayRecord.setImageLevel(0);
                    WordReadDialog.updateAudioIcon(ivAudio1);
                    WordReadDialog.updateAudioIcon(ivAudio0);
                }
                //开始播放音频
                wordReadDialog.mediaPlayer.start();
            }
        }
    }

}
//}}}
