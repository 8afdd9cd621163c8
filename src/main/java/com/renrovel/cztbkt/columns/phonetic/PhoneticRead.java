/*
 * Shows the read-along page for the lesson at element 0 of GameState.items: an optional video,
 * loaded from the cache or through the proxy, and a list of readItems rendered by WordListAdapter.
 * The continue button gets a listener built with this fragment. onScoreResult turns a JSON array
 * of rows into ConfigState objects, stores them as the lesson's followItems, closes any open popup
 * and navigates to the next page. The mediaPlayer field is released in onDestroyView.
 */
package com.renrovel.cztbkt.columns.phonetic;

import app.click.WordListAdapter;
import app.click.PlayerPreparedHandler;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.video.ListItemClickListener;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BackgroundTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import app.model.ConfigState;
import app.model.BookSummary;
import app.model.UserAccount;

import state.GameState;

import app.phonetic.listeners.WaitingPopupListener;

import app.shape.GameBoardAdapter;

public class PhoneticRead extends ImageFragment {
    public ArrayList<BookSummary> dataList;
    public VideoView videoView;
    public WordListAdapter adapter;
    public MediaController mediaController;
    public ProgressBar progressBar;
    public UserAccount currentAccount;
    public MediaPlayer mediaPlayer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag="PhoneticRead";
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phoneticread, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("国际音标", "跟我读");

        videoView = rootView.findViewById(R.id.video_view);
        Button continue_bt =  rootView.findViewById(R.id.continue_bt);
        ListView lv =   rootView.findViewById(R.id.lvPhonetic);
        FrameLayout fl =  rootView.findViewById(R.id.flVideo);

        progressBar =   rootView.findViewById(R.id.pbLoading);

        continue_bt.setOnClickListener(new WaitingPopupListener(this));
        dataList= GameState.items;

        // An empty or missing list sends the user back to the phonetic main destination, because
        // every later step reads element 0.
        if (null==dataList||dataList.size()<=0){
            Toast.makeText(mainActivity, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mainActivity.navController.navigate(R.id.id_phoneticmain);
            return;
        }

        if(!TextUtils.isEmpty(((BookSummary)(dataList.get(0))).readVideoName)){
            mediaController = new MediaController(mainActivity);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // The loading bar is made visible before the video source is assigned.
            progressBar.setVisibility(View.VISIBLE);
            // Uses the same cache-then-proxy rule as the main page, keyed on readVideoName. An
            // existing non-empty cache file wins; otherwise readVideoUrl plus a filename parameter
            // goes through the proxy.
            String fullpath= MainApp.videoCacheDir + MainApp.adConfig.bookId+"_"+((BookSummary)(dataList.get(0))).readVideoName;
            File file = new File(fullpath);
            String pastUrl="";
            if (file.exists() && file.length() > 0) {
                pastUrl= fullpath;
            } else {
                pastUrl= MainApp.getProxy().getProxyUrl(((BookSummary)(dataList.get(0))).readVideoUrl+"&filename="+((BookSummary)(dataList.get(0))).readVideoName);
            }
            videoView.setVideoPath(pastUrl);
            videoView.setOnPreparedListener(new PlayerPreparedHandler(24,this));
            videoView.setOnCompletionListener(new CompletionDispatcher(23, this));
        }else{
            // Without a read video name, the whole video frame is hidden and no video listeners
            // are set.
            fl.setVisibility(View.GONE);
        }

        // The raw list of read items from element 0 goes straight to the adapter. The click
        // listener gets this fragment and a fixed integer argument.
        ArrayList abcArray=((BookSummary)(dataList.get(0))).readItems;
        adapter = new WordListAdapter(this,getActivity(),abcArray);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ListItemClickListener(this, 13));

    }


    @Override
    public void onDestroyView() {
        // Stops playback only if the player is playing, then releases it and clears the field so
        // it is never touched after release.
        super.onDestroyView();
        // 停止播放音频
        if (mediaPlayer != null) {
            // 停止播放音频
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    @Override
    public void onScoreResult(int status,String txt,JSONArray ja,String wavpath){
        // Only status 139 with a non-null array is handled. Any other result leaves the page and
        // followItems unchanged.
        if(status == 139&&null!=ja){
            ArrayList<ConfigState> newArray=new ArrayList<ConfigState>();
            for(int i=0;i<ja.length();i++){
                ConfigState bean=new ConfigState();
                // Each row is a positional JSON array read with defaults: 0 id, 1 type, 3 title, 4
                // content, 5 correctIndex, 6 word, 7 file name, 8 and 9 URLs. Missing numbers
                // become 0 and missing strings become "".
                JSONArray r=ja.optJSONArray(i);
                int id=r.optInt(0,0);
                int type=r.optInt(1, 0);
                String bookName=r.optString(3,"");
                String chapName=r.optString(4,"");
                String word=r.optString(6,"");
                String videopath=r.optString(7,"");
                String valuepath=r.optString(8,"");
                String valuepath2=r.optString(9,"");

                // 创建一个包含两个元素的字符串数组
                String[] stringArray = {valuepath,MainApp.videoCacheDir + MainApp.adConfig.bookId+"_"+videopath};
                BackgroundTask task=new BackgroundTask(0,new GameBoardAdapter(12));
                task.executeOnExecutor(ApiRequestTask.cachedThreadPool,stringArray);

                // Type codes 8 and 17 are remapped to 1 and 3, and every other value is kept. For
                // example, a row with type 8 is stored as type 1.
                if(type==8){
                    type=1;
                }else if(type==17){
                    type=3;
                }

                bean.id=id;
                bean.type=type;
                bean.title =bookName;
                bean.content =chapName;
                bean.text=word;
                bean.fileName=videopath;
                bean.url =valuepath;
                bean.answers =valuepath2;
                bean.correctIndex=r.optString(5,"-1");
                newArray.add(bean);
            }
            ((BookSummary)(dataList.get(0))).followItems=newArray;
            // The inherited popup is dismissed and cleared before navigating, so it does not
            // outlive this page.
            PopupWindow popup = this.popup;
            if(popup!=null) {
                popup.dismiss();
                this.popup=null;
            }
            // When at least one row was built, navigation goes to the follow page. An empty array
            // shows a toast and returns to the phonetic main page instead.
            if(newArray.size()>0){
                mainActivity.navController.navigate(R.id.id_phoneticfollow);
            }else{
                Toast.makeText(mainActivity, "数据整理中...", Toast.LENGTH_SHORT).show();
                mainActivity.navController.navigate(R.id.id_phoneticmain);
            }
        }

    }

}
