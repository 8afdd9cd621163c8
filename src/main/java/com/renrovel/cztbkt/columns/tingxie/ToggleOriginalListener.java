/*
 * The button's own text stores the state: "看原文" means the original is hidden, so a click flips the
 * text and showPhonetic together, then refreshes the adapter if one is set. Any other text is
 * treated as shown.
 */
package com.renrovel.cztbkt.columns.tingxie;

import android.view.View;
import android.widget.Button;

/**
 * 监听显示或隐藏原文的点击事件
 */
public final class ToggleOriginalListener implements View.OnClickListener {
    public final DtTextOnline online;
    public final Button button;
	
    public ToggleOriginalListener(DtTextOnline online, Button button) {
        this.online = online;
        this.button = button;
    }
		
	@Override
	public void onClick(View view){
		if(button.getText().toString().equals("看原文")){
			button.setText("关原文");
			online.showPhonetic = true;
		}
		else{
			button.setText("看原文");
			online.showPhonetic = false;
		}
		if(online.adapter != null){
			online.adapter.notifyDataSetChanged();
		}
	}

	
}
