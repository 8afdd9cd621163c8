/*
 * Applies a seek bar's progress to a DtTextPaper, selected by mode: interval seconds, repeat count
 * or speech speed. Each change updates the matching label and field and saves the value under the
 * "WSCZYYTBKTFiles" preferences. Touch start and stop only route to per-mode hooks, all of which
 * are empty.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.widget.SeekBar;

import java.util.Locale;

import app.util.PayUtils;

/**
 * 监听读音间隔、重复次数和语速滑动条的变化
 */
public final class TextPaperSeekListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * 0 means interval, 1 means repeat, and any other value means speed.
	 */
	public final int mode;
    public final DtTextPaper paper;
	public TextPaperSeekListener(DtTextPaper textSource, int whichBar){
		mode = whichBar;
		paper = textSource;
	}
	@Override
	public final void onProgressChanged(SeekBar seekbar, int position, boolean fromuser){
// Progress is 0-based, so progress 2 means 3 repeats; sound, label and saving run only when the
// count actually changes.
int subWhat; if (((subWhat=mode) == 1)) {
			position += 1;
			if(position != paper.repeatCount){
				paper.mainActivity.playClickSound();
				String repeatStr = String.format(Locale.CHINESE,"重复次数：%d次",position);
				paper.repeatLabel.setText(repeatStr);
				paper.repeatCount = position;
				PayUtils.getPrefsEditor(paper.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextRepeat", paper.repeatCount).apply();
			}
		}
		else if (subWhat  == 0){
			// Progress is used directly as seconds, and nothing happens when it matches the
			// current value.
			if(paper.intervalSeconds != position){
				paper.mainActivity.playClickSound();
                String intervalStr = String.format(Locale.CHINESE, "读音间隔：%d秒", position);
                paper.intervalLabel.setText(intervalStr);
				paper.intervalSeconds = position;
				PayUtils.getPrefsEditor(paper.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextInterval", paper.intervalSeconds).apply();
			}
		}else {
			// Level is progress + 3, shown in tenths: progress 7 gives level 10, "1.0 正常";
			// progress 0 gives 3, "0.3 很慢". Unlike the other bars, it relabels and saves on every
			// call and plays no click sound.
			paper.speedLevel = position + 3;
			String speedStr = String.format(Locale.CHINESE,"语速：%.1f", (double) paper.speedLevel / 10.0);
			if(paper.speedLevel < 6){
				speedStr += " 很慢";
			}else if(paper.speedLevel < 8){				
				speedStr += " 较慢";
			}else if(paper.speedLevel < 10){				
				speedStr += " 稍慢";
			}else if(paper.speedLevel == 10){				
				speedStr += " 正常";
			}else if(paper.speedLevel < 13){				
				speedStr += " 稍快";
			}else if(paper.speedLevel < 16){				
				speedStr += " 较快";
			}else{				
				speedStr += " 很快";
			}
			paper.speedLabel.setText(speedStr);
			PayUtils.getPrefsEditor(paper.mainActivity, "WSCZYYTBKTFiles", 0).putInt("DTTextSpeed", paper.speedLevel).apply();
		}
	}

    private void onSpeedTrackingStart(SeekBar seekbar) {
    }

    /**
     * Dispatches with the same mode mapping as onProgressChanged.
     */
    @Override public final void onStartTrackingTouch(SeekBar bar) {
		switch (mode) {
			case 0:
				onIntervalTrackingStart(bar);
				break;
			case 1:
				onRepeatTrackingStart(bar);
				break;
			default:
				onSpeedTrackingStart(bar);
				break;
		}
	}
    private void onIntervalTrackingStart(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
		switch (mode) {
			case 0:
				onIntervalTrackingStop(bar);
				break;
			case 1:
				onRepeatTrackingStop(bar);
				break;
			default:
				onSpeedTrackingStop(bar);
				break;
		}
	}
    private void onRepeatTrackingStart(SeekBar seekbar) {
    }

    private void onIntervalTrackingStop(SeekBar seekbar) {
    }

    private void onRepeatTrackingStop(SeekBar seekbar) {
    }

    private void onSpeedTrackingStop(SeekBar seekbar) {
    }
}
