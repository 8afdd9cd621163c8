/*
 * Handles touches on the fill-in keypad of the spell dialog. Each key swaps to a pressed
 * background on ACTION_DOWN and acts on ACTION_UP or ACTION_CANCEL. Letter keys write into the
 * first blank. The command keys check the answer, clear the input or delete a letter. Every action
 * works on blanksView's text, which holds one character plus a space per letter, with "_ " for an
 * empty slot. Most actions stop playback first.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

/**
 * 填字模式，键盘按钮Touch事件监听器
 */
public final class KeypadTouchListener implements View.OnTouchListener {

    /**
     * Group 0 is used for the command keys, which are matched by their label text; any other value
     * makes the key a letter key.
     */
    public final int group; //用于区分是键盘字母还是操作按钮
    public final SpellDialog owner;

    public KeypadTouchListener(SpellDialog owner, int group) {
        this.group = group;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        SpellDialog spell = owner;
        switch (group) {
            case 0: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_yellow_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_yellow);
                    String cmd = ((Button) v).getText().toString();
                    switch (cmd) {
                        case "确定"://判定答案
                            spell.activity.stopPlayback();
                            String answer = spell.word.word; //获取答案
                            String input = spell.blanksView.getText().toString(); //获取输入
                            SpannableString ss = new SpannableString(input);
                            // Answer letter i sits at input index i*2 because each slot is a
                            // character followed by a space. The input must hold at least two
                            // characters per answer letter.
                            for (int i = 0; i < answer.length(); i++) {
                                //取出答案中的单个字符
                                String cA = answer.substring(i, i + 1);
                                //取出输入对应的字符
                                String cI = input.substring(i * 2, i * 2 + 1);
                                // Letters are compared case-insensitively, so "A" typed for "a"
                                // counts as correct.
                                if (cA.toLowerCase().equals(cI.toLowerCase())) {
                                    // Each span covers the letter and its trailing space. For the
                                    // answer "cat" and the input "c o t ", "c" and "t" turn green
                                    // and "o" turns red.
                                    ss.setSpan(new ForegroundColorSpan(Color.GREEN), i * 2, i * 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    ss.setSpan(new ForegroundColorSpan(Color.RED), i * 2, i * 2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            spell.blanksView.setText(ss);
                            break;
                        case "清空"://显示原来的默认空白字符
                            spell.activity.stopPlayback();
                            // The blank template kept by the dialog replaces the whole input.
                            spell.blanksView.setText(spell.blanks);
                            break;
                        case "删除"://删除光标前面的输入
                        {
                            spell.activity.stopPlayback();
                            String s = spell.blanksView.getText().toString(); //获取输入
                            // The first "_ " marks the next empty slot, so the letter to delete is
                            // the pair just before it.
                            int cursor = s.indexOf("_ "); //查找光标位置
                            if (cursor >= 2) {
                                // For "c a _ ", cursor is 4, and the result is "c " + "_ " + "_ ",
                                // giving "c _ _ ".
                                s = s.substring(0, cursor - 2) + "_ " + s.substring(cursor);
                            } else {
                                // If no blank is left (cursor is -1), the last pair is replaced
                                // with a blank, so "c a t " becomes "c a _ ". When cursor is 0,
                                // the last pair is also replaced with "_ ".
                                s = s.substring(0, s.length() - 2) + "_ ";
                            }
                            spell.blanksView.setText(s);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Returning true consumes the touch, so the key reacts only through this listener.
                return true;
            }

            default: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.gradual_blue_d);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundResource(R.drawable.gradual_blue);
                    String s = spell.blanksView.getText().toString(); //获取填字模式的输入
                    int cursor = s.indexOf("_ "); //查找光标位置
                    if (cursor > -1) {
                        spell.activity.stopPlayback();
                        String value = ((TextView) v).getText().toString();
                        // Only the underscore is replaced, and the following space is kept. For "c
                        // _ _ " and the key "a", the result is "c a _ ".
                        s = s.substring(0, cursor) + value + s.substring(cursor + 1);
                        spell.blanksView.setText(s);
                    } else {
                        // When every slot is filled, the key shows a tip instead of changing the
                        // input.
                        spell.activity.showTip();
                    }
                }
                return true;
            }
        }
    }
}
