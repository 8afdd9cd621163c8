/*
 * Runs a word-matching card game. restartGame shows a waiting popup and requests the word pairs
 * for the current unit and level (request 123); onScoreResult turns each pair into two cards,
 * shuffles them and lays them out in rows of columnCount. Each card's DialogHolder tag carries its
 * two texts and a state code that renderItem maps to a background or an animation, while touches
 * go to one shared PlayHolder listener. updateStats writes the accuracy and time lines, and
 * finishGame stops the countdown, reports the result (request 124) and opens a ResultDialog.
 * restartGame and onDestroyView both release the popup and the countdown before replacing or
 * leaving them.
 */
package com.renrovel.cztbkt.columns.games;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.FrameAnimation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import state.GameState;

import org.json.JSONArray;

import dialogs.ResultDialog;

import app.ui.helpers.DialogHolder;
import app.ui.helpers.LinkBackListener;
import app.util.PayUtils;
import app.dispatch.ActionDispatcher;

public class gameLink extends ImageFragment {
   /**
    * DialogHolder entries, two per word pair, in shuffled grid order; restartGame replaces the
    * list before each request because onScoreResult appends to it.
    */
   public ArrayList cards;
   public int columnCount;
   public DialogHolder currentItem;
   public CountDownTimer countdownTimer;
   /**
    * Drives the time line in updateStats and the reported seconds in finishGame; zero shows as
    * "--" or reports "0".
    */
   public long elapsedMillis;
   public LinearLayout gameContainer;
   public LinearLayout itemContainer;
   public int itemSize;
   public TextView rateText;
   public TextView timesText;
   public ArrayList bombFrames;
   /**
    * Per-game counters used for accuracy outside consecutive-level mode; matchedCount /
    * attemptCount gives the rate.
    */
   public int attemptCount;
   /**
    * Counts rows received in the last reply, one per pair of cards.
    */
   public int pairCount;
   public int matchedCount;
   /**
    * Shown from the start of a request until its reply has been laid out.
    */
   public PopupWindow waitingPopup;

   public static void finishGame(gameLink link, boolean failed) {
      if (failed) {
         BaseActivity activity = link.mainActivity;
         MediaPlayer player = activity.failSound;
         // The failure sound is rewound to the start so a repeat plays from the beginning, and
         // plays only when audio is enabled.
         if (player != null && MainApp.settings.openAudio) {
            player.seekTo(0);
            activity.failSound.start();
         }
      } else {
         link.mainActivity.playSuccessSound();
      }
      // Cancelled before the dialog opens so the countdown cannot fire over the result.
      CountDownTimer countDownTimer = link.countdownTimer;
      if (countDownTimer != null) {
         countDownTimer.cancel();
         link.countdownTimer = null;
      }
      String rateStr;
      String timeStr;
      // unitIndex -100 marks the consecutive-level mode
      if (GameState.unitIndex == -100) {
         // The rate is reported as percent times 100, rounded, e.g. 7 matched of 9 attempts gives
         // 7777.78, sent as "7778"; zero attempts send "0" without dividing.
         rateStr = GameState.totalAttempts==0 ? "0" : String.valueOf(Math.round(GameState.totalMatched * 10000.0/ GameState.totalAttempts));
         // In this mode the "time" sent is the number of levels reached (levelIndex + 1), not
         // seconds.
         timeStr = String.valueOf(GameState.levelIndex + 1);
      } else {
         rateStr = link.attemptCount == 0 ? "0" : String.valueOf(Math.round(link.matchedCount * 10000.0/ link.attemptCount));
         // Milliseconds are rounded to whole seconds, e.g. 65432 ms is sent as "65".
         timeStr = link.elapsedMillis == 0 ? "0" : String.valueOf(Math.round(link.elapsedMillis/ 1000.0));
      }
      ApiRequestTask apiTask =new ApiRequestTask(link.mainActivity);
      String id = String.valueOf(124);
      String unitid = GameState.unitId;
      String gameMode = String.valueOf(MainApp.adConfig.gameMode);
      apiTask.reportGameFinish(id, unitid, timeStr, rateStr, gameMode);
      int resultType;
      String title;
      if (GameState.unitIndex == -100) {
         resultType = failed ? -1 : 1;
         title = "您一共连过了" + (GameState.levelIndex + 1) + "关!";
      } else {
         // The result type is 1 while further units follow the current one and 0 on the last unit
         // of GameState.levels.
         resultType = GameState.unitIndex < GameState.levels.size() - 1 ? 1 : 0;
         // Outside consecutive-level mode the dialog title and rate are taken straight from the
         // text updateStats last wrote.
         title = link.timesText.getText().toString();
      }
      new ResultDialog(link.mainActivity, title, link.rateText.getText().toString(), resultType, new ActionDispatcher(21, link)).show();
   }

