/*
 * Shows the end-of-unit result screen for word study: onViewCreated looks up the score stars, pass
 * animation, rates and navigation buttons from the inflated layout, then starts an ActionTimer
 * bound to this fragment. Scores come from the unit that MainApp.adConfig.currentUnit holds when
 * the fragment is built. The five static ApplyStars methods each light one star column at a fixed
 * threshold. They read the star fields, so they can only be used after onViewCreated has filled
 * them. onDestroyView cancels the timer.
 */
package com.renrovel.cztbkt.columns.word;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.alipay.ActionTimer;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.GifView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

public class WordFinish extends ImageFragment
{
    /**
     * Created and started at the end of onViewCreated and cancelled in onDestroyView; it is null
     * until the view has been created.
     */
    public ActionTimer countDownTimer;

    public Button nextButton;
    public Button prevButton;

    /**
     * Reset to 0 each time the view is created.
     */
    public int wordIndex;

    /**
     * Each score row has five stars, numbered 1 to 5 to match the thresholds 30, 50, 60, 80 and
     * 90; every star field stays null until onViewCreated assigns it.
     */
    public ImageView readStar1;
    public ImageView readStar2;
    public ImageView readStar3;
    public ImageView readStar4;
    public ImageView readStar5;

    public ImageView writeStar1;
    public ImageView writeStar2;
    public ImageView writeStar3;
    public ImageView writeStar4;
    public ImageView writeStar5;

    public ImageView useStar1;
    public ImageView useStar2;
    public ImageView useStar3;
    public ImageView useStar4;
    public ImageView useStar5;

    public ImageView totalStar1;
    public ImageView totalStar2;
    public ImageView totalStar3;
    public ImageView totalStar4;
    public ImageView totalStar5;

    /**
     * Read once when the fragment instance is constructed, so a later change to currentUnit does
     * not reach this screen.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;
    public final ArrayList wordList = unitInfo.m_wordlist;

    // Lights the stars for scores above 30 and plays the success sound when requested and earned.
    public static void ApplyStars30(final WordFinish finish, final boolean success)
    {
        // Comparisons are strict: a score of 30 leaves readStar1 unlit, while 31 lights it.
        if (finish.unitInfo.readscore > 30)
            finish.readStar1.setImageLevel(1);
        if (finish.unitInfo.writescore > 30)
            finish.writeStar1.setImageLevel(1);
        if (finish.unitInfo.usescore > 30)
            finish.useStar1.setImageLevel(1);
        // The total star tests the sum against three times the threshold, so it can light when a
        // single row does not: 40 + 30 + 25 = 95 > 90 lights totalStar1 while only readStar1 is
        // lit.
        if (finish.unitInfo.readscore + finish.unitInfo.writescore + finish.unitInfo.usescore > 30 * 3)
            finish.totalStar1.setImageLevel(1);

        // The sound depends on any single row passing, not on the total, so scores of 31, 0 and 0
        // play it even though totalStar1 stays dark.
        if (success && (finish.unitInfo.readscore > 30 || finish.unitInfo.writescore > 30
                || finish.unitInfo.usescore > 30))
            finish.mainActivity.playSuccessSound();
    }

    /**
     * Same pattern as ApplyStars30, using threshold 50 on the second star of each row; the level
     * is only ever raised to 1 here and never reset.
     */
    public static void ApplyStars50(final WordFinish finish, final boolean success)
    {
        if (finish.unitInfo.readscore > 50)
            finish.readStar2.setImageLevel(1);
        if (finish.unitInfo.writescore > 50)
            finish.writeStar2.setImageLevel(1);
        if (finish.unitInfo.usescore > 50)
            finish.useStar2.setImageLevel(1);
        if (finish.unitInfo.readscore + finish.unitInfo.writescore + finish.unitInfo.usescore > 50 * 3)
            finish.totalStar2.setImageLevel(1);

        if (success && (finish.unitInfo.readscore > 50 || finish.unitInfo.writescore > 50
                || finish.unitInfo.usescore > 50))
            finish.mainActivity.playSuccessSound();
    }

