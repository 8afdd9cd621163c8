/*
 * Toggles audio playback on the exercise's shared MediaPlayer, using tag 0 or 1 on the icon as the
 * playing flag and swapping its image to match; nothing happens while mp is null.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;

import java.io.IOException;

public final class AudioPlayClickListener implements View.OnClickListener {

	public final exerType4 exercise; // 所属练习页面
	public final String audioPath; // 音频文件路径
	public final ImageView iconView; // 图标 ImageView

	public AudioPlayClickListener(exerType4 exercise, String audioPath, ImageView iconView) {
		this.exercise = exercise;
		this.audioPath = audioPath;
		this.iconView = iconView;
	}

	@Override
	public void onClick(View view) {
		int tag =  (int) view.getTag();
		if (tag == 0) {
			// 开始播放
			if (exercise.mp != null) {
				if (exercise.mp.isPlaying()) {
					exercise.mp.stop();
				}
				// reset returns the player to its idle state, which setDataSource needs after an
				// earlier track or a stop.
				exercise.mp.reset();
				try {
					exercise.mp.setDataSource(audioPath); // 设置音频文件路径
					exercise.mp.prepare();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed load leaves the tag at 0, so the next tap tries again.
					return;
				}
				exercise.mp.start();

				// 更新 UI 标记为播放中
				iconView.setTag(1);
				iconView.setImageResource(R.drawable.ic_pausedd);

			}
		} else {
			// 停止播放
			if (exercise.mp != null) {
				if (exercise.mp.isPlaying()) {
					exercise.mp.stop();
				}

				// 更新 UI 标记为已停止
				iconView.setTag(0);
				iconView.setImageResource(R.drawable.ic_playdd);
			}
		}
	}
}