   public final void renderItem(View view) {
      // The view must still carry its DialogHolder tag; state 5 removes it, so a card cannot be
      // rendered after it has vanished.
      DialogHolder tag = (DialogHolder) view.getTag();
      ViewGroup viewGroup = (LinearLayout) view;
      TextView tv = (TextView) viewGroup.getChildAt(0);
      // The two cards of a pair differ only in visible, so one shows the word and the other its
      // meaning.
      if (tag.visible) {
         tv.setText(tag.message);
      } else {
         tv.setText(tag.meaning);
      }
      switch (tag.count) {
         case 0: tv.setBackgroundResource(R.drawable.shape_gameitem_default); return;
         case 1: tv.setBackgroundResource(R.drawable.shape_gameitem_press); return;
         case 2: tv.setBackgroundResource(R.drawable.shape_gameitem_select); return;
         case 3:
            tv.setText("");
            // The animation is built only once per card, so later renders in state 3 do not
            // restart it.
            if (tag.content == null) {
               tag.content = new FrameAnimation(new ResultDialog(this, tag, viewGroup, 2));
               Iterator iterator = this.bombFrames.iterator();
               while (iterator.hasNext()) {
                  tag.content.addFrame((Drawable) iterator.next(), 80);
               }
               // total duration of the bomb animation
               int i = this.bombFrames.size() * 80;
               // With the six frames loaded in onViewCreated this gives 6 × 80 = 480 ms.
               if (i > 0) {
                  tag.content.delayMs = i;
               } else {
                  // Fallback when there are no preset frames: the delay is the sum of each frame's
                  // own duration.
                  tag.content.delayMs = 0;
                  int i2 = 0;
                  while (i2 < tag.content.getNumberOfFrames()) {
                     FrameAnimation frameAnimation = tag.content;
                     frameAnimation.delayMs = frameAnimation.getDuration(i2) + frameAnimation.delayMs;
                     i2++;
                  }
               }
               tv.setBackground(tag.content);
               tag.content.start();
               return;
            }
            return;
         case 4:
            tv.setBackgroundResource(R.drawable.shape_gameitem_wrong);
            // The dismissed flag lets only the first render in this state post the delayed task,
            // which runs 500 ms later.
            if (!tag.dismissed) {
               tag.dismissed = true;
               new Handler().postDelayed(new com.renrovel.cztbkt.columns.alphabet.TaskRunnable(this, tag, viewGroup, 8), 500);
               return;
            }
            return;
         case 5:
            tv.setText("");
            tv.setBackground(null);
            tv.setBackgroundResource(R.drawable.shape_gameitem_disapear);
            // Unlinking the tag and the layout both ways leaves the slot blank and keeps the
            // card's view from reaching it again.
            view.setTag(null);
            tag.contentLayout = null;
      }
   }

