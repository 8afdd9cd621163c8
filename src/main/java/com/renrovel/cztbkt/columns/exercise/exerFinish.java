/*
 * Shows the result sheet after an exercise unit is finished, working on the unit object that it
 * shares with the rest of the app through MainApp.adConfig.currentUnit. onViewCreated builds a
 * grid of numbered circles coloured by each item's score and works out a score out of 100 and a
 * right rate. It sends every item answer not yet sent and, when the unit data changed, the unit
 * result, then marks the unit finished and changes what the buttons do. navigateToExercise turns a
 * tapped item's exerType into the navigation target for that exercise page.
 */
package com.renrovel.cztbkt.columns.exercise;

import app.util.PayUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.GifView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import exercisedata.ExerciseItem;

public class exerFinish extends ImageFragment {

    public Button prevButton, nextButton;

    /**
     * Taken once when the fragment instance is built, so it is the same object as the global
     * current unit and every change made here (submitted flags, dataupdated, m_Exerstate, scores)
     * can be seen by the rest of the app.
     */
    public final BookInfo.UnitInfo unitInfo = MainApp.adConfig.currentUnit;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "exerFinish";

        return inflater.inflate(R.layout.fragment_exerfinish, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An _id of -400 chooses the mistake-book titles here and the home destination below;
        // other ids are treated as sync practice.
        if (unitInfo._id == -400)
            mainActivity.setTitles("错题本", "测验结果");
        else
            mainActivity.setTitles("同步练习", "测验结果");

        //如果没有练习题，直接返回，避免报错
        if (unitInfo.m_exerlist == null || unitInfo.m_exerlist.size() <= 0) {
            // Leaving before any view work also guarantees totalCount is above zero later, which
            // the score and rate divisions rely on.
            if (unitInfo._id == -400)
                mainActivity.navController.navigate(R.id.id_home);
            else
                mainActivity.navController.navigate(R.id.id_exerciseunit);
            return;
        }

        TextView tvTitle, tvWorden, tvScore, tvRightrate;
        LinearLayout llResult;

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvWorden = rootView.findViewById(R.id.tvWorden);
        prevButton = rootView.findViewById(R.id.btPre);
        nextButton = rootView.findViewById(R.id.btNxt);
        tvScore = rootView.findViewById(R.id.tvScore);
        tvRightrate = rootView.findViewById(R.id.tvRightrate);
        llResult = rootView.findViewById(R.id.llResult);

        tvTitle.setText(unitInfo.fullName);

        // The back icon gets the same continue listener type the fragment uses for finishing.
        View.OnClickListener cListener = new FinishContinueClickListener(this);
        View ivBack = rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(cListener);

        View ivMenu = rootView.findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new ShowPopupMenuClickListener(this));

        tvWorden.setText("成绩单");
        int tmpScore = 0, totalScore = 0;
        int rightcount = 0, totalCount = unitInfo.m_exerlist.size();
        // Always true after the early return, but it keeps the row-building loop and the final
        // label fix together.
        if (totalCount > 0) {

            View.OnClickListener tClickListener = new ExerFinishTagClickListener(this);
            //每5题一行
            LinearLayout lLayout = null;
            for (int i = 0; i < totalCount; i++) {
                // Each group of five items starts a new row made of a tinted row layout, a thin
                // grey separator and a range label. tvWorden is reassigned to the newest label, so
                // after the loop it points at the last row's label.
                if (i % 5 == 0) {
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.gravity = Gravity.CENTER;
                    lLayout = new LinearLayout(mainActivity);
                    lLayout.setLayoutParams(lParams);
                    lLayout.setOrientation(LinearLayout.HORIZONTAL);
                    lLayout.setGravity(Gravity.CENTER);
                    lLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                    lLayout.setBackgroundColor(getResources().getColor(R.color.colorAccentBKLT));
                    llResult.addView(lLayout);

                    View sepLine = new View(mainActivity);
                    LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                    sParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0, getResources().getDimensionPixelSize(R.dimen.App_size_dp4), 0);
                    sepLine.setLayoutParams(sParams);
                    sepLine.setBackgroundColor(getResources().getColor(R.color.colorLTGray));
                    llResult.addView(sepLine);

                    tvWorden = new TextView(mainActivity);
                    lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2),
                            getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                    tvWorden.setLayoutParams(lParams);
                    tvWorden.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    // Adding 100 and dropping the first digit pads to two digits, e.g. i=5 gives
                    // 106→"06" and 110→"10", so "06到10题：".
                    tvWorden.setText(String.valueOf(101 + i / 5 * 5).substring(1) + "到" + String.valueOf(100 + (i / 5 + 1) * 5).substring(1) + "题：");
                    tvWorden.setTextColor(getResources().getColor(R.color.colorAndroidText));
                    lLayout.addView(tvWorden);

                }