    /**
     * Threshold 60 on the third star of each row; a total above 180 is the same bar onViewCreated
     * uses for the pass animation.
     */
    public static void ApplyStars60(final WordFinish finish, final boolean success)
    {
        if (finish.unitInfo.readscore > 60)
            finish.readStar3.setImageLevel(1);
        if (finish.unitInfo.writescore > 60)
            finish.writeStar3.setImageLevel(1);
        if (finish.unitInfo.usescore > 60)
            finish.useStar3.setImageLevel(1);
        if (finish.unitInfo.readscore + finish.unitInfo.writescore + finish.unitInfo.usescore > 60 * 3)
            finish.totalStar3.setImageLevel(1);

        if (success && (finish.unitInfo.readscore > 60 || finish.unitInfo.writescore > 60
                || finish.unitInfo.usescore > 60))
            finish.mainActivity.playSuccessSound();
    }

    /**
     * Threshold 80 on the fourth star of each row; the total star needs a sum above 240.
     */
    public static void ApplyStars80(final WordFinish finish, final boolean success)
    {
        if (finish.unitInfo.readscore > 80)
            finish.readStar4.setImageLevel(1);
        if (finish.unitInfo.writescore > 80)
            finish.writeStar4.setImageLevel(1);
        if (finish.unitInfo.usescore > 80)
            finish.useStar4.setImageLevel(1);
        if (finish.unitInfo.readscore + finish.unitInfo.writescore + finish.unitInfo.usescore > 80 * 3)
            finish.totalStar4.setImageLevel(1);

        if (success && (finish.unitInfo.readscore > 80 || finish.unitInfo.writescore > 80
                || finish.unitInfo.usescore > 80))
            finish.mainActivity.playSuccessSound();
    }

    /**
     * Threshold 90 on the fifth star of each row; the total star needs a sum above 270.
     */
    public static void ApplyStars90(final WordFinish finish, final boolean success)
    {
        if (finish.unitInfo.readscore > 90)
            finish.readStar5.setImageLevel(1);
        if (finish.unitInfo.writescore > 90)
            finish.writeStar5.setImageLevel(1);
        if (finish.unitInfo.usescore > 90)
            finish.useStar5.setImageLevel(1);
        if (finish.unitInfo.readscore + finish.unitInfo.writescore + finish.unitInfo.usescore > 90 * 3)
            finish.totalStar5.setImageLevel(1);

        if (success && (finish.unitInfo.readscore > 90 || finish.unitInfo.writescore > 90
                || finish.unitInfo.usescore > 90))
            finish.mainActivity.playSuccessSound();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        imageTag = "WordFinish";

        return inflater.inflate(R.layout.fragment_wordfinish, container, false);
    }


    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The field is null when the view is destroyed before onViewCreated reached the timer;
        // cancelling keeps the timer started for this fragment from outliving its views.
        if (this.countDownTimer != null)
            this.countDownTimer.cancel();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        // Runs first because the lookups below read the inherited rootView and mainActivity.
        super.onViewCreated(view, savedInstanceState);

        this.mainActivity.setTitles(this.unitInfo.unitname, "单词学习结束");

        // Wraps a finished or out-of-range position back to the first word; with an empty word
        // list the index also becomes 0.
        if (this.unitInfo.StudyingIndex >= this.wordList.size())
            this.unitInfo.StudyingIndex = 0;