   public final void updateStats() {
      String format = "正确率  --";
      if (GameState.unitIndex == -100) {
         if (GameState.totalAttempts != 0) {
            // In consecutive-level mode accuracy uses the running totals across levels, e.g. 7 of
            // 9 shows "77.78%"; with no attempts the text stays "--".
            format = "正确率  " + new DecimalFormat("0.00%").format(GameState.totalMatched * 1.0/ GameState.totalAttempts);
         }
      } else {
         if (this.attemptCount != 0) {
            format = "正确率  " + new DecimalFormat("0.00%").format(this.matchedCount * 1.0/ this.attemptCount);
         }
      }
      this.rateText.setText(format);
      // The label switches between the level and remaining-time wording in consecutive-level mode
      // and the elapsed-time wording otherwise.
      String line = GameState.unitIndex == -100 ? "第" + (GameState.levelIndex + 1) + "关  剩下" : "用时";
      if (elapsedMillis == 0L) {
         line = PayUtils.concatTwo(line, "  --");
      } else {
         // Minutes and the remaining seconds are split out, e.g. 65432 ms shows as "1:05.432".
         long minutes = this.elapsedMillis / 60000;
         long millis = this.elapsedMillis % 60000;
         line = line + "  " + minutes + ":" + new DecimalFormat("00.000").format(millis * 1.0/ 1000.0);
      }
      this.timesText.setText(line);
   }

