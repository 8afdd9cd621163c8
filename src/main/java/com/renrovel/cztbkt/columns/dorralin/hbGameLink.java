/*
 * A timed word-matching game screen. restartGame resets the counters, picks a random background
 * and shuffles the shared word list. It then builds two tiles per chosen word, one showing the
 * meaning and one showing the word, and lays them out four to a row with a single shared touch
 * listener. refreshTile redraws a tile from its WordItem's playState: it plays a bomb frame
 * animation when a tile is done, schedules a delayed task when a tile is wrong, and blanks the
 * tile when it disappears. updateStats turns the counters and elapsed time into the accuracy and
 * time labels, and the timer is cancelled on both restart and view destruction.
 */
package com.renrovel.cztbkt.columns.dorralin;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.alipay.ActionTimer;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.FrameAnimation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import dialogs.ResultDialog;

import app.dorralin.ui.NavigateToListListener;
import app.dorralin.ui.WordItem;
import app.model.ServerConfig;
import state.GameState;

public class hbGameLink extends ImageFragment{

    /**
     * Reset to zero on restart and incremented once per word placed, so right after restartGame it
     * equals the number of pairs on the board.
     */
    public int matchedPairs;
    /**
     * Attempt and correct counts feed the accuracy label; zero attempts shows dashes instead of
     * dividing.
     */
    public int attemptCount;
    public int correctCount;

