/*
 * Handles the submit click on the unit picker. It gathers the checked units into a fresh
 * MainApp.adConfig.wordList and a comma-joined id string, then asks AbdcUnit.countSelectedWords
 * whether any words match the chosen level boxes. If none match, it shows a toast naming the empty
 * categories and stops. Otherwise it writes parenthesised level-code and unit-id lists into
 * GameState and navigates to id_abdcmain.
 */
package com.renrovel.cztbkt.columns.alphabet;

import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import state.GameState;

import java.util.ArrayList;

public final class SubmitUnitListener implements View.OnClickListener {
    public final AbdcUnit unit;

    public SubmitUnitListener(AbdcUnit unit) {
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        // The list is replaced on every click, so an earlier selection is dropped. It is filled
        // even when a later check rejects the submit.
        MainApp.adConfig.wordList = new ArrayList<>();//创建单词选择项
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < unit.unitAdapter.items.size(); i++) {
            BookInfo.UnitInfo item = (BookInfo.UnitInfo) unit.unitAdapter.items.get(i);
            if (item.ischecked) {
                selected.append(item._id).append(",");
                MainApp.adConfig.wordList.add(item);
            }
        }
        // An empty string means no unit row was checked.
        if (!selected.toString().equals("")) {
            int normalCount = AbdcUnit.countSelectedWords(unit);
            if (normalCount <= 0) {
                // This guard runs before the message is built below. It makes sure at least one
                // level box is on, so the message always ends with a slash to strip.
                if (!unit.level1Check.isChecked() && !unit.level2Check.isChecked()
                        && !unit.level3Check.isChecked() && !unit.level4Check.isChecked()) {
                    Toast.makeText(unit.mainActivity, "您没有勾选要背的单词类别。", Toast.LENGTH_LONG).show();
                    return;
                }
                // With the first three boxes on and the fourth off, a zero count gets its own
                // message rather than the generic one.
                if (unit.level1Check.isChecked() && unit.level2Check.isChecked()
                        && unit.level3Check.isChecked() && !unit.level4Check.isChecked()) {
                    Toast.makeText(unit.mainActivity, "所有单词您都已经很熟悉，不需要再背了！", Toast.LENGTH_LONG).show();
                    return;
                }
                String world, msg;
                if (unit.level1Check.isChecked()) {
                    world = "您所选的单元里已经没有没背过/";
                } else {
                    world = "您所选的单元里已经没有";
                }
                if (unit.level2Check.isChecked()) {
                    world += "有印象/";
                }
                if (unit.level3Check.isChecked()) {
                    world += "会读写/";
                }
                if (unit.level4Check.isChecked()) {
                    world += "很熟悉/";
                }
                // Drops the trailing slash. For example, with boxes 1 and 3 on, the text ends in
                // "没背过/会读写/". It becomes "…没背过/会读写", and then "的单词了！" is added.
                msg = world.substring(0, world.length() - 1);
                msg += "的单词了！";
                Toast.makeText(unit.mainActivity, msg, Toast.LENGTH_LONG).show();
                return;
            }
            String level = "(";
            if (unit.level1Check.isChecked()) {
                level += "0,";
            }
            if (unit.level2Check.isChecked()) {
                level += "1,";
            }
            if (unit.level3Check.isChecked()) {
                level += "3,";
            }
            if (unit.level4Check.isChecked()) {
                level += "5,";
            }

            GameState.selectedLevels = level.substring(0, level.length() - 1) + ")";
            // Removes the trailing comma. The string is non-empty here because of the check above,
            // so for ids 4 and 7 the result is "(4,7)".
            selected.deleteCharAt(selected.length() - 1);
            GameState.selectedUnits = "(" + selected.toString() + ")";
            unit.mainActivity.navController.navigate(R.id.id_abdcmain);
        } else {
            Toast.makeText(unit.mainActivity, "没有选择单元。", Toast.LENGTH_LONG).show();
        }
    }
}
