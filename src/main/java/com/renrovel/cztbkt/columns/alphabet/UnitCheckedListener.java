/*
 * Responds to checkbox changes on the unit screen. Mode 0 acts as a select-all that checks every
 * unit with userType above 0 and recounts words from the four level checkboxes. Any other mode
 * hands the recount to AbdcUnit.countSelectedWords.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.widget.CompoundButton;

import com.renrovel.cztbkt.userdata.BookInfo;

import java.util.Locale;

public final class UnitCheckedListener implements CompoundButton.OnCheckedChangeListener{
    public final int mode;
    public final AbdcUnit unit;

    public UnitCheckedListener(AbdcUnit unit,int mode){
        this.mode=mode;
        this.unit=unit;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean b) {
        switch(mode){
            case 0:
                // With no adapter, neither the flags nor the count text are updated.
                if (unit.unitAdapter != null) {
                    int selectedCount = 0;
                    for (int i = 0; i < unit.unitAdapter.items.size(); i++) {
                        BookInfo.UnitInfo info = (BookInfo.UnitInfo) unit.unitAdapter.items.get(i);
                        if (info != null) {
                            // A unit with userType 0 or below always ends unchecked, even when b
                            // is true.
                            info.ischecked = b && info.userType > 0;
                            if (info.ischecked) {
                                if (unit.level1Check.isChecked()) {
                                    // The first level counts words outside all three level
                                    // buckets. For wordcount 50 with buckets 10, 5 and 3, it adds
                                    // 32.
                                    selectedCount +=  info.wordcount- info.level1word - info.level2word - info.level3word;
                                }
                                if (unit.level2Check.isChecked()) {
                                    // Each later checkbox counts the bucket one below its own
                                    // number: level2Check adds level1word, and so on.
                                    selectedCount += info.level1word;
                                }
                                if (unit.level3Check.isChecked()) {
                                    selectedCount += info.level2word;
                                }
                                if (unit.level4Check.isChecked()) {
                                    selectedCount += info.level3word;
                                }
                            }

                        }
                    }
                    // The notify runs once after every flag is set, so the list redraws all rows
                    // together.
                    unit.unitAdapter.notifyDataSetChanged();
                    unit.selectedCountText.setText(String.format(
                            Locale.getDefault(),
                            "您已经选择了%d个单词。",
                            selectedCount));
                }
                break;
            default:
                AbdcUnit.countSelectedWords(unit);
        }

    }

}
