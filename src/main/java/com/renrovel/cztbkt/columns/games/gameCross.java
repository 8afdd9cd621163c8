/*
 * Runs a word-crossing puzzle screen. resetGame clears the previous board, shows a waiting popup
 * and requests a puzzle with funcid 125. onScoreResult reads the reply's words and 1-based
 * crossing positions, places each letter on the prebuilt crossLayout grid through fillCell, then
 * calls buildGrid and dismisses the popup. buildGrid shuffles the letter cells, leaves a share of
 * them showing and turns the rest into blanks; each blank gets a tile in answerLayout paired with
 * an invisible copy in dragLayout, which carries the touch listener. correctCount, totalCount and
 * elapsedMillis, or the shared GameState counters when GameState.unitIndex is -100, feed both
 * updateStatusText and finishGame, which reports the result and opens the result dialog.
 */
package com.renrovel.cztbkt.columns.games;

import app.util.PayUtils;


import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.diandu.PlayHolder;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;

import app.dispatch.ActionDispatcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import state.GameState;

import org.json.JSONArray;

import dialogs.ResultDialog;

import app.ui.helpers.GameCell;
import app.ui.helpers.CrossLayoutRunner;
import app.ui.helpers.ResetBoardListener;
import app.ui.helpers.ShowDialogListener;
import app.ui.helpers.CrossNavListener;

public class gameCross extends ImageFragment {
    /**
     * Word strings read from the puzzle reply in onScoreResult and blanked by resetGame. In the
     * shown layouts answerA, answerE and answerL run across a row, and answerI, answerH and
     * answerJ run down a column.
     */
    public String answerD;
    public String answerM;
    public String answerK;
    public String answerJ;
    public String answerE;
    public String answerL;
    public String answerB;
    public String answerF;
    public String answerC;
    /**
     * Cancelled and set to null by finishGame, resetGame and onDestroyView, so it stops ticking
     * once a round ends or the view goes away.
     */
    public CountDownTimer timer;
    /**
     * Right answers on this board; it is divided by totalCount for the accuracy line and for the
     * reported rate.
     */
    public int correctCount;
    public int savedCorrect;
    public float ratio;
    public float spareRatio;
    /**
     * Side length in pixels of every letter cell and tile; fillCell and buildGrid use it for both
     * width and height.
     */
    public int cellSize;
    /**
     * Tiles per row in answerLayout. buildGrid starts a new row whenever filledCount is a multiple
     * of it and pads the last row up to it.
     */
    public int columnCount;
    public int hintCount;
    /**
     * Time spent on this board in milliseconds. updateStatusText shows it as minutes:seconds, and
     * finishGame reports it rounded to whole seconds.
     */
    public long elapsedMillis;
    /**
     * Grid TextViews that hold a letter. fillCell adds them in placement order and buildGrid's
     * shuffle reorders them; the list is replaced with a new one on each puzzle reply.
     */
    public ArrayList cellViews;
    /**
     * totalCount is the denominator of the board's accuracy figures, and filledCount counts the
     * blanks buildGrid created.
     */
    public int totalCount, filledCount, correctAnswers;
    public String answerA;
    public String answerH;
    public String answerI;
    public int gridSize;
    /** Width of the drag area; gridSize is its height (CrossLayoutRunner mode 0). */
    public int gridWidth;
    /**
     * Question tiles that buildGrid placed in answerLayout. Each tile's GameCell tag points to its
     * twin in dragLayout, and resetGame finds those twins through this list to remove them.
     */
    public ArrayList answerViews;
    public LinearLayout gameLayout;
    /**
     * timesView shows the time or step line and rateView the accuracy line; finishGame reads their
     * text back for the result dialog.
     */
    public TextView timesView, rateView;
    /**
     * Grid of row LinearLayouts whose children are cell holders. onScoreResult reads the grid size
     * from the number of rows and the width of the first row, and fillCell styles the first child
     * of a holder.
     */
    public LinearLayout crossLayout;
    /**
     * Holds the answer tiles, which start invisible, and receives touches through the PlayHolder
     * listener set in onViewCreated.
     */
    public RelativeLayout dragLayout;
    public LinearLayout answerLayout;
    public int spareCount;
    public TextView titleView;

    // Plays the result sound, reports the score and shows the result dialog
    public final void finishGame(boolean success) {
        // A win rewinds and replays rightSound, but only when the player exists and audio is
        // enabled in settings; a loss is handed to playFailSound.
        if (success) {
            BaseActivity activity = mainActivity;
            MediaPlayer player = activity.rightSound;
            if (player != null && MainApp.settings.openAudio) {
                // seekTo(0) rewinds first, so a sound that has played before starts again from its
                // beginning.
                player.seekTo(0);
                activity.rightSound.start();
            }
        } else {
            mainActivity.playFailSound();
        }
        // Cancelling here stops further ticks once the round has ended. Setting it to null lets
        // resetGame and onDestroyView skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        String progress;
        String rate;
        // When GameState.unitIndex is -100, rate and progress come from the shared GameState
        // counters. Otherwise they come from this board's counts and elapsed time.
        if (GameState.unitIndex == -100) {
            int answered = GameState.totalAttempts;
            // The rate is in hundredths of a percent: 7 matched of 9 attempts gives 7777.78,
            // rounded to 7778. With no attempts it is "0", so no division by zero is attempted.
            rate = answered != 0 ? String.valueOf(Math.round(GameState.totalMatched * 10000.0 / answered)) : "0";
            // Progress is the 1-based step number taken from levelIndex.
            progress = String.valueOf(GameState.levelIndex + 1);
        } else {
            // Same scale as above: 3 right of 4 gives 7500. With totalCount 0 the rate is "0".
            rate = totalCount == 0 ? "0" : String.valueOf(Math.round(correctCount * 10000.0 / totalCount));
            // Progress is the time in whole seconds: 65400 ms gives 65.4, rounded to 65; zero time
            // is sent as "0".
            progress = elapsedMillis != 0L ? String.valueOf(Math.round(elapsedMillis / 1000.0)) : "0";
        }
        // Reports the finish with the unit id from GameState, the progress and rate strings
        // computed above, and the game mode from adConfig.
        new ApiRequestTask(mainActivity)
                .reportGameFinish(String.valueOf(124), GameState.unitId, progress, rate,
                String.valueOf(MainApp.adConfig.gameMode));
        int resultType;
        String title;
        if (GameState.unitIndex == -100) {
            // When GameState.unitIndex is -100, a success gives result type 1 (go on to the next
            // level) and a failure -1 (the run is over), as in gameLink. The title then carries
            // the 1-based step count.
            resultType = success ? 1 : -1;
            title = "\u60a8\u4e00\u5171\u8fde\u8fc7\u4e86" + (GameState.levelIndex + 1) + "\u5173!";
        } else {
            // Outside that mode the result type depends only on the level position, not on
            // success. It is 1 while GameState.levels has an entry after unitIndex and 0 on the
            // last one: with 5 levels, unitIndex 3 gives 1 and unitIndex 4 gives 0.
            resultType = GameState.unitIndex < GameState.levels.size() - 1 ? 1 : 0;
            // The title reuses the time line that updateStatusText last wrote, and the accuracy
            // line from rateView becomes the dialog's second text.
            title = timesView.getText().toString();
        }
        new ResultDialog(mainActivity, title, rateView.getText().toString(), resultType, new ActionDispatcher(20, this)).show();
    }

