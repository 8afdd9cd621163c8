/*
 * Touch handler for the keyboard under the online word dictation screen (DtWordOnline). It edits
 * wordText, where every letter slot is a character followed by a space and an empty slot reads "_
 * ". Letter keys (any mode but 0) fill the first empty slot, and mode 0 serves 删除, 清空 and 确定.
 * Confirming colours each slot against currentWord.word; if all match, it pauses, sets the action
 * button to "暂停" and posts a DispatchRunnable 800 ms later on a new Handler stored in playHandler.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

import runner.DispatchRunnable;

public final class DtWordOwner implements View.OnTouchListener {    // 下方键盘触摸按钮

    public final DtWordOnline target;

    // 处理不同类型得回调
    public final int mode;

    public DtWordOwner(final DtWordOnline dtWordOnline, final int n) {
        this.mode = n;
        this.target = dtWordOnline;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final DtWordOnline target = this.target;
        switch (this.mode) {
            default:
                // A letter is
                // typed on up or cancel.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.gradual_blue_d);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.gradual_blue);
                    final String s = target.wordText.getText().toString();
                    // Searching for "_ " rather than "_" keeps the slot spacing: in "a _ _ " the
                    // gap is at 2, and key "p" replaces just the underscore, giving "a p _ ". With
                    // no gap left, the wrong sound plays.
                    final int index = s.indexOf("_ ");
                    if (index > -1) {
                        target.mainActivity.playClickSound();
                        final String key = ((TextView) view).getText().toString();
                        final String wordText = s.substring(0, index) + key + s.substring(index + 1);
                        target.wordText.setText(wordText);
                    }
                    else {
                        target.mainActivity.playWrongSound();
                    }
                }
                return true;
            case 0:
                // Non-down events other than up and cancel, such as moves, fall through to return
                // true without changing anything.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        view.setBackgroundResource(R.drawable.gradual_yellow);
                        // With no current word, the release resets the background but returns
                        // false; this is the only path that does not consume the event.
                        if (target.currentWord == null) {
                            return false;
                        }
                        final String buttonText = ((Button) view).getText().toString();
                        int n = -1;
                        switch (buttonText) {
                            case "删除":
                                n = 0;
                                break;
                            case "清空":
                                n = 1;
                                break;
                            case "确定":
                                n = 2;
                                break;
                            default:
                                break;
                        }
                        switch (n) {
                            case 0:
                                target.mainActivity.playClickSound();
                                final String s2 = target.wordText.getText().toString();
                                final int index2 = s2.indexOf("_ ");
                                String wordText2;
                                // Delete steps back one slot, which is two characters: "a p _ "
                                // has its gap at 4 and becomes "a _ _ ". With no gap the last slot
                                // is blanked, so "a p " becomes "a _ ". A gap at index 0 leaves
                                // the text as it was.
                                if (index2 >= 2) {
                                    wordText2 = s2.substring(0, index2 - 2) + "_ " + s2.substring(index2);
                                }
                                else {
                                    wordText2 = s2.substring(0, s2.length() - 2) + "_ ";
                                }
                                target.wordText.setText(wordText2);
                                break;
                            case 1:
                                target.mainActivity.playClickSound();
                                // Clear restores wordDisplay, the screen's starting text.
                                target.wordText.setText(target.wordDisplay);
                                break;
                            case 2:
                                target.mainActivity.playClickSound();
                                final String word = target.currentWord.word;
                                final String s3 = target.wordText.getText().toString();
                                final SpannableString marked = new SpannableString(s3);
                                // Stays 1 only while every slot matches; a single mismatch sets it
                                // to 0, which blocks the auto-advance below.
                                int n2 = 1;
                                // 每个字母后跟一个空格，所以显示位置是字母下标的两倍
                                for (int i = 0; i < word.length() * 2; i += 2) {
                                    if (word.substring(i / 2, (i + 2) / 2).toLowerCase().equals(s3.substring(i, i + 1).toLowerCase())) {
                                        marked.setSpan(new ForegroundColorSpan(-16711936), i, i + 2, 33);
                                    }
                                    else {
                                        marked.setSpan(new ForegroundColorSpan(-65536), i, i + 2, 33);
                                        n2 = 0;
                                    }
                                }
                                target.wordText.setText(marked);
                                if (n2 == 0) {
                                    break;
                                }
                                // Auto-advance needs the adapter and its item list, and is skipped
                                // for the last word, so nothing is scheduled past the end of the
                                // list.
                                if (target.adapter == null) {
                                    break;
                                }
                                if (target.adapter.items == null) {
                                    break;
                                }
                                if (target.currentWord.position < target.adapter.items.size() - 1) {
                                    // Playback is paused first, then the label becomes "暂停".
                                    // PlayClickListener treats any label other than "开始" as the
                                    // pause state, so a tap while this label shows goes to its
                                    // pause path.
                                    DtWordOnline.pausePlayback(target);
                                    target.actionButton.setText("暂停");
                                    (target.playHandler = new Handler()).postDelayed(new DispatchRunnable(27, this), 800L);
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                }
                else {
                    view.setBackgroundResource(R.drawable.gradual_yellow_d);
                }
                return true;
        }
    }
}
