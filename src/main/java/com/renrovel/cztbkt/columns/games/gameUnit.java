/*
 * Lists game units for the current book in a grid fragment. onViewCreated shows a waiting popup,
 * sends request 122 with the book id and game mode on the shared thread pool, and sets up the grid
 * and its adapter. The reply arrives in onScoreResult, which turns each unit row into a
 * QuestionRecord appended to unitItems, fills the continue panel from the summary row, and
 * dismisses the popup. unitItems is created before the request goes out, so the result handler can
 * append to it.
 */
package com.renrovel.cztbkt.columns.games;

import app.util.PayUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.ListItemAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AutoRowHeightGridView;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.model.QuestionRecord;

import app.ui.helpers.ContinueClickListener;

public class gameUnit extends ImageFragment {

    /**
     * Grid adapter created in onViewCreated and notified once the reply rows have been added.
     */
    public ListItemAdapter adapter;
    /**
     * QuestionRecord list shown by the grid, one per unit row of the reply; each record's position
     * is its index here.
     */
    public ArrayList unitItems;

    @Override
    public final void onScoreResult(int i, String str, JSONArray jSONArray, String str2) {
        int i2;
        int i3;
        if (i == 122) {
            if (jSONArray != null) {
                i3 = 0;
                i2 = 0;
                for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                    JSONArray optJSONArray = jSONArray.optJSONArray(i4);
                    int optInt = optJSONArray.optInt(0, -1);
                    // A row missing its second value defaults to mode 0 and is therefore taken as
                    // the summary row.
                    int optInt2 = optJSONArray.optInt(1, 0);
                    String optString = optJSONArray.optString(2, "");
                    int optInt3 = optJSONArray.optInt(3, 0);
                    int optInt4 = optJSONArray.optInt(4, 0);
                    // A row with mode 0 carries the overall summary instead of a unit
                    if (optInt2 == 0) {
                        i2 = optInt3;
                        i3 = optInt4;
                    } else {
                        QuestionRecord questionRecord = new QuestionRecord();
                        questionRecord.text = optString;
                        // A rate of 0 shows "--"; otherwise it is divided by 100, so 8750 shows as
                        // "87%", with integer division dropping the fraction.
                        if (optInt3 == 0) {
                            questionRecord.rateText = "--";
                        } else {
                            int i5 = optInt3 / 100;
                            StringBuilder sb = new StringBuilder();
                            sb.append(i5);
                            sb.append("%");
                            questionRecord.rateText = sb.toString();
                        }
                        // A time of 0 shows "--"; otherwise the seconds are split into minutes and
                        // seconds, so 135 shows as 2'15".
                        if (optInt4 == 0) {
                            questionRecord.timeText = "--";
                        } else {
                            int i6 = optInt4 / 60;
                            int i7 = optInt4 % 60;
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(i6);
                            sb2.append("'");
                            sb2.append(i7);
                            sb2.append("\"");
                            questionRecord.timeText = sb2.toString();
                        }
                        questionRecord.id = optInt;
                        questionRecord.mode = optInt2;
                        // The position is the list size before adding, giving 0, 1, 2 and so on in
                        // reply order.
                        questionRecord.position = this.unitItems.size();
                        this.unitItems.add(questionRecord);
                    }
                }
            } else {
                // With a null array the panel is still shown, with count and rate both 0.
                i3 = 0;
                i2 = 0;
            }
            this.adapter.notifyDataSetChanged();
            // The continue panel stays invisible until a reply to request 122 arrives.
            this.continueLayout.setVisibility(View.VISIBLE);
            StringBuilder sb3 = new StringBuilder();
            sb3.append("已连过");
            sb3.append(i3);
            sb3.append("关");
            this.continueCountText.setText(sb3.toString());
            StringBuilder sb4 = new StringBuilder();
            sb4.append("总正确率");
            // The summary rate uses the same divide-by-100 scale as the unit rows.
            sb4.append(i2 / 100);
            sb4.append("%");
            this.continueRateText.setText(sb4.toString());
            FrameLayout frameLayout = this.rootView.findViewById(R.id.flContinueTitle);
            // The lock overlay is put on the continue title unless the book is unlocked or ads are
            // disabled.
            if (MainApp.adConfig.unlocked || MainApp.adDisabled) {
                frameLayout.setForeground(null);
            } else {
                frameLayout.setForeground(getResources().getDrawable(R.drawable.ic_locked));
            }
            this.continueLayout.setOnClickListener(new ContinueClickListener(this));
            // The popup is nulled after dismissal so onDestroyView does not dismiss it again.
            PopupWindow popupWindow = this.popup;
            if (popupWindow != null) {
                popupWindow.dismiss();
                this.popup = null;
            }
        }
    }

    public LayoutInflater inflater;
    public TextView continueCountText;
    public TextView continueRateText;
    public LinearLayout continueLayout;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.inflater = layoutInflater;
        this.imageTag = "GameUnit";
        return layoutInflater.inflate(R.layout.fragment_gameunit, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dismisses the waiting popup if the view goes away before the reply arrives.
        PopupWindow popupWindow = this.popup;
        if (popupWindow != null) {
            popupWindow.dismiss();
            this.popup = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mainActivity.setTitles(MainApp.adConfig.bookName, "单词游戏");
        this.continueLayout = this.rootView.findViewById(R.id.llContinue);
        this.continueCountText = this.rootView.findViewById(R.id.tvContinueCount);
        this.continueRateText = this.rootView.findViewById(R.id.tvContinueRate);
        this.continueLayout.setVisibility(View.INVISIBLE);
        // The waiting popup is shown centred over the activity's decor view until onScoreResult or
        // onDestroyView dismisses it.
        this.popup = new PopupWindow();
        this.popup.setHeight(-2);
        this.popup.setWidth(-2);
        this.popup.setFocusable(true);
        this.popup.setContentView(View.inflate(getActivity(), R.layout.popwindow_waiting, (ViewGroup) null));
        this.popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        this.unitItems = new ArrayList();
        ApiRequestTask apiRequestTask = new ApiRequestTask(this.mainActivity);
        String valueOf = String.valueOf(122);
        String valueOf2 = String.valueOf(MainApp.adConfig.gameMode);
        // Request parameters start with funcid 122 and marketid; putResultEntries is then given
        // the book id and game mode with the keys bookid and gametype, and the task adds its
        // common parameters.
        HashMap singletonMapPair = PayUtils.singletonMapPair("funcid", valueOf, "marketid", "E");
        PayUtils.putResultEntries(MainApp.adConfig.bookId, singletonMapPair, "bookid", "gametype", valueOf2);
        apiRequestTask.addCommonParams(singletonMapPair);
        apiRequestTask.requestMode = 1;
        apiRequestTask.url = "https://app.vendor.example/v3/game/gameunit";
        apiRequestTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);
        AutoRowHeightGridView autoRowHeightGridView = this.rootView.findViewById(R.id.gvGameUnit);
        ListItemAdapter gameUnitAdapter = new ListItemAdapter(this, 2);
        this.adapter = gameUnitAdapter;
        autoRowHeightGridView.setAdapter(gameUnitAdapter);
        autoRowHeightGridView.setOnItemClickListener(new ListItemClickListener(this, 10));
        // The column count is adInterval divided by the pixel width of 78 dp, using integer
        // division; e.g. 1080 / 234 gives 4 columns.
        autoRowHeightGridView.setNumColumns(MainApp.adInterval / AppUtils.dpToPx(this.mainActivity, 78.0f));
    }
}