    /**
     * Clears the old board and asks for a new puzzle. The grid itself is rebuilt later, when
     * onScoreResult handles the reply with funcId 125.
     */
    public final void resetGame() {
        // Dismissing a popup left from an earlier reset keeps only one waiting popup on screen.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }

        //Stop the timer
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // Word strings are blanked so nothing from the previous puzzle remains until onScoreResult
        // sets them again.
        answerA = "";
        answerB = "";
        answerE = "";
        answerC = "";
        answerL = "";
        answerD = "";
        answerI = "";
        answerM = "";
        answerH = "";
        answerF = "";
        answerJ = "";
        answerK = "";
        //Init data
        timer = null;

        //Reset all the cells' background
        if (null != cellViews) {
            // Old letter cells lose their background and text, but they stay in cellViews until
            // onScoreResult replaces the list.
            for (int i = 0; i < cellViews.size(); i++) {
                TextView cell = (TextView) cellViews.get(i);
                if (null != cell) {
                    cell.setBackground(null);
                    cell.setText("");
                }
            }
        }

        if (null != answerViews) {
            for (int i = 0; i < answerViews.size(); i++) {
                View question = (View) answerViews.get(i);
                // Only question tiles with a GameCell tag are followed. Their pairedCell is the
                // drag tile buildGrid added to dragLayout, and removing it here keeps drag tiles
                // from piling up over rounds.
                if (null != question && question.getTag() instanceof GameCell) {
                    Object paired = ((GameCell) question.getTag()).pairedCell;
                    if (paired instanceof View) {
                        dragLayout.removeView((View) paired);
                    }
                }
            }
            // Clearing the list after the loop keeps it in step with answerLayout, which is
            // emptied next.
            answerViews.clear();
        }

        //Reset the bottom answer
        answerLayout.removeAllViews();

        // Show Waiting UI
        popup = new PopupWindow();
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes focus while the puzzle loads.
        popup.setFocusable(true);
        View popupView = View.inflate(getActivity(), R.layout.popwindow_waiting, null);
        popup.setContentView(popupView);
        // The popup is anchored on the activity's decor view, so it centres on the whole window.
        // requireActivity throws if the fragment is not attached.
        popup.showAtLocation(requireActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Send request
        ApiRequestTask apiTask = new ApiRequestTask(mainActivity);
        // The current level index is sent as the index parameter, so the reply depends on
        // GameState.levelIndex at the moment of the reset.
        String updatedAt = String.valueOf(GameState.levelIndex);
        // funcid 125 is the value onScoreResult checks, which ties the reply to this request.
        HashMap params = PayUtils.singletonMap("funcid", String.valueOf(125));
        PayUtils.putResultEntries(MainApp.adConfig.bookId, params, "bookid", "unitid", GameState.unitId);
        params.put("index", updatedAt);
        params.put("type", "-1");
        apiTask.addCommonParams(params);
        apiTask.requestMode = 1;
        apiTask.url = "https://api.example/v3/game/gamecross";
        // The task runs on the shared cached thread pool, so resetGame returns before the reply
        // arrives; the waiting popup stays up until onScoreResult dismisses it.
        apiTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[0]);

        //Random the background of main page
        Random random = new Random();
        // nextInt(29) yields 0 to 28, so gameBackgroundIds must hold at least 29 entries.
        int backgroundIndex = random.nextInt(29);
        gameLayout.setBackgroundResource(AppUtils.gameBackgroundIds[backgroundIndex]);

        //Reset status
        elapsedMillis = 0;
        totalCount = 0;
        correctAnswers = 0;
        // Snapshots GameState.totalMatched at the start of each puzzle.
        savedCorrect = GameState.totalMatched;
        updateStatusText();
    }