    /**
     * Shown by updateStats as minutes:seconds.millis; zero shows dashes.
     */
    public long elapsedMillis;
    public LinearLayout itemContainer;
    public LinearLayout gameBoard;
    public TextView timeView;
    public TextView rateView;
    public ActionTimer timer;
    /**
     * Six bomb drawables loaded once in onViewCreated and reused as the frames of every tile's
     * explosion animation.
     */
    public ArrayList bombFrames;
    public WordItem selectedTile;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        imageTag = "HBGameLink";
        return inflater.inflate(R.layout.fragment_gamelink, container, false);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Cancel and drop the timer so it cannot keep ticking against views that no longer exist.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }

        System.gc();
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles(GameState.topic, "绘本单词游戏");

        // All four views must be looked up before restartGame runs, because it writes to the
        // board, the container and both stat labels.
        gameBoard = (LinearLayout) (rootView.findViewById(R.id.llGameLink));
        itemContainer = (LinearLayout) (rootView.findViewById(R.id.llLinkItem));
        timeView = (TextView) (rootView.findViewById(R.id.tvTimes));
        rateView = (TextView) (rootView.findViewById(R.id.tvRate));

        this.bombFrames = new ArrayList();
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_1));
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_2));
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_3));
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_4));
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_5));
        this.bombFrames.add(this.getResources().getDrawable(R.drawable.animate_bomb_6));

        rootView.findViewById(R.id.ivBack).setOnClickListener(new NavigateToListListener(this));

        // Builds the first board only after the views and bomb frames are ready.
        this.restartGame();
    }
    public final void updateStats() {
        // Example: 3 correct out of 4 attempts gives 0.75, formatted as "75.00%".
        String text = this.attemptCount == 0 ? "正确率  --" : "正确率  " + new DecimalFormat("0.00%").format(((double)this.correctCount) * 1 / this.attemptCount);
        this.rateView.setText(text);
        if(this.elapsedMillis==0){
            text = "用时  --";
        }else{
            // Example: 83456 ms gives 1 minute and a 23456 ms remainder, which formats to 23.456
            // and displays as "1:23.456".
            long minutes = this.elapsedMillis / 60000;
            long remainderMillis = this.elapsedMillis % 60000;
            text = "用时  " + minutes + ":" + new DecimalFormat("00.000").format((((double)remainderMillis)) * 1 / 1000);
        }
        this.timeView.setText(text);
    }
    public final void restartGame() {

        // Stop any running timer before the counters are reset, so an old run cannot keep adding
        // time.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        System.gc();
        this.itemContainer.removeAllViews();
        this.selectedTile = null;

        ArrayList test_words = new ArrayList();
        Random rndIndx = new Random();
        // nextInt(29) yields 0 to 28, so gameBackgroundIds needs at least 29 entries.
        int ibgIndex = rndIndx.nextInt(29);
        this.gameBoard.setBackgroundResource(AppUtils.gameBackgroundIds[ibgIndex]);

        this.elapsedMillis = 0;
        this.attemptCount = 0;
        this.correctCount = 0;
        this.matchedPairs = 0;
        this.updateStats();
        //--词汇数据准备

        ArrayList dorralinList = GameState.wordList;

        // Number of words used, by list size: over 24 words uses 12, 21 to 24 uses 10, 17 to 20
        // uses 8, and anything else uses 6. Example: 22 words gives 10 words, which is 20 tiles in
        // 5 rows.
        int iitemwidth = 6;
        int iCnt = dorralinList.size();
        if(iCnt>24){
            iitemwidth = 12;
        }else if(iCnt>20){
            iitemwidth = 10;
        }else if(iCnt>16){
            iitemwidth = 8;
        }else{
            iitemwidth = 6;
        }
        // Shuffles GameState.wordList itself in place, so each restart draws a different subset
        // and the new order stays in the shared list.
        Collections.shuffle(dorralinList);
        // each word yields two tiles: one showing the subtitle, one showing the title
        for (int i=0;i<dorralinList.size();i++) {
            // Stops at the word limit; a shorter list simply uses every word.
            if (i >= iitemwidth) break;
            ServerConfig dg = (ServerConfig)dorralinList.get(i);
            WordItem item = new WordItem();
            item.subtitle = dg.meaning;
            item.title = dg.word;
            item.playState = 0;
            // The selected flag picks the tile text in refreshTile: true shows the meaning, false
            // shows the word.
            item.selected = true;
            test_words.add(item);
            WordItem item2 = new WordItem();
            item2.subtitle = dg.meaning;
            item2.title = dg.word;
            item2.playState = 0;
            item2.selected = false;
            test_words.add(item2);
            matchedPairs++;
        }

        // One listener instance is shared by every tile and reads the tapped tile's WordItem from
        // its tag.
        PlayHolder touchListener = new PlayHolder(17, this);
        LinearLayout row = null;
        int itmargin = this.getResources().getDimensionPixelSize(R.dimen.App_size_dp2);
        int i = 0;
        do {
            // Tiles are placed in list order, so each meaning tile is directly followed by its
            // word tile.
            if (i >= test_words.size()) break;
            WordItem item = (WordItem) test_words.get(i);
            // Starts a new full-width row every fourth tile.
            if (i % 4 == 0) {
                row = new LinearLayout(this.mainActivity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                this.itemContainer.addView(row);
            }
            LinearLayout rowitem = new LinearLayout(this.mainActivity);
            rowitem.setOrientation(LinearLayout.HORIZONTAL);
            // Zero width with weight 1 splits each row evenly among its four cells.
            LinearLayout.LayoutParams paramsrowitem = new LinearLayout.LayoutParams(0, -2, 1);
            paramsrowitem.setMargins(itmargin, itmargin, itmargin, itmargin);
            paramsrowitem.gravity = Gravity.CENTER;
            rowitem.setGravity(Gravity.CENTER);
            rowitem.setPadding(itmargin, itmargin, itmargin, itmargin);
            rowitem.setLayoutParams(paramsrowitem);
            TextView itemCode = new TextView(this.mainActivity);
            LinearLayout.LayoutParams paramsitemCode = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.App_size_dp80), getResources().getDimensionPixelSize(R.dimen.App_size_dp80));
            paramsitemCode.gravity = Gravity.CENTER;
            itemCode.setGravity(Gravity.CENTER);
            itemCode.setBackgroundResource(R.drawable.shape_gameitem_default);
            itemCode.setTextColor(Color.WHITE);
            itemCode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            itemCode.setLayoutParams(paramsitemCode);
            rowitem.addView(itemCode);
            row.addView(rowitem);
            // The tag and playRow link the view and its item both ways; refreshTile and the touch
            // listener find the item through the tag.
            rowitem.setTag(item);
            item.playRow = rowitem;
            rowitem.setOnTouchListener(touchListener);
            // Draws the initial text and the default background.
            this.refreshTile(rowitem);

            ++i;
        } while (true);

        // pad the last row with spaces so it has four cells
        if (row == null)return;
        // Example: 3 words give 6 tiles, so the last row holds 2 and gets 2 spaces; an even split
        // of 12 or more tiles leaves full rows and adds none.
        int rCnt = row.getChildCount();
        for (int r = 0; r< 4-rCnt; r++) {
            Space sp = new Space(this.mainActivity);
            LinearLayout.LayoutParams spCnt = new LinearLayout.LayoutParams(0, -2, 1.0f);
            spCnt.setMargins(itmargin, itmargin, itmargin, itmargin);
            sp.setLayoutParams(spCnt);
            row.addView(sp);
        }


    }


    /**
     * Expects the view to still carry its WordItem tag; the disappear state removes that tag.
     */
    public final void refreshTile(View view) {
        // Codes compared against WordItem.playState to choose the tile's look.
        final int color_normal = 0;
        final int color_press = 1;
        final int color_select = 2;
        final int color_done = 3;
        final int color_wrong = 4;
        final int color_disapear = 5;
        final int frame_intervl_msecs = 80;

        WordItem itm = (WordItem)view.getTag();
        ViewGroup tile = (ViewGroup)view;
        TextView label = (TextView)tile.getChildAt(0);

        if(itm.selected){
            label.setText(itm.subtitle);
        }else{
            label.setText(itm.title);
        }
        if(itm.playState==color_normal){
            label.setBackgroundResource(R.drawable.shape_gameitem_default);
        }
        else if(itm.playState==color_press){
            label.setBackgroundResource(R.drawable.shape_gameitem_press);
        }
        else if(itm.playState==color_select){
            label.setBackgroundResource(R.drawable.shape_gameitem_select);
        }
        else if (itm.playState == color_done)
        {
            label.setText("");
            // The null check creates and starts the animation only once per item, even if the tile
            // is refreshed again while done.
            if(itm.holder == null){
                itm.holder = new FrameAnimation(new ResultDialog(this,itm,tile,6));
                Iterator frames = this.bombFrames.iterator();
                while(frames.hasNext()) {
                    Drawable bd = (Drawable)frames.next();
                    // Each bomb frame lasts 80 ms.
                    itm.holder.addFrame(bd,80);
                }

                // total animation length; falls back to the sum of the frame durations
                if((this.bombFrames.size() * frame_intervl_msecs) <= 0) {
                    itm.holder.delayMs = 0;
                    for(int frameIndex= 0; frameIndex<itm.holder.getNumberOfFrames(); frameIndex++) {
                        itm.holder.delayMs += itm.holder.getDuration(frameIndex);
                    }
                }
                else {
                    itm.holder.delayMs  = this.bombFrames.size() * frame_intervl_msecs;
                }

                // The animation replaces the shape drawable as the label's background.
                label.setBackground(itm.holder);
                itm.holder.start();
            }
        }else if(itm.playState==color_wrong){
            label.setBackgroundResource(R.drawable.shape_gameitem_wrong);
            // The playing flag allows only one delayed task per item; that task runs 500 ms later
            // on the calling thread's looper.
            if(!itm.playing){
                itm.playing = true;
                (new Handler()).postDelayed(new com.renrovel.cztbkt.columns.alphabet.TaskRunnable(this,itm,tile,9), 500);
            }
        }else if (itm.playState== color_disapear) {
            label.setText("");
            label.setBackground(null);
            label.setBackgroundResource(R.drawable.shape_gameitem_disapear);
            // Detaches the item from the view in both directions, so this tile no longer maps to a
            // word.
            view.setTag(null);
            itm.playRow = null;
        }

    }

}
