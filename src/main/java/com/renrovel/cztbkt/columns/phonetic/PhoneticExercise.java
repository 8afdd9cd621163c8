/*
 * Runs a multiple-choice phonetics exercise screen. When the view is created, it binds the widgets
 * and keeps only the type-4 follow items from the first section of the shared GameState.items. It
 * then shows the first of them. showItem turns one item into option rows for WordListAdapter,
 * shows or hides the play icon and, on the last item, decides the continue button's label. The
 * MediaPlayer field is stopped and released when the view is destroyed.
 */
package com.renrovel.cztbkt.columns.phonetic;

import app.click.WordListAdapter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

import app.model.BookSummary;
import app.model.ConfigState;
import app.model.SyncFlags;

import app.phonetic.listeners.NextClickListener;
import app.phonetic.listeners.ExercisePlayListener;
import state.GameState;

public class PhoneticExercise extends ImageFragment {
    public TextView questionView;
    public ListView listView;


    public Button continueButton;
    /**
     * Index into items of the question on screen; showItem sets it together with currentItem.
     */
    public int currentIndex = 0;
    public ArrayList<ConfigState> items;
    public ConfigState currentItem;
    public ArrayList<BookSummary> sections;
    public WordListAdapter adapter;
    public ImageView playImageView;
    /**
     * True when section 0 still has a type-3 follow item; it is only recomputed when the last
     * question is shown.
     */
    public boolean hasSpecialItem;
    public MediaPlayer mediaPlayer;

    /**
     * Callers must pass 0 <= index < items.size(), or items.get throws. Each call rebuilds the
     * rows and creates a fresh adapter, so no answered state carries over from the previous
     * question.
     */
    public final void showItem(int index) {
        currentIndex = index;
        currentItem = items.get(index);

        ArrayList<Object> list = new ArrayList<>();
        questionView.setText(currentItem.title);

        // Each CRLF-separated line of content becomes one option row; for example, "a\r\nb\r\nc"
        // gives three rows.
        String []words = currentItem.content.split("\r\n");

        String []answers;
        // Answers use "\r\n" as separator when present, otherwise "&nbsp;". For example "a&nbsp;b"
        // gives two answers.
        if (currentItem.answers.contains("\r\n")) {
            answers = currentItem.answers.split("\r\n");
        }
        else {
            answers = currentItem.answers.split("&nbsp;");
        }

        for (int i = 0; i < words.length; i++) {
            SyncFlags word = new SyncFlags();
            word.correct = false;
            word.answered = false;
            word.firstText = words[i];
            // Rows past the end of answers are left without a secondText assignment.
            if (i < answers.length) {
                word.secondText = answers[i];
            }

            // correctIndex is a zero-based row number stored as text, so with "1" the second row
            // is marked correct. A non-numeric value makes parseInt throw NumberFormatException.
            if (i == Integer.parseInt(currentItem.correctIndex)) {
                word.correct = true;
            }

            word.answered = false;
            list.add(word);
        }

        // The play icon appears only when the item names an audio file, since TextUtils.isEmpty
        // treats both null and "" as empty.
        if (!TextUtils.isEmpty(currentItem.fileName)) {
            playImageView.setVisibility(View.VISIBLE);
        }
        else {
            playImageView.setVisibility(View.GONE);
        }

        // Only the last question can change the button label; earlier questions leave its text as
        // it is.
        if (currentIndex == items.size()-1) {

            hasSpecialItem = false;
            //检测是否还有类型为3的练习，如果有则不替换文本
            if (sections.get(0).followItems != null &&
                    sections.get(0).followItems.size() > 0) {
                for (int i = 0; i < sections.get(0).followItems.size(); i++) {
                    if (sections.get(0).followItems.get(i).type == 3) {
                        hasSpecialItem = true;
                        break;
                    }
                }
            }

            // Without any type-3 item in the section, the button gets the return-to-home label
            // instead.
            if (!hasSpecialItem)
                continueButton.setText("回到主页");
        }

        adapter = new WordListAdapter(this, mainActivity, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this, 12));
    }


    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        imageTag = "PhoneticExercise";
        return inflater.inflate(R.layout.fragment_phoneticexercise, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Stops any audio still playing, then releases and clears the player so a later view does
        // not reuse a released instance.
        super.onDestroyView();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState);

        mainActivity.setTitles("国际音标", "练一练");

        continueButton = rootView.findViewById(R.id.continue_bt);
        listView = rootView.findViewById(R.id.lvSelectItems);
        questionView = rootView.findViewById(R.id.tvQuestion);
        playImageView = rootView.findViewById(R.id.play_iv);

        continueButton.setOnClickListener(new NextClickListener(this));
        playImageView.setOnClickListener(new ExercisePlayListener(this));

        sections = GameState.items;
        // With no loaded sections no questions can be built, so the screen shows a toast and
        // navigates to the follow screen instead.
        if (sections == null || sections.size() <= 0) {
            Toast.makeText(mainActivity, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mainActivity.navController.navigate(R.id.id_phoneticfollow);
            return;
        }

        items = new ArrayList<>();

        //只保留类型为4的练习题
        if (sections.get(0).followItems != null &&
                sections.get(0).followItems.size() > 0) {
            for (int i = 0; i < sections.get(0).followItems.size(); i++) {
                if (sections.get(0).followItems.get(i).type == 4) {
                    items.add(sections.get(0).followItems.get(i));
                }
            }
        }

        // If no type-4 items exist, nothing is shown and the question text and list stay empty.
        if (items.size() > 0)
            showItem(0);
    }

}