    /**
     * Splits the placed letter cells into shown cells and blanks, and builds a question tile and a
     * drag tile for each blank. It works on the cellViews list that fillCell filled and appends
     * rows to answerLayout and tiles to dragLayout.
     */
    public final void buildGrid() {
        //Create the question cells
        Collections.shuffle(cellViews);
        int totalCells = cellViews.size();
        int hiddenCells;
        if (GameState.unitIndex == -100) {
            // When GameState.unitIndex is -100, the shown count shrinks by baseRate percent per
            // step. With goalPercent 60, 20 cells, baseRate 90 and step 2: 1200 * 0.81 / 100 =
            // 9.72, truncated to 9.
            hiddenCells = MainApp.adConfig.goalPercent * totalCells;
            hiddenCells = (int) (hiddenCells * Math.pow(MainApp.adConfig.baseRate / 100.0, GameState.levelIndex) / 100);
        } else {
            // Outside the -100 mode the count is a fixed share: goalPercent 60 of 20 cells gives
            // 12.
            hiddenCells = MainApp.adConfig.goalPercent * totalCells / 100;
        }
        // The cap keeps at least one blank: goalPercent 100 with 20 cells gives 20, which is cut
        // to 14. It also lets the loop below end, because that loop can find only totalCells
        // different indices.
        if (hiddenCells >= totalCells) {
            hiddenCells = (int) (totalCells * 0.7);
        }

        //Pick the cells whose letters are shown
        int[] removedIndex = new int[hiddenCells];
        // Rejection sampling: a random index is kept only if it was not drawn before, so
        // removedIndex ends with hiddenCells distinct positions in the shuffled list.
        int removed = 0;
        while (removed < hiddenCells) {
            Random rand = new Random();
            int r = rand.nextInt(totalCells);
            boolean repeat = false;
            for (int i = 0; i < removed; i++) {
                if (removedIndex[i] == r) {
                    repeat = true;
                    break;
                }
            }
            if (!repeat) {
                removedIndex[removed] = r;
                removed++;
            }
        }

        // filledCount is reset so each call counts its blanks from zero and opens its first row on
        // the first blank.
        filledCount = 0;
        LinearLayout currentHolder = null;
        // Index i matches the drawn positions because both refer to the shuffled order of
        // cellViews.
        for (int i = 0; i < cellViews.size(); i++) {
            TextView view = (TextView) cellViews.get(i);
            if(null != view) {
                GameCell cell = (GameCell) view.getTag();
                // Cells without a GameCell tag are skipped; fillCell gives every cell it adds a
                // tag.
                if (null == cell) {
                    continue;
                }

                boolean needRemove = false;
                for (int j = 0; j < hiddenCells; j++) {
                    if (removedIndex[j] == i) {
                        needRemove = true;
                        break;
                    }
                }

                // Drawn cells get state -1 and show their letter on the default background. All
                // other cells get state 1, are emptied and take the select background, which makes
                // them blanks to fill.
                if (needRemove) {
                    cell.state = -1;
                    view.setBackgroundResource(R.drawable.shape_gameitem_default);
                    view.setText(cell.text);
                } else {
                    cell.state = 1;
                    view.setText("");
                    view.setBackgroundResource(R.drawable.shape_gameitem_select);

                    // A new row opens at filledCount 0, columnCount, 2 * columnCount and so on:
                    // with columnCount 5, the 1st, 6th and 11th blanks each start a row.
                    if (filledCount % columnCount == 0) {
                        currentHolder = new LinearLayout(mainActivity);
                        currentHolder.setOrientation(LinearLayout.HORIZONTAL);
                        currentHolder.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        answerLayout.addView(currentHolder);
                    }
                    // The first blank always opens a row, because 0 % columnCount is 0, so
                    // currentHolder is set before any tile is added.
                    if (null != currentHolder) {
                        filledCount++;
                        int dimension = getResources().getDimensionPixelSize(R.dimen.App_size_dp1);
                        LinearLayout cellLayout = new LinearLayout(mainActivity);
                        cellLayout.setOrientation(LinearLayout.VERTICAL);
                        // Width 0 with weight 1 gives every tile slot an equal share of the row,
                        // whatever the screen width.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        params.setMargins(dimension, dimension, dimension, dimension);
                        params.gravity = Gravity.CENTER;
                        cellLayout.setGravity(Gravity.CENTER);
                        cellLayout.setPadding(dimension, dimension, dimension, dimension);
                        cellLayout.setLayoutParams(params);
                        currentHolder.addView(cellLayout);

                        // The visible question tile shows the cell's letter on the default
                        // background and uses the same cellSize square as the grid cells.
                        TextView question = new TextView(mainActivity);
                        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(cellSize, cellSize);
                        questionParams.gravity = Gravity.CENTER;
                        question.setGravity(Gravity.CENTER);
                        question.setLayoutParams(questionParams);
                        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        question.setTextColor(Color.WHITE);
                        question.setTypeface(Typeface.MONOSPACE);
                        question.setText(cell.text);
                        question.setBackgroundResource(R.drawable.shape_gameitem_default);
                        cellLayout.addView(question);

                        // The answer tile copies the size, letter and font, but it has the press
                        // background, starts INVISIBLE and is added to dragLayout rather than to
                        // the row.
                        TextView answer = new TextView(mainActivity);
                        answer.setGravity(Gravity.CENTER);
                        answer.setLayoutParams(questionParams);
                        answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        answer.setTextColor(Color.WHITE);
                        answer.setTypeface(Typeface.MONOSPACE);
                        answer.setText(cell.text);
                        answer.setBackgroundResource(R.drawable.shape_gameitem_press);
                        answer.setVisibility(View.INVISIBLE);
                        dragLayout.addView(answer);

                        // Both tiles get a GameCell with state 6 and the same text, and each
                        // points at the other through pairedCell, so code holding either tile can
                        // reach its twin.
                        GameCell questionData = new GameCell();
                        questionData.pairedCell = answer;
                        questionData.state = 6;
                        questionData.text = cell.text;
                        question.setTag(questionData);

                        GameCell answerData = new GameCell();
                        answerData.pairedCell = question;
                        answerData.state = 6;
                        answerData.text = cell.text;
                        answer.setTag(answerData);

                        // Only the question tile is recorded; resetGame reaches the drag tile
                        // through its pairedCell.
                        answerViews.add(question);
                    }
                }
            }
        }

        // Pads the last row with weighted Space views so its tiles keep the width of a full row.
        // With 7 blanks and columnCount 5, the last row holds 2 tiles, so 3 spaces are added; a
        // full row gets none.
        if (null != currentHolder) {
            int dimension = getResources().getDimensionPixelSize(R.dimen.App_size_dp1);
            int count = currentHolder.getChildCount();
            for (int i = 0; i < columnCount - count; i++) {
                View spare = new Space(mainActivity);
                LinearLayout.LayoutParams spareParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                spareParams.weight = 1;
                spareParams.setMargins(dimension, dimension, dimension, dimension);
                spare.setPadding(dimension, dimension, dimension, dimension);
                spare.setLayoutParams(spareParams);
                currentHolder.addView(spare);
            }
        }
    }

