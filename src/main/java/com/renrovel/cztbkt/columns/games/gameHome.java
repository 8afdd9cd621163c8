/*
 * Shows the word-game menu with two entries and, until it has succeeded once, fetches six game
 * parameters (request 121) into MainApp.adConfig. onViewCreated finds the two entry layouts and
 * either starts the request or, when gameParamsLoaded is already set, attaches the two click
 * listeners at once. onScoreResult stores the parameters, sets the flag and attaches the same
 * listeners, so either path ends with both entries clickable. The two entry images are set on both
 * paths.
 */
package com.renrovel.cztbkt.columns.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.HashMap;

import org.json.JSONArray;

import app.ui.helpers.SetModeOneListener;
import app.ui.helpers.SetModeZeroListener;

public class gameHome extends ImageFragment {
   public LinearLayout crossWordLayout;
   public LinearLayout linkGameLayout;

   @Override
   public final void onScoreResult(int requestCode, String errMsg, JSONArray results, String rawJsonText) {
      // Only a non-empty reply to request 121 is used, and only its first row; each of the six
      // positions falls back to its default when absent, e.g. a row [45] gives linkBaseSeconds 45
      // and the other five their defaults.
      if (requestCode == 121 && results != null && results.length() > 0) {
         JSONArray arr = results.optJSONArray(0);
         MainApp.adConfig.linkBaseSeconds = arr.optInt(0,60);
         MainApp.adConfig.linkDecayPercent = arr.optInt(1,95);
         MainApp.adConfig.crossBaseSeconds = arr.optInt(2,120);
         MainApp.adConfig.crossDecayPercent = arr.optInt(3,95);
         MainApp.adConfig.goalPercent = arr.optInt(4,70);
         MainApp.adConfig.baseRate = arr.optInt(5,98);
         // Once this is set, later onViewCreated calls skip the request and take the else branch.
         MainApp.adConfig.gameParamsLoaded = true;

         linkGameLayout.setOnClickListener(new SetModeZeroListener(this));
         crossWordLayout.setOnClickListener(new SetModeOneListener(this));
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.imageTag = "GameHome";
      return inflater.inflate(R.layout.fragment_gamehome, container, false);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.mainActivity.setTitles(MainApp.adConfig.bookName,"单词游戏");
      this.linkGameLayout = rootView.findViewById(R.id.llLinkLink);
      this.crossWordLayout = this.rootView.findViewById(R.id.llCrossWord);
      ImageView ivCw = this.rootView.findViewById(R.id.ivLinkLink);
      ImageView ivWc = this.rootView.findViewById(R.id.ivCrossword);
      // game parameters are fetched once; the entries become clickable after they arrive
      if (!MainApp.adConfig.gameParamsLoaded) {
         // The request carries funcid 121 plus the common parameters, and its reply reaches
         // onScoreResult with that same code; if it fails, the entries get no listeners on this
         // visit.
         ApiRequestTask apiTask = new ApiRequestTask(this.mainActivity);
         String valueOf = String.valueOf(121);
         HashMap hashMap = new HashMap();
         hashMap.put("funcid", valueOf);
         apiTask.addCommonParams(hashMap);
         apiTask.requestMode = 1;
         apiTask.url = "https://service.example/v3/game/gamepara";
         String[] strArr = new String[0];
         apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, strArr);
      } else {
         this.linkGameLayout.setOnClickListener(new SetModeZeroListener(this));
         this.crossWordLayout.setOnClickListener(new SetModeOneListener(this));
      }
      ivCw.setImageResource(R.drawable.pic_link);
      ivWc.setImageResource(R.drawable.pic_cross);
   }

}
