/*
 * Shows a practice list built from the first loaded book summary, keeping only its follow items of
 * type 3. onViewCreated reads GameState.items, which must already be filled elsewhere; when it is
 * empty the user is sent to the phonetic exercise page instead. Item clicks go to
 * ListItemClickListener with code 14, and the continue button always becomes a return-home button.
 * The player field is assigned outside this class; this fragment only stops and frees it.
 */
package com.renrovel.cztbkt.columns.phonetic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renrovel.cztbkt.R;
import com.renrovel.bookshop.columns.ColumnItemAdapter;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ImageFragment;

import java.util.ArrayList;

import state.GameState;

import app.model.BookSummary;
import app.model.ConfigState;

import app.phonetic.listeners.SayfastHomeListener;

public class PhoneticSayfast extends ImageFragment {
    /**
     * Once set, this fragment owns the player: onDestroyView releases it and nulls the field, so a
     * later teardown skips it.
     */
    public MediaPlayer player;
    public ImageView coverImage;

    // 绘制并返回此 Fragment 的界面。
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        imageTag = "PhoneticSayfast";
        View root = inflater.inflate(R.layout.fragment_phoneticsayfast, container, false);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // 若还在播放则先停止再释放，回收资源。
        if (player != null) {
            // stop() is called only while playing; release() runs either way.
            if(player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }

    // 此 Fragment 的界面已创建完毕。
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("国际音标", "看谁说的快");
        Button btnContinues = rootView.findViewById(R.id.continue_bt);
        ListView lvPractice = rootView.findViewById(R.id.listview);
        if (GameState.items == null || GameState.items.size() <= 0) {
            // 若数据未初始化好则弹出提示，并跳转到音标练习页。
            Toast.makeText(mainActivity, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mainActivity.navController.navigate(R.id.id_phoneticexercise);
        } else {
            // Only follow items whose ConfigState type equals 3 are kept; for example types 1, 3,
            // 3, 2 give a two-entry list. A null or empty followItems leaves the list empty, and
            // the adapter is still set.
            ArrayList datas = new ArrayList();
            if (((BookSummary) GameState.items.get(0)).followItems != null && ((BookSummary) GameState.items.get(0)).followItems.size() > 0) {
                for (int i = 0; i < ((BookSummary) GameState.items.get(0)).followItems.size(); i++) {
                    if (((ConfigState) ((BookSummary) GameState.items.get(0)).followItems.get(i)).type==3) {
                        datas.add(((BookSummary) GameState.items.get(0)).followItems.get(i));
                    }
                }
            }
            ColumnItemAdapter adapter = new ColumnItemAdapter(3);
            adapter.items = datas;
            adapter.inflater = LayoutInflater.from(mainActivity);
            lvPractice.setAdapter(adapter);
            lvPractice.setOnItemClickListener(new ListItemClickListener(this, 14));
        }
        // This runs on both branches, so the button is wired even when empty data triggered
        // navigation.
        btnContinues.setText("回到主页");
        btnContinues.setOnClickListener(new SayfastHomeListener(this));
    }
}
