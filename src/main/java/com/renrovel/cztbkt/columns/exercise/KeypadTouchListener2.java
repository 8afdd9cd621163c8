/*
 * Handles touches on the exerType7 keypad: mode 0 keys act by their label (删除, 清空, 确定) on the
 * shared blankView, other keys append their letter to it, and both swap pressed and normal
 * backgrounds. Returning true consumes every event, so the keys' own click handling does not run.
 */
package com.renrovel.cztbkt.columns.exercise;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

public final class KeypadTouchListener2 implements View.OnTouchListener
{
	public final int mode; // 0：功能键，其他：字母键
	public final exerType7 exercise;

	public KeypadTouchListener2(exerType7 exercise, int mode) {
		this.mode = mode;
		this.exercise = exercise;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		exerType7 activity = this.exercise;
		switch (this.mode)
		{
			case 0:
				// The pressed background follows the finger, and the key action runs on both UP
				// and CANCEL, except that "确定" checks the answer only on UP.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// 手指按下，切换为按下状态的背景
					view.setBackgroundResource(R.drawable.gradual_primary_d);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					// 手指松开或取消，恢复正常背景
					view.setBackgroundResource(R.drawable.gradual_primary);
					// 根据按钮点击执行相应逻辑
					switch (((Button) view).getText().toString())
					{
						// Labels must match the button text exactly; a key with any other label
						// only gets its background restored.
						case "删除": {
							// 处理删除按钮的逻辑
							activity.mainActivity.playClickSound();
							// Each edit key resets the text colour to black before changing the
							// blank, so any colour shown on it earlier is dropped.
							activity.blankView.setTextColor(exercise.getResources().getColor(R.color.colorBlack));
							String currentText = activity.blankView.getText().toString();
							// 删除最后一个字符
							if (currentText.length() > 0) {
								currentText = currentText.substring(0, currentText.length() - 1);
								activity.blankView.setText(currentText);
							}
							break;
						}
						case "清空": {
							// 处理清空按钮的逻辑
							activity.mainActivity.playClickSound();
							activity.blankView.setTextColor(exercise.getResources().getColor(R.color.colorBlack));
							activity.blankView.setText("");
							break;
						}
						case "确定":
							// 调用 checkAnswer 方法
							if (motionEvent.getAction() == MotionEvent.ACTION_UP) exerType7.checkAnswer(activity, true);
							break;
					}
				}
				// 返回 true 表示已处理事件
				return true;
			default:
				// Letter keys act on CANCEL as well as UP, so a cancelled touch still types its
				// letter.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// 手指按下，切换为按下状态的背景
					view.setBackgroundResource(R.drawable.gradual_accent_d);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					// 手指松开或取消，恢复正常背景
					view.setBackgroundResource(R.drawable.gradual_accent);
					// 处理字母点击的逻辑
					String letterText = ((TextView) view).getText().toString();
					String currentText = activity.blankView.getText().toString();
					// The limit is maxLetterLength+2: with maxLetterLength 5, presses append while
					// the blank holds fewer than 7 characters, and once it holds 7 further presses
					// only play the wrong sound.
					if (currentText.length() < activity.maxLetterLength+2) {
						activity.mainActivity.playClickSound();
						currentText += letterText;
						activity.blankView.setText(currentText);
					}
					else{
						activity.mainActivity.playWrongSound();
					}
				}
				// 返回 true 表示已处理事件
				return true;
		}
	}
}
