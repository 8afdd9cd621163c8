/*
 * Handles clicks on the finish screen's previous and next buttons, choosing each action by the
 * button's current label. Previous goes home or back to the unit list. Next either goes home, or
 * advances the shared book session to the following word unit and opens its word list. Advancing
 * needs a following unit that is non-null and has a positive user type; otherwise a dialog is
 * shown or nothing happens.
 */
package com.renrovel.cztbkt.columns.word;

import android.view.View;

import app.model.BookSession;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import app.main.BeforeMainDialog;

//操作事件
public final class WordFinishClickListener implements View.OnClickListener {

   public final WordFinish wordFinish;

   public WordFinishClickListener(WordFinish finish) {
      this.wordFinish = finish;
   }

   @Override
   public void onClick(View v) {
      WordFinish finish = this.wordFinish;
      if (v == finish.prevButton) {
         finish.mainActivity.playClickSound();
         // Labels are compared as exact text, so whatever sets them must use these same strings.
         if (finish.prevButton.getText().equals("返回首页")) {
            finish.mainActivity.navController.navigate(R.id.id_home);
         } else {
            finish.mainActivity.navController.navigate(R.id.id_wordunit);
         }
      } else if (v == finish.nextButton) {
         if (finish.nextButton.getText().equals("下一单元")) {
            //下一单元逻辑
            BookSession session = MainApp.adConfig;
            if (session.wordUnitList != null) {
               // For example, with three units and unitIndex 1, unit 2 is next; at unitIndex 2 the
               // click does nothing.
               if (session.unitIndex < session.wordUnitList.size() - 1) {
                  BookSession session2 = MainApp.adConfig;
                  BookInfo.UnitInfo unitInfo2 = session2.wordUnitList.get(session2.unitIndex + 1);
                  if (unitInfo2 != null) {
                     // A user type of zero or below shows the dialog and leaves the session
                     // unchanged.
                     if (unitInfo2.userType <= 0) {
                        new BeforeMainDialog(finish.mainActivity).show();
                        return;
                     }
                     finish.mainActivity.playClickSound();
                     BookSession session3 = MainApp.adConfig;
                     // The index and the current unit are updated together before navigating, so
                     // the word list opens on the new unit.
                     session3.unitIndex++;
                     session3.currentUnit = unitInfo2;
                     finish.mainActivity.navController.navigate(R.id.id_wordlist);
                  }
               }
            }
         } else if (finish.nextButton.getText().equals("返回首页")) {
            // Unlike the other paths, this one plays no click sound.
            finish.mainActivity.navController.navigate(R.id.id_home);
         }
      }
   }
}