    @Override
    public final void onScoreResult(int funcId, String message, JSONArray jsonArray, String result) {
        // Only replies with funcId 125, the funcid resetGame sends, rebuild the board. Other
        // replies leave the board and the waiting popup as they are.
        if (funcId == 125) {
            // The reply is a flat array: index 2 selects the layout, the string entries hold the
            // words and the int entries hold crossing positions. optInt and optString fall back to
            // -1, 0 or "" when an entry is missing, and a layout of -1 reaches the default branch.
            int layoutType = jsonArray.optInt(2, -1);
            answerA = jsonArray.optString(3, "");
            answerB = jsonArray.optString(4, "");
            // crossA1, crossA2 and crossA3 are 1-based letter positions in answerA where vertical
            // words cross it; crossE1 and crossE2 do the same for answerE, and crossL1 for
            // answerL.
            int crossA1 = jsonArray.optInt(5, 0);
            int crossA2 = jsonArray.optInt(6, 0);
            int crossA3 = jsonArray.optInt(7, 0);
            answerE = jsonArray.optString(8, "");
            answerC = jsonArray.optString(9, "");
            int crossE1 = jsonArray.optInt(10, 0);
            int crossE2 = jsonArray.optInt(11, 0);
            answerL = jsonArray.optString(13, "");
            answerD = jsonArray.optString(14, "");
            int crossL1 = jsonArray.optInt(15, 0);
            answerI = jsonArray.optString(18, "");
            answerM = jsonArray.optString(19, "");
            // crossI1, crossI2 and crossI3 are 1-based positions in answerI where horizontal words
            // cross it; crossH1, crossH2 and crossJ1 do the same for answerH and answerJ.
            int crossI1 = jsonArray.optInt(20, 0);
            int crossI2 = jsonArray.optInt(21, 0);
            int crossI3 = jsonArray.optInt(22, 0);
            answerH = jsonArray.optString(23, "");
            answerF = jsonArray.optString(24, "");
            int crossH1 = jsonArray.optInt(25, 0);
            int crossH2 = jsonArray.optInt(26, 0);
            answerJ = jsonArray.optString(28, "");
            answerK = jsonArray.optString(29, "");
            int crossJ1 = jsonArray.optInt(30, 0);
            // The grid size comes from the prebuilt rows: rowCount rows, each taken to be as wide
            // as the first. Every placement below is centred within this size.
            int rowCount = crossLayout.getChildCount();
            int colCount = ((LinearLayout) crossLayout.getChildAt(0)).getChildCount();
            // Both lists are replaced, not cleared, so fillCell and buildGrid start from nothing
            // for this puzzle.
            cellViews = new ArrayList<>();
            answerViews = new ArrayList<>();
            // Each layout type places the words on the centred grid at their crossing positions
            switch (layoutType) {
                // Layout 0 is one word across and one down: answerA fills the row numbered
                // crossI1, and answerI fills the column numbered crossA1 of a lenI by lenA box. At
                // the crossing the row test comes first, so that letter is taken from answerA.
                case 0:
                    {
                        int lenA = answerA.length();
                        int lenI = answerI.length();
                        // Offsets centre the box in the grid: 10 rows and lenI 5 give rowOffset 2,
                        // and an odd remainder rounds down, so 10 rows and lenI 4 give 3.
                        int rowOffset = (rowCount - lenI) / 2;
                        int colOffset = (colCount - lenA) / 2;
                        for (int row = 0; row < lenI; row++) {
                            for (int col = 0; col < lenA; col++) {
                                // Loops count from 0 while crossing positions count from 1, hence
                                // the comparisons with nextRow and col + 1.
                                int nextRow = row + 1;
                                String letter;
                                if (nextRow == crossI1) {
                                    letter = answerA.substring(col, col + 1);
                                } else if (col + 1 == crossA1) {
                                    letter = answerI.substring(row, nextRow);
                                } else {
                                    letter = "";
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 1 is answerA across, with answerI hanging at column crossA1 and answerH
                // at column crossA2. Each vertical word is shifted so its crossing letter, crossI1
                // or crossH1, lands on answerA's row.
                case 1:
                    {
                        int lenA = answerA.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        // answerA sits on 1-based row crossRow, the larger crossing position, so
                        // the vertical word with more letters above the crossing still starts at
                        // row 0; rows then adds the longer tail below. Example: crossI1 2, lenI 5,
                        // crossH1 4 and lenH 6 give crossRow 4 and rows max(3, 2) + 4 = 7.
                        int crossRow = Math.max(crossI1, crossH1);
                        int rows = Math.max(lenI - crossI1, lenH - crossH1) + crossRow;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - lenA) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < lenA; col++) {
                                String letter;
                                pick: {
                                    if (row + 1 == crossRow) {
                                        letter = answerA.substring(col, col + 1);
                                    } else {
                                        int nextCol = col + 1;
                                        if (nextCol == crossA1) {
                                            // answerI starts at 0-based row crossRow - crossI1,
                                            // and index maps a row back into the word. With
                                            // crossRow 4, crossI1 2 and lenI 5, answerI covers
                                            // rows 2 to 6, and row 5 maps to index 3.
                                            int start = crossRow - crossI1;
                                            if (row >= start && row < start + lenI) {
                                                int index = row - crossRow + crossI1;
                                                letter = answerI.substring(index, index + 1);
                                                // break pick leaves the labelled block with letter
                                                // set, so a cell claimed by answerI is never checked
                                                // against answerH.
                                                break pick;
                                            }
                                        }
                                        if (nextCol == crossA2) {
                                            int start = crossRow - crossH1;
                                            if (row >= start && row < start + lenH) {
                                                int index = row - crossRow + crossH1;
                                                letter = answerH.substring(index, index + 1);
                                            } else {
                                                letter = "";
                                            }
                                        } else {
                                            letter = "";
                                        }
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 2 turns layout 1 on its side: answerI runs down column crossCol, answerA
                // crosses it on row crossI1 and answerE on row crossI2. Each horizontal word is
                // shifted so its crossing letter, crossA1 or crossE1, lands in that column.
                case 2:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        // crossCol is the larger crossing position, so the word with more letters
                        // to the left starts at column 0; cols adds the longer right tail.
                        // Example: crossA1 3, lenA 4, crossE1 1 and lenE 6 give crossCol 3 and
                        // cols max(1, 5) + 3 = 8.
                        int crossCol = Math.max(crossA1, crossE1);
                        int cols = Math.max(lenA - crossA1, lenE - crossE1) + crossCol;
                        int rowOffset = (rowCount - lenI) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < lenI; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossI1) {
                                        // answerA starts at 0-based column crossCol - crossA1.
                                        // With crossCol 3 and crossA1 3 that is column 0, and
                                        // column 2 maps to index 2, which is the crossing letter.
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossI2) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    // Cells that neither horizontal word claims fall through to
                                    // answerI, in 1-based column crossCol.
                                    if (col + 1 == crossCol) {
                                        letter = answerI.substring(row, nextRow);
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 3 is a frame: answerA and answerE run across, answerI and answerH run
                // down, and each horizontal word meets both verticals. answerA meets answerI at
                // crossA1/crossI1 and answerH at crossA2/crossH1; answerE meets answerI at
                // crossE1/crossI2 and answerH at crossE2/crossH2.
                case 3:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        // firstCol is answerI's 1-based column and firstRow is answerA's row. Each
                        // takes the larger crossing position so every word fits from index 0, and
                        // secondRow and secondCol step on by the gap between the two crossings
                        // along answerI and along answerA.
                        int firstCol = Math.max(crossA1, crossE1);
                        int firstRow = Math.max(crossI1, crossH1);
                        int rightTail = Math.max(lenA - crossA2, lenE - crossE2);
                        int bottomTail = Math.max(lenI - crossI2, lenH - crossH2);
                        // With crossI1 2, crossI2 5 and firstRow 3, answerE lies on row 6. With
                        // crossA1 1, crossA2 4 and firstCol 2, answerH lies in column 5.
                        int secondRow = firstRow + (crossI2 - crossI1);
                        // rows and cols each add the longest tail past the second crossing to the
                        // second row or column.
                        int rows = bottomTail + secondRow;
                        int secondCol = firstCol + (crossA2 - crossA1);
                        int cols = rightTail + secondCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == firstRow) {
                                        int start = firstCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - firstCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == secondRow) {
                                        // answerE is aligned on answerI's column through crossE1,
                                        // the same way answerA is aligned through crossA1.
                                        int start = firstCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - firstCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    if (nextCol == firstCol) {
                                        int start = firstRow - crossI1;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - firstRow + crossI1;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextCol == secondCol) {
                                        int start = firstRow - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - firstRow + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 4 puts answerE on row crossRow, crossed by answerI in column crossCol at
                // answerI's letter crossI2, and by answerH in column crossCol + colGap at
                // answerH's letter crossH1. answerA lies rowGap rows higher and crosses answerI at
                // crossI1; answerH is aligned only through answerE.
                case 4:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        // colGap is the distance between answerE's two crossings, which places
                        // answerH under answerE's crossE2 letter. cols is fitted to answerE alone:
                        // crossA1 2, crossE1 3 and lenE 7 give crossCol 3 and cols 7 - 3 + 3 = 7.
                        int crossCol = Math.max(crossA1, crossE1);
                        int crossRow = Math.max(crossI2, crossH1);
                        int colGap = crossE2 - crossE1;
                        int rowGap = crossI2 - crossI1;
                        int rows = Math.max(lenI - crossI2, lenH - crossH1) + crossRow;
                        int cols = lenE - crossE1 + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    // answerA's 1-based row is crossRow - rowGap: with crossRow 5
                                    // and rowGap 3 it is row 2, where answerI shows its crossI1
                                    // letter.
                                    if (nextRow == crossRow - rowGap) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossRow) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    if (nextCol == crossCol) {
                                        // answerI is anchored by its crossI2 letter on answerE's
                                        // row, so it starts crossI2 rows above that 1-based row.
                                        int start = crossRow - crossI2;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - crossRow + crossI2;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextCol == crossCol + colGap) {
                                        int start = crossRow - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - crossRow + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 5 lays answerE along row crossRow from column 0, with answerI down column
                // crossE1 and answerH down column crossE2. answerA lies rowGap rows above answerE
                // and is aligned so its crossA1 letter falls in answerH's column.
                case 5:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        // crossRow is the larger of crossI1 and crossH2, the positions where the
                        // verticals meet answerE, so both start at row 0 or below. answerA's row
                        // is crossRow - rowGap, with rowGap = crossH2 - crossH1, which puts
                        // answerH's crossH1 letter on that row.
                        int crossRow = Math.max(crossI1, crossH2);
                        int rowGap = crossH2 - crossH1;
                        int rightTail = Math.max(lenA - crossA1, lenE - crossE2);
                        int rows = Math.max(lenI - crossI1, lenH - crossH2) + crossRow;
                        // cols runs from column 0 to the crossE2 column and adds the longer right
                        // tail of answerA or answerE: crossE2 4, lenA 5, crossA1 2 and lenE 6 give
                        // max(3, 2) + 4 = 7.
                        int cols = rightTail + crossE2;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossRow - rowGap) {
                                        int start = crossE2 - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossE2 + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    // col < lenE stops answerE at its last letter, so the rest of
                                    // its row can still take a vertical letter.
                                    if (nextRow == crossRow && col < lenE) {
                                        letter = answerE.substring(col, col + 1);
                                    } else {
                                        int nextCol = col + 1;
                                        if (nextCol == crossE1) {
                                            int start = crossRow - crossI1;
                                            if (row >= start && row < start + lenI) {
                                                int index = row - crossRow + crossI1;
                                                letter = answerI.substring(index, index + 1);
                                                break pick;
                                            }
                                        }
                                        if (nextCol == crossE2) {
                                            int start = crossRow - crossH2;
                                            if (row >= start && row < start + lenH) {
                                                int index = row - crossRow + crossH2;
                                                letter = answerH.substring(index, index + 1);
                                            } else {
                                                letter = "";
                                            }
                                        } else {
                                            letter = "";
                                        }
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 6 places answerA on row crossRow and answerE rowGap rows lower, answerI
                // down column crossCol and answerH down column crossCol + colGap. answerA and
                // answerE are aligned on answerI through crossA1 and crossE1, and answerH hangs
                // from answerA's crossA2 letter through its own crossH1.
                case 6:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossCol = Math.max(crossA1, crossE1);
                        int crossRow = Math.max(crossI1, crossH1);
                        int colGap = crossA2 - crossA1;
                        // rowGap is the distance between answerI's two crossings, so answerE's row
                        // meets answerI at crossI2.
                        int rowGap = crossI2 - crossI1;
                        int rows = Math.max(lenI - crossI1, lenH - crossH1) + crossRow;
                        // cols is fitted to answerA: crossCol plus answerA's letters after
                        // crossA1, while rows adds the longer tail of answerI or answerH. Example:
                        // lenA 6, crossA1 2 and crossE1 3 give crossCol 3 and cols 7.
                        int cols = lenA - crossA1 + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossRow) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossRow + rowGap) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    if (nextCol == crossCol) {
                                        int start = crossRow - crossI1;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - crossRow + crossI1;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextCol == crossCol + colGap) {
                                        int start = crossRow - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - crossRow + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 7 lays answerA along row crossRow from column 0, with answerI down column
                // crossA1 and answerH down column crossA2, hung through crossI1 and crossH1.
                // answerE lies rowGap rows lower, with rowGap = crossH2 - crossH1, and is aligned
                // so its crossE1 letter sits in answerH's column.
                case 7:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossRow = Math.max(crossI1, crossH1);
                        int rightTail = Math.max(lenA - crossA2, lenE - crossE1);
                        int rowGap = crossH2 - crossH1;
                        int rows = Math.max(lenI - crossI1, lenH - crossH1) + crossRow;
                        // cols runs to answerH's column crossA2 and adds the longer tail past it,
                        // of answerA after crossA2 or answerE after crossE1: lenA 5, crossA2 4,
                        // lenE 6 and crossE1 2 give max(1, 4) + 4 = 8.
                        int cols = rightTail + crossA2;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    // col < lenA ends answerA at its last letter, so later columns
                                    // in its row fall through to the other words.
                                    if (nextRow == crossRow && col < lenA) {
                                        letter = answerA.substring(col, col + 1);
                                    } else {
                                        if (nextRow == crossRow + rowGap) {
                                            int start = crossA2 - crossE1;
                                            if (col >= start && col < start + lenE) {
                                                int index = col - crossA2 + crossE1;
                                                letter = answerE.substring(index, index + 1);
                                                break pick;
                                            }
                                        }
                                        int nextCol = col + 1;
                                        if (nextCol == crossA1) {
                                            int start = crossRow - crossI1;
                                            if (row >= start && row < start + lenI) {
                                                int index = row - crossRow + crossI1;
                                                letter = answerI.substring(index, index + 1);
                                                break pick;
                                            }
                                        }
                                        if (nextCol == crossA2) {
                                            int start = crossRow - crossH1;
                                            if (row >= start && row < start + lenH) {
                                                int index = row - crossRow + crossH1;
                                                letter = answerH.substring(index, index + 1);
                                            } else {
                                                letter = "";
                                            }
                                        } else {
                                            letter = "";
                                        }
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 8 hangs answerH down column crossCol and answerI down column crossCol -
                // colGap, with colGap = crossA2 - crossA1. answerA, on row crossRow, is aligned so
                // its crossA2 letter meets answerH. answerE lies rowGap rows lower, with rowGap =
                // crossH2 - crossH1, and is aligned so its crossE1 letter also meets answerH.
                case 8:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossCol = Math.max(crossA2, crossE1);
                        int crossRow = Math.max(crossI1, crossH1);
                        int colGap = crossA2 - crossA1;
                        int rightTail = Math.max(lenA - crossA2, lenE - crossE1);
                        // rows is fitted to answerH alone, from row 0 to the end of its letters
                        // after crossH1, and cols adds the longer right tail past answerH's
                        // column. Example: crossA2 4 and crossE1 2 give crossCol 4; lenA 5 and
                        // lenE 6 give tails 1 and 4, so cols is 8.
                        int rows = lenH - crossH1 + crossRow;
                        int cols = rightTail + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        int rowGap = crossH2 - crossH1;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossRow) {
                                        int start = crossCol - crossA2;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA2;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossRow + rowGap) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    // answerI's column is colGap left of answerH's, under
                                    // answerA's crossA1 letter, and it meets answerA at its own
                                    // crossI1.
                                    if (nextCol == crossCol - colGap) {
                                        int start = crossRow - crossI1;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - crossRow + crossI1;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextCol == crossCol) {
                                        int start = crossRow - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - crossRow + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 9 runs answerH down column crossCol from row 0, so answerA sits on row
                // crossH1 and answerE on row crossH2. answerA meets answerH at crossA1 and answerE
                // at crossE2, and answerI hangs colGap columns to the left, under answerE's
                // crossE1 letter, meeting it at crossI1.
                case 9:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossCol = Math.max(crossA1, crossE2);
                        int colGap = crossE2 - crossE1;
                        int rightTail = Math.max(lenA - crossA1, lenE - crossE2);
                        // rows adds, to answerE's row crossH2, the longer tail below it: answerI's
                        // letters after crossI1 or answerH's after crossH2. crossH2 5, lenI 4,
                        // crossI1 1 and lenH 7 give max(3, 2) + 5 = 8.
                        int rows = Math.max(lenI - crossI1, lenH - crossH2) + crossH2;
                        int cols = rightTail + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossH1) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossH2) {
                                        int start = crossCol - crossE2;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE2;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    if (nextCol == crossCol - colGap) {
                                        int start = crossH2 - crossI1;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - crossH2 + crossI1;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    // row < lenH ends answerH at its last letter, leaving the rest
                                    // of its column empty.
                                    if (nextCol == crossCol && row < lenH) {
                                        letter = answerH.substring(row, nextRow);
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 10 places the words as layout 6 does: answerA and answerE across, answerI
                // and answerH down, with the same crossings. The box is sized differently: cols
                // takes the longer right tail of answerA or answerE past crossCol, and rows counts
                // only answerI's letters after crossI1.
                case 10:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossCol = Math.max(crossA1, crossE1);
                        int crossRow = Math.max(crossI1, crossH1);
                        int colGap = crossA2 - crossA1;
                        int rowGap = crossI2 - crossI1;
                        int rightTail = Math.max(lenA - crossA1, lenE - crossE1);
                        // Example: lenI 6, crossI1 2 and crossH1 3 give crossRow 3 and rows 6 - 2
                        // + 3 = 7.
                        int rows = lenI - crossI1 + crossRow;
                        int cols = rightTail + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossRow) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossRow + rowGap) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    if (nextCol == crossCol) {
                                        int start = crossRow - crossI1;
                                        if (row >= start && row < start + lenI) {
                                            int index = row - crossRow + crossI1;
                                            letter = answerI.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextCol == crossCol + colGap) {
                                        int start = crossRow - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - crossRow + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 11 runs answerI down column crossCol from row 0, so answerA sits on row
                // crossI1 and answerE on row crossI2, each aligned on that column through crossA1
                // and crossE1. answerH hangs colGap columns to the right, with colGap = crossE2 -
                // crossE1, and meets answerE at answerH's crossH1 letter.
                case 11:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int crossCol = Math.max(crossA1, crossE1);
                        int colGap = crossE2 - crossE1;
                        int rightTail = Math.max(lenA - crossA1, lenE - crossE1);
                        // rows adds to answerE's row crossI2 the longer tail below it, from
                        // answerI after crossI2 or answerH after crossH1: crossI2 4, lenI 5, lenH
                        // 6 and crossH1 2 give max(1, 4) + 4 = 8.
                        int rows = Math.max(lenI - crossI2, lenH - crossH1) + crossI2;
                        int cols = rightTail + crossCol;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossI1) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossI2) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    int nextCol = col + 1;
                                    // row < lenI ends answerI at its last letter. answerH is only
                                    // tried in its own column, because the else-if skips it once
                                    // answerI has claimed the cell.
                                    if (nextCol == crossCol && row < lenI) {
                                        letter = answerI.substring(row, nextRow);
                                    } else if (nextCol == crossCol + colGap) {
                                        int start = crossI2 - crossH1;
                                        if (row >= start && row < start + lenH) {
                                            int index = row - crossI2 + crossH1;
                                            letter = answerH.substring(index, index + 1);
                                        } else {
                                            letter = "";
                                        }
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 12 is answerA across with three words hanging from it: answerI at column
                // crossA1, answerH at crossA2 and answerJ at crossA3. Each is shifted so its
                // crossing letter, crossI1, crossH1 or crossJ1, lies on answerA's row.
                case 12:
                    {
                        int lenA = answerA.length();
                        int lenI = answerI.length();
                        int lenH = answerH.length();
                        int lenJ = answerJ.length();
                        // crossRow, answerA's 1-based row, is the largest of the three crossing
                        // positions, and rows adds the longest tail below it. crossI1 2, crossH1 3
                        // and crossJ1 1 give crossRow 3, and tails of 3, 2 and 4 letters give rows
                        // 7.
                        int crossRow = Math.max(Math.max(crossI1, crossH1), crossJ1);
                        int rows = Math.max(Math.max(lenI - crossI1, lenH - crossH1), lenJ - crossJ1) + crossRow;
                        int rowOffset = (rowCount - rows) / 2;
                        int colOffset = (colCount - lenA) / 2;
                        for (int row = 0; row < rows; row++) {
                            for (int col = 0; col < lenA; col++) {
                                String letter;
                                pick: {
                                    if (row + 1 == crossRow && col < lenA) {
                                        letter = answerA.substring(col, col + 1);
                                    } else {
                                        int nextCol = col + 1;
                                        if (nextCol == crossA1) {
                                            int start = crossRow - crossI1;
                                            if (row >= start && row < start + lenI) {
                                                int index = row - crossRow + crossI1;
                                                letter = answerI.substring(index, index + 1);
                                                break pick;
                                            }
                                        }
                                        if (nextCol == crossA2) {
                                            int start = crossRow - crossH1;
                                            if (row >= start && row < start + lenH) {
                                                int index = row - crossRow + crossH1;
                                                letter = answerH.substring(index, index + 1);
                                                break pick;
                                            }
                                        }
                                        if (nextCol == crossA3) {
                                            int start = crossRow - crossJ1;
                                            if (row >= start && row < start + lenJ) {
                                                int index = row - crossRow + crossJ1;
                                                letter = answerJ.substring(index, index + 1);
                                            } else {
                                                letter = "";
                                            }
                                        } else {
                                            letter = "";
                                        }
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // Layout 13 is answerI down column crossCol with three words across it: answerA on
                // row crossI1, answerE on row crossI2 and answerL on row crossI3. Each is shifted
                // so its crossing letter, crossA1, crossE1 or crossL1, lies in that column.
                case 13:
                    {
                        int lenA = answerA.length();
                        int lenE = answerE.length();
                        int lenL = answerL.length();
                        int lenI = answerI.length();
                        // crossCol is the largest of the three crossing positions, so every word
                        // starts at column 0 or later, and cols adds the longest right tail.
                        // crossA1 2, crossE1 4 and crossL1 1 give crossCol 4, and tails of 3, 2
                        // and 5 give cols 9.
                        int crossCol = Math.max(Math.max(crossA1, crossE1), crossL1);
                        int cols = Math.max(Math.max(lenA - crossA1, lenE - crossE1), lenL - crossL1) + crossCol;
                        int rowOffset = (rowCount - lenI) / 2;
                        int colOffset = (colCount - cols) / 2;
                        for (int row = 0; row < lenI; row++) {
                            for (int col = 0; col < cols; col++) {
                                int nextRow = row + 1;
                                String letter;
                                pick: {
                                    if (nextRow == crossI1) {
                                        int start = crossCol - crossA1;
                                        if (col >= start && col < start + lenA) {
                                            int index = col - crossCol + crossA1;
                                            letter = answerA.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossI2) {
                                        int start = crossCol - crossE1;
                                        if (col >= start && col < start + lenE) {
                                            int index = col - crossCol + crossE1;
                                            letter = answerE.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    if (nextRow == crossI3) {
                                        int start = crossCol - crossL1;
                                        if (col >= start && col < start + lenL) {
                                            int index = col - crossCol + crossL1;
                                            letter = answerL.substring(index, index + 1);
                                            break pick;
                                        }
                                    }
                                    // Cells that no horizontal word claims fall to answerI in
                                    // column crossCol, down to its last letter.
                                    if (col + 1 == crossCol && row < lenI) {
                                        letter = answerI.substring(row, nextRow);
                                    } else {
                                        letter = "";
                                    }
                                }
                                if (!letter.equals("")) {
                                    fillCell((LinearLayout) ((LinearLayout) crossLayout.getChildAt(row
                                            + rowOffset)).getChildAt(col + colOffset), letter);
                                }
                            }
                        }
                        break;
                    }
                // An unknown layout type, including the -1 fallback, places no letters, so
                // buildGrid gets an empty cellViews and builds no blanks or rows.
                default:
                    break;
            }
            // buildGrid runs only after every fillCell call, because it shuffles and splits the
            // full cellViews list. The waiting popup is dismissed once the board is ready.
            buildGrid();
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Inflates fragment_gamecross without attaching it to the container; attaching it is left
        // to the fragment framework.
        imageTag = "GameCross";
        return inflater.inflate(R.layout.fragment_gamecross, group, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dismissing the popup and cancelling the timer when the view goes away keeps the waiting
        // window off the screen and stops further timer ticks.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        mainActivity.setTitles("\u5355\u8bcd\u6e38\u620f", "\u5355\u8bcd\u7eb5\u6a2a");
        // These lookups must come before resetGame, which uses gameLayout, answerLayout and the
        // status views.
        gameLayout = rootView.findViewById(R.id.llGameCross);
        timesView = rootView.findViewById(R.id.tvTimes);
        rateView = rootView.findViewById(R.id.tvRate);
        dragLayout = rootView.findViewById(R.id.rlDrag);
        answerLayout = rootView.findViewById(R.id.llAnswer);
        crossLayout = rootView.findViewById(R.id.llCrossItem);
        Button retryButton = rootView.findViewById(R.id.btRetry);
        ((Button) rootView.findViewById(R.id.btTips)).setOnClickListener(new ShowDialogListener(this));
        retryButton.setOnClickListener(new ResetBoardListener(this));
        rootView.findViewById(R.id.ivBack).setOnClickListener(new CrossNavListener(this));
        // Touches on dragLayout go to a PlayHolder created with 14 and this fragment.
        dragLayout.setOnTouchListener(new PlayHolder(14, this));
        // post defers each CrossLayoutRunner until the view's message queue runs, after this
        // method returns. Modes 0, 1 and 2 go to dragLayout, gameLayout and crossLayout
        // respectively.
        dragLayout.post(new CrossLayoutRunner(this, 0));
        gameLayout.post(new CrossLayoutRunner(this, 1));
        crossLayout.post(new CrossLayoutRunner(this, 2));
        // resetGame sends the first puzzle request right away; the board appears when
        // onScoreResult handles the reply.
        resetGame();
    }

    /**
     * Writes the accuracy line and the time line. When GameState.unitIndex is -100, both come
     * from the shared GameState, and the time line is prefixed with the 1-based step number.
     */
    public final void updateStatusText() {
        // The accuracy line keeps its -- placeholder until there is at least one attempt, which
        // also avoids a division by zero.
        String rateText = "\u6b63\u786e\u7387  --";
        if (GameState.unitIndex == -100) {
            if (GameState.totalAttempts != 0) {
                rateText = "\u6b63\u786e\u7387  "
                        + new DecimalFormat("0.00%").format(GameState.totalMatched * 1.0 / GameState.totalAttempts);
            }
        } else if (totalCount != 0) {
            // The 0.00% pattern scales by 100: correctCount 7 of totalCount 9 gives 77.78%.
            rateText = "\u6b63\u786e\u7387  " + new DecimalFormat("0.00%").format(correctCount * 1.0 / totalCount);
        }
        rateView.setText(rateText);
        String prefix;
        if (GameState.unitIndex == -100) {
            prefix = "\u7b2c" + (GameState.levelIndex + 1) + "\u5173  \u5269\u4e0b";
        } else {
            prefix = "\u7528\u65f6";
        }
        String timeText;
        // Zero elapsed time shows the -- placeholder after the prefix, which is the state
        // resetGame leaves.
        if (elapsedMillis == 0L) {
            timeText = PayUtils.concatTwo(prefix, "  --");
        } else {
            // 75250 ms gives 1 minute and 15250 ms, shown as 1:15.250. Seconds are padded to two
            // digits, so 3250 ms shows as 0:03.250.
            long minutes = elapsedMillis / 60000L;
            long restMillis = elapsedMillis % 60000L;
            timeText = prefix + "  " + minutes + ":" + new DecimalFormat("00.000").format(restMillis * 1.0 / 1000.0);
        }
        timesView.setText(timeText);
    }

    // Turns the first child of a grid cell into a letter cell of the puzzle
    public final void fillCell(LinearLayout holder, String letter) {
        // getChildAt returns null for a column index outside the row, so a letter that falls past
        // the row's end is dropped here instead of failing.
        if (holder == null) {
            return;
        }
        // The holder's first child must be a TextView. It becomes the letter cell, with its letter
        // kept in a new GameCell tag rather than shown, because buildGrid decides later which
        // letters appear.
        TextView cell = (TextView) holder.getChildAt(0);
        GameCell cellData = new GameCell();
        cellData.text = letter;
        cell.setTag(cellData);
        // Cells join cellViews in placement order; buildGrid shuffles the list later.
        cellViews.add(cell);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(Typeface.MONOSPACE);
        // The cell is resized to a cellSize square, so cellSize must be set before the reply
        // arrives, or the cells get zero size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
        params.gravity = Gravity.CENTER;
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(params);
    }
}