                TextView tvNum = new TextView(mainActivity);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.App_size_dp32),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp32));
                lParams.setMargins(getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                        getResources().getDimensionPixelSize(R.dimen.App_size_dp4));
                tvNum.setLayoutParams(lParams);
                tvNum.setTextColor(getResources().getColor(R.color.colorAndroidText));

                // score acts as the question's points. A negative value means unanswered
                // (gray, counts 0), 3 or more counts as right, and 0 to 2 counts as wrong.
                tmpScore = unitInfo.m_exerlist.get(i).score;
                // Only non-negative scores add to the total, so unanswered items count as zero;
                // the cap at the score line assumes at most 5 points per item.
                totalScore += Math.max(tmpScore, 0);
                if (tmpScore < 0) {
                    tvNum.setBackgroundResource(R.drawable.shape_oval_gray);
                }
                else if (tmpScore >= 3) {
                    rightcount++;
                    tvNum.setBackgroundResource(R.drawable.shape_oval_right);
                }
                else {
                    tvNum.setBackgroundResource(R.drawable.shape_oval_wrong);
                }

                // The index kept as the tag lets the one shared listener know which item was
                // tapped.
                tvNum.setTag(i);
                tvNum.setOnClickListener(tClickListener);
                lLayout.addView(tvNum);

                //提交尚未提交过的答题数据
                if (unitInfo._id > 0 && unitInfo.m_Exerstate != 1 && !unitInfo.m_exerlist.get(i).submitted) {
                    ExerciseItem exerciseItem = unitInfo.m_exerlist.get(i);
                    String qid = String.valueOf(i);
                    String exerId = String.valueOf(exerciseItem.exerciseId);
                    String mark = String.valueOf(exerciseItem.score);
                    String score100 = String.valueOf(exerciseItem.rawScore);
                    String answer = exerciseItem.userAnswer;
                    new ApiRequestTask(mainActivity).submitExercise(String.valueOf(130), qid, exerId, mark, score100, answer);
                    exerciseItem.submitted = true;
                }

            }

            // Rewrites the last row's label to end at the real last item. For 7 items tmpScore is
            // 6, giving 106→"06" and 100+5+1+1=107→"07", so "06到07题：" instead of "06到10题：".
            tmpScore = totalCount - 1;
            String label = String.valueOf(101 + tmpScore / 5 * 5).substring(1) + "到" + String.valueOf(100 + tmpScore / 5 * 5 + tmpScore % 5 + 1).substring(1) + "题：";
            tvWorden.setText(label);
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        // Caps the total at five points per item, then scales to 0–100 with one decimal. For 7
        // items totalling 28 points: 20.0*28/7 = "80.0". US symbols keep a '.' separator so
        // Double.parseDouble below can read it back.
        String tmpsco = decimalFormat.format(20.0 * (totalScore > totalCount * 5 ? totalCount * 5 : totalScore) / totalCount);
        tvScore.setText(tmpsco);
        // Uses the default locale's percent format, e.g. 5 right of 7 gives about "71.4%".
        String tmprate = new DecimalFormat("0.0%").format(1.0 * rightcount / totalCount);
        tvRightrate.setText(tmprate);

        GifView gi = rootView.findViewById(R.id.ivPass);
        // Needs strictly above 80, so a score of exactly 80.0 gets a mood animation. The indexes
        // run 0–13 and 0–11, so the two arrays need at least 14 and 12 entries.
        if (Double.parseDouble(tmpsco) > 80) {
            int i = new Random().nextInt(14);
            gi.setMovieResource(AppUtils.animateDrawableIds[i]);
        } else {
            int i = new Random().nextInt(12);
            gi.setMovieResource(AppUtils.animateMoodIds[i]);
        }

        //同步练习且数据有更新时，提交本单元成绩
        if (unitInfo._id > 0 && unitInfo.dataupdated) {
            // Time since m_ExerStarttime, in milliseconds and then whole seconds, sent as an int.
            long usetimes = new Date().getTime() - unitInfo.m_ExerStarttime.getTime();
            usetimes = usetimes / 1000;
            // Same capped formula times 10 and rounded, so the value holds ten times the shown
            // score: 80.0 becomes 800.
            int score0to100 = (int) Math.round(20.0 * (totalScore > totalCount * 5 ? totalCount * 5 : totalScore) / totalCount * 10);

            ApiRequestTask task = new ApiRequestTask(mainActivity);
            String funcid = String.valueOf(131);
            String score = String.valueOf(score0to100);
            String usetime = String.valueOf((int) usetimes);
            HashMap<String, String> userinfo = PayUtils.singletonMap("funcid", funcid);
            String unitid = "unitid";
            PayUtils.putResultEntries(MainApp.adConfig.currentUnit._id, userinfo, unitid, "score", score);
            userinfo.put("rightrate", tmprate);
            userinfo.put("usetimes", usetime);
            task.addCommonParams(userinfo);

            task.requestMode = 1;
            task.url = "https://api.app.example/v3/exerdata/submitexerunit";
            task.executeOnExecutor(ApiRequestTask.cachedThreadPool);

            //本地同步更新成绩
            unitInfo.exerlastscore = score0to100;
            unitInfo.exerrightrate = tmprate;
            //已提交，清除更新标记
            unitInfo.dataupdated = false;
        }

        //标记练习已完成
        unitInfo.m_Exerstate = 1;
        // The buttons now read "重来" and "返回", and one listener handles both.
        nextButton.setText("重来");
        prevButton.setText("返回");

        View.OnClickListener finishListener = new ExerciseFinishButtonListener(this);
        prevButton.setOnClickListener(finishListener);
        nextButton.setOnClickListener(finishListener);

    }

    //打开指定题目对应题型的练习页面
    public static void navigateToExercise(exerFinish exerfin, int id) {
        ExerciseItem taskItem = exerfin.unitInfo.m_exerlist.get(id);
        switch (taskItem.exerType) {
            case 1:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype1);
                break;
            case 2:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype2);
                break;
            case 3:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype3);
                break;
            case 4:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype4);
                break;
            case 5:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype5);
                break;
            case 6:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype6);
                break;
            case 7:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype7);
                break;
            case 8:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype8);
                break;
            case 9:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype9);
                break;
            case 11:
            case 13:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype11);
                break;
            case 14:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype14);
                break;
            case 15:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype15);
                break;
            case 16:
                exerfin.mainActivity.navController.navigate(R.id.id_exertype16);
                break;
        }
    }

}