        final TextView tvTitle = this.rootView.findViewById(R.id.tvTitle);
        final TextView tvWorden = this.rootView.findViewById(R.id.tvWorden);
        this.prevButton = this.rootView.findViewById(R.id.btPre);
        this.nextButton = this.rootView.findViewById(R.id.btNxt);
        final TextView tvRightRate = this.rootView.findViewById(R.id.tvRightrate);
        final TextView tvWrongCount = this.rootView.findViewById(R.id.tvWrongCount);
        this.readStar1 = this.rootView.findViewById(R.id.ivRead1);
        this.readStar2 = this.rootView.findViewById(R.id.ivRead2);
        this.readStar3 = this.rootView.findViewById(R.id.ivRead3);
        this.readStar4 = this.rootView.findViewById(R.id.ivRead4);
        this.readStar5 = this.rootView.findViewById(R.id.ivRead5);

        this.writeStar1 = this.rootView.findViewById(R.id.ivWrite1);
        this.writeStar2 = this.rootView.findViewById(R.id.ivWrite2);
        this.writeStar3 = this.rootView.findViewById(R.id.ivWrite3);
        this.writeStar4 = this.rootView.findViewById(R.id.ivWrite4);
        this.writeStar5 = this.rootView.findViewById(R.id.ivWrite5);

        this.useStar1 = this.rootView.findViewById(R.id.ivUse1);
        this.useStar2 = this.rootView.findViewById(R.id.ivUse2);
        this.useStar3 = this.rootView.findViewById(R.id.ivUse3);
        this.useStar4 = this.rootView.findViewById(R.id.ivUse4);
        this.useStar5 = this.rootView.findViewById(R.id.ivUse5);

        this.totalStar1 = this.rootView.findViewById(R.id.ivTotal1);
        this.totalStar2 = this.rootView.findViewById(R.id.ivTotal2);
        this.totalStar3 = this.rootView.findViewById(R.id.ivTotal3);
        this.totalStar4 = this.rootView.findViewById(R.id.ivTotal4);
        this.totalStar5 = this.rootView.findViewById(R.id.ivTotal5);

        final GifView gifView = this.rootView.findViewById(R.id.ivPass);

        // A pass needs a sum above 180: 70 + 60 + 51 = 181 shows the pass animation, while 60 + 60
        // + 60 = 180 shows the fail one.
        if (this.unitInfo.readscore + this.unitInfo.writescore + this.unitInfo.usescore > 60 * 3)
            gifView.setMovieResource(R.drawable.animate_pass);
        else
            gifView.setMovieResource(R.drawable.animate_fail);

        this.rootView.findViewById(R.id.ivBack).setOnClickListener(new WordFinishNavClickListener(this));
        this.rootView.findViewById(R.id.ivMenu).setOnClickListener(new WordFinishMenuListener(this));

        tvTitle.setText(this.unitInfo.fullName);

        tvWorden.setText("恭喜完成本单元！");

        tvRightRate.setText(this.unitInfo.wordrightrate);
        tvWrongCount.setText(String.valueOf(this.unitInfo.wordwrongcount));

        // The next unit is offered only when another unit follows: with five units, index 3 gets
        // the next-unit label and index 4 the home label. A null or empty list also gives the home
        // label, and in that branch the button's visibility is left as the layout sets it.
        if (MainApp.adConfig.wordUnitList != null && MainApp.adConfig.unitIndex < MainApp.adConfig.wordUnitList.size() - 1)
        {
            this.nextButton.setVisibility(View.VISIBLE);
            this.nextButton.setText("下一单元");
        }
        else
            this.nextButton.setText("返回首页");
        // The previous button is always shown and relabelled as unit selection, whatever the next
        // button shows.
        this.prevButton.setVisibility(View.VISIBLE);
        this.prevButton.setText("选择单元");

        // A single listener instance serves both buttons.
        final WordFinishClickListener clishclickListener = new WordFinishClickListener(this);

        this.prevButton.setOnClickListener(clishclickListener);
        this.nextButton.setOnClickListener(clishclickListener);

        this.wordIndex = 0;

        // Started last, after every star field and listener is assigned.
        this.countDownTimer = new ActionTimer(this);
        this.countDownTimer.start();
    }
}
