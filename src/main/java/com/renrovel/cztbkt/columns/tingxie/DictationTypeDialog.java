/*
 * Shows a dialog offering four dictation modes and, for the two word modes, a set of difficulty
 * levels. The constructor inflates the layout and shows or hides the level rows and the word and
 * text sections from global app state. Each button click writes selectedType and, for word modes,
 * a selectedLevels bit mask, then dismisses the dialog, which fires the DismissHandler registered
 * at construction. The chosen values are left in the public fields rather than returned.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;

import elnorix.DismissHandler;

public final class DictationTypeDialog implements View.OnClickListener {
	/**
	 * Checkbox states are read only when a word-mode button is clicked, not as they change.
	 */
	public final CheckBox level1Box, level2Box, level3Box, level4Box;
	public final View contentView;
	public final ColorResult owner;
	// 听写类型：文章纸笔听写1，文章随机笔试听写2，单词纸笔听写3，单词随机默写4
	public int selectedType, selectedLevels;
    public Dialog dialog;
	public DictationTypeDialog(Context context, ColorResult customData) {
		owner = customData;
        selectedType = 0;
        selectedLevels = 0;
        contentView = View.inflate(context,R.layout.dialog_dictationtype,null);
		dialog = new Dialog(context, R.style.DialogTools);
        Button btTextPaper = contentView.findViewById(R.id.btTextPaper);
		Button btTextOnline = contentView.findViewById(R.id.btTextOnline);
		Button btWordPaper = contentView.findViewById(R.id.btWordPaper);
		Button btWordOnline = contentView.findViewById(R.id.btWordOnline);
		LinearLayout wordLayout = contentView.findViewById(R.id.llWord);
		LinearLayout textLinLayout = contentView.findViewById(R.id.llText);
		level1Box = contentView.findViewById(R.id.cbLevel1);
		level2Box = contentView.findViewById(R.id.cbLevel2);
		level3Box = contentView.findViewById(R.id.cbLevel3);
		level4Box = contentView.findViewById(R.id.cbLevel4);
		LinearLayout level1LinLayout = contentView.findViewById(R.id.llLevel1);
		LinearLayout level2LinLayout = contentView.findViewById(R.id.llLevel2);
		
		// The same flag decides in onClick whether the checkboxes are read at all, so hidden rows
		// never affect the mask.
		if (MainApp.isHandlingRequest) {
			level1LinLayout.setVisibility(View.VISIBLE);
			level2LinLayout.setVisibility(View.VISIBLE);
		} else {
			level1LinLayout.setVisibility(View.GONE);
			level2LinLayout.setVisibility(View.GONE);
		}
		// A section appears only for a positive count, e.g. wordCount 0 hides both word buttons,
		// so types 3 and 4 cannot be chosen.
		if (MainApp.adConfig.wordCount > 0) {
			wordLayout.setVisibility(View.VISIBLE);
		} else {
			wordLayout.setVisibility(View.GONE);
		}

		if (MainApp.adConfig.textbookCount > 0) {
			textLinLayout.setVisibility(View.VISIBLE);
		} else {
			textLinLayout.setVisibility(View.GONE);
		}

		btTextPaper.setOnClickListener(this);
        btTextOnline.setOnClickListener(this);
        btWordPaper.setOnClickListener(this);
        btWordOnline.setOnClickListener(this);
        // onClick always sets the fields before calling dismiss, so this handler sees the new
        // selection when it fires.
        dialog.setOnDismissListener(new DismissHandler(6, this));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btTextPaper://文章纸笔听写
				selectedType = 1;
				dialog.dismiss();
				break;
			case R.id.btTextOnline://文章随机笔试听写
				selectedType = 2;
				dialog.dismiss();
				break;
			case R.id.btWordPaper://单词纸笔听写
				// Reset first so an earlier choice does not carry over; with boxes 1 and 3 checked
				// the mask is 0x1 | 0x4 = 0x5, none checked gives 0. When isHandlingRequest is
				// false all four levels, 0xF, are used regardless of the boxes.
				selectedLevels = 0;
				if (MainApp.isHandlingRequest) {
					if (level1Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0001;
					}
					if (level2Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0002;
					}
					if (level3Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0004;
					}
					if (level4Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0008;
					}
				} else {
					selectedLevels = 0x000F;
				}

				selectedType = 3;
				dialog.dismiss();
				break;
			case R.id.btWordOnline://单词随机默写
				// Same mask rule as the paper mode; only selectedType differs.
				selectedLevels = 0;
				if (MainApp.isHandlingRequest) {
					if (level1Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0001;
					}
					if (level2Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0002;
					}
					if (level3Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0004;
					}
					if (level4Box.isChecked()) {
						selectedLevels = selectedLevels | 0x0008;
					}
				} else {
					selectedLevels = 0x000F;
				}

				selectedType = 4;
				dialog.dismiss();
				break;
		}
	}
	
}