   @Override
   public final void onScoreResult(int functionId, String errorMessage, JSONArray response, String rawResponse) {
      if (functionId == 123) {
         int u;
         String w1;
         String w2;
         DialogHolder dialogHolder;
         // A null reply leaves the card list empty, so an empty grid is built and the popup still
         // closes.
         if (response != null) {
            u = 0;
            while (u < response.length()) {
               JSONArray arr = response.optJSONArray(u);
               w1 = arr.optString(0,"");
               w2 = arr.optString(1,"");
               dialogHolder = new DialogHolder();
               dialogHolder.message = w1;
               dialogHolder.meaning = w2;
               dialogHolder.count = 0;
               dialogHolder.visible = true;
               cards.add(dialogHolder);
               dialogHolder = new DialogHolder();
               dialogHolder.message = w1;
               dialogHolder.meaning = w2;
               dialogHolder.count = 0;
               dialogHolder.visible = false;
               cards.add(dialogHolder);
               pairCount++;
               u++;
            }
         }
         // Shuffling before layout mixes word cards and meaning cards across the grid.
         Collections.shuffle(cards);
         PlayHolder touchListener = new PlayHolder(15, this);
         int i = getResources().getDimensionPixelSize(R.dimen.App_size_dp2);

         int i2 = 0;
         LinearLayout linearLayout = null;
         while (i2 < cards.size()) {
            dialogHolder = (DialogHolder) cards.get(i2);
            // A new row starts every columnCount cards, so columnCount must be non-zero by the
            // time the reply arrives.
            if (i2 % columnCount == 0) {
               linearLayout = new LinearLayout(this.mainActivity);
               linearLayout.setOrientation(0);
               linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
               itemContainer.addView(linearLayout);
            }
            LinearLayout linearLayout2 = new LinearLayout(this.mainActivity);
            linearLayout2.setOrientation(0);
            // Zero width with weight 1 splits each row evenly among its columns; the square text
            // view inside is itemSize pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,-2,1.0f);
            layoutParams.setMargins(i,i,i,i);
            layoutParams.gravity = Gravity.CENTER;
            linearLayout2.setGravity(Gravity.CENTER);
            linearLayout2.setPadding(i,i,i,i);
            linearLayout2.setLayoutParams(layoutParams);
            TextView textView = new TextView(this.mainActivity);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
            layoutParams2.gravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape_gameitem_default);
            textView.setTextColor(0xffffffff);
            textView.setTypeface(Typeface.defaultFromStyle(1));
            textView.setLayoutParams(layoutParams2);
            linearLayout2.addView(textView);
            linearLayout.addView(linearLayout2);
            linearLayout2.setTag(dialogHolder);
            // The holder and its slot point at each other, which state 5 in renderItem later
            // undoes.
            dialogHolder.contentLayout = linearLayout2;
            linearLayout2.setOnTouchListener(touchListener);
            // Renders the initial state 0 so each card shows its text on the default background.
            renderItem(linearLayout2);
            i2++;
         }
         // pad the last row so its items keep the same width
         if (linearLayout != null) {
            // For example, 10 cards in rows of 4 leave 2 in the last row, so 2 Spaces are added; a
            // full last row adds none.
            u = columnCount - linearLayout.getChildCount();
            for (int i3 = 0; i3 < u; i3++) {
               Space space = new Space(this.mainActivity);
               LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0,-2,1.0f);
               layoutParams4.setMargins(i,i,i,i);
               space.setLayoutParams(layoutParams4);
               linearLayout.addView(space);
            }
         }
         PopupWindow popup = this.waitingPopup;
         if (popup != null) {
            popup.dismiss();
            this.waitingPopup = null;
         }
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.imageTag = "GameLink";
      return inflater.inflate(R.layout.fragment_gamelink, container, false);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // The popup and countdown are released here so neither outlives the view.
      if (this.waitingPopup != null) {
         this.waitingPopup.dismiss();
         this.waitingPopup = null;
      }
      if (this.countdownTimer != null) {
         this.countdownTimer.cancel();
         this.countdownTimer = null;
      }
      System.gc();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.mainActivity.setTitles("单词游戏", "单词连连看");
      this.rootView.findViewById(R.id.ivBack).setOnClickListener(new LinkBackListener(this));
      this.itemContainer = this.rootView.findViewById(R.id.llLinkItem);
      this.timesText = this.rootView.findViewById(R.id.tvTimes);
      this.rateText = this.rootView.findViewById(R.id.tvRate);
      this.gameContainer = this.rootView.findViewById(R.id.llGameLink);
      this.bombFrames = new ArrayList();
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_1));
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_2));
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_3));
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_4));
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_5));
      this.bombFrames.add(this.mainActivity.getDrawable(R.drawable.animate_bomb_6));
      // Posted so that it runs after the container has been laid out.
      this.gameContainer.post(new TaskRunnable(14, this));
      restartGame();
   }

   public final void restartGame() {
      if (this.waitingPopup != null) {
         this.waitingPopup.dismiss();
         this.waitingPopup = null;
      }
      if (this.countdownTimer != null) {
         this.countdownTimer.cancel();
         this.countdownTimer = null;
      }
      System.gc();
      // Clearing the old grid before the reply prevents stale cards from remaining beside the new
      // ones.
      this.itemContainer.removeAllViews();
      this.waitingPopup = new PopupWindow();
      this.waitingPopup.setHeight(-2);
      this.waitingPopup.setWidth(-2);
      this.waitingPopup.setFocusable(true);
      View inflate = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
      this.waitingPopup.setContentView(inflate);
      // The popup is centred over the whole window and stays until onScoreResult or a later
      // restart dismisses it.
      this.waitingPopup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
      this.countdownTimer = null;
      this.currentItem = null;
      this.cards = new ArrayList();
      ApiRequestTask apiTask = new ApiRequestTask(this.mainActivity);
      String valueOf = String.valueOf(123);
      String str = GameState.unitId;
      // Sends the current level number alongside the book and unit, so each level can yield its
      // own word set.
      String str2 = String.valueOf(GameState.levelIndex);
      HashMap singletonMap = PayUtils.singletonMap("funcid", valueOf);
      PayUtils.putResultEntries(MainApp.adConfig.bookId, singletonMap, "bookid", "unitid", str);
      singletonMap.put("index", str2);
      apiTask.addCommonParams(singletonMap);
      apiTask.requestMode = 1;
      apiTask.url = "https://service.example/v3/game/gamelink";
      String[] strArr = new String[0];
      apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, strArr);
      // Picks a random background from indexes 0 to 28, so gameBackgroundIds needs at least 29
      // entries.
      this.gameContainer.setBackgroundResource(AppUtils.gameBackgroundIds[new Random().nextInt(29)]);
      this.elapsedMillis = 0L;
      this.attemptCount = 0;
      this.matchedCount = 0;
      this.pairCount = 0;
      // With the counters and time reset to zero, the stats show "--" until play begins.
      updateStats();
   }
}
