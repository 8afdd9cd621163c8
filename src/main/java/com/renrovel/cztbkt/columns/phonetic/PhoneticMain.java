/*
 * Builds a phonetic lesson page from the shared list in GameState.items. Element 0 carries the
 * lesson's tips, symbol and video fields, and elements 1 to 3 fill up to three symbol and example
 * rows. onViewCreated finds the views, attaches a listener object to each clickable view, fills
 * the rows according to list size and adds one bullet line per tip. When a video name is set, it
 * also points the VideoView at a cached file or a proxy URL. playAudio resolves an audio clip the
 * same way and reuses the fragment's single mediaPlayer, which onDestroyView stops and releases.
 */
package com.renrovel.cztbkt.columns.phonetic;

import com.renrovel.cztbkt.columns.exercisedialog.PlaybackErrorListener;

import app.click.PlayerPreparedHandler;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.model.BookSummary;

import state.GameState;

import app.phonetic.listeners.ReadNavListener;
import app.phonetic.listeners.MainPlayAllListener;
import app.phonetic.listeners.MainPlayItemOneListener;
import app.phonetic.listeners.MainPlayItemTwoListener;
import app.phonetic.listeners.MainPlayItemThreeListener;
import app.phonetic.listeners.MainPlayItemFourListener;
import app.phonetic.listeners.MainCompletionListener;
import app.phonetic.listeners.MainPlayItemFiveListener;
import app.phonetic.listeners.Slot2PlayClickListener;
import app.phonetic.listeners.PlaybackPreparedListener;
import app.phonetic.listeners.Slot3AccentPlayClickListener;
import app.phonetic.listeners.Slot1PlayClickListener;
import app.phonetic.listeners.PhoneticRecordClickListener;

public class PhoneticMain extends ImageFragment {
    /**
     * Refers to the same list object as GameState.items once onViewCreated assigns it, so changes
     * made through either reference show in both.
     */
    public ArrayList<BookSummary> dataList;
    public VideoView videoView;
    public MediaController mediaController;
    public ScrollView scrollView;
    public ImageView playIcon;
    public RelativeLayout hintLayout;
    public FrameLayout videoFrame;
    public ProgressBar progressBar;
    /**
     * One player for this fragment, shared by every playAudio call. It is created lazily there,
     * reset between clips and released in onDestroyView.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Kept as public fields, unlike the row text views, so they stay reachable after onViewCreated
     * returns.
     */
    public ImageView enIv1,enIv2,enIv3,empIv1,empIv2,empIv3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        imageTag="PhoneticMain";
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_phoneticmain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.setTitles("国际音标", "跟我学");

        TextView tvEn1=rootView.findViewById(R.id.en_tv1);
        TextView tvEn2=rootView.findViewById(R.id.en_tv2);
        TextView tvEn3=rootView.findViewById(R.id.en_tv3);

        LinearLayout llEn1=rootView.findViewById(R.id.en_l1);
        LinearLayout llEn2=rootView.findViewById(R.id.en_l2);
        LinearLayout llEn3=rootView.findViewById(R.id.en_l3);

        enIv1 = rootView.findViewById(R.id.en_iv1);
        enIv2 = rootView.findViewById(R.id.en_iv2);
        enIv3 = rootView.findViewById(R.id.en_iv3);

        empIv1 = rootView.findViewById(R.id.emp_iv1);
        empIv2 = rootView.findViewById(R.id.emp_iv2);
        empIv3 = rootView.findViewById(R.id.emp_iv3);

        TextView tvEmp1=rootView.findViewById(R.id.emp_tv1);
        TextView tvEmp2=rootView.findViewById(R.id.emp_tv2);
        TextView tvEmp3=rootView.findViewById(R.id.emp_tv3);

        LinearLayout llEmp2=rootView.findViewById(R.id.emp_l2);
        LinearLayout llEmp3=rootView.findViewById(R.id.emp_l3);

        videoView =  rootView.findViewById(R.id.video_view);
        scrollView = rootView.findViewById(R.id.scrollView);
        LinearLayout jq_ll =  rootView.findViewById(R.id.jq_ll);
        Button continue_bt =  rootView.findViewById(R.id.continue_bt);

        playIcon =  rootView.findViewById(R.id.play_iv);
        hintLayout =  rootView.findViewById(R.id.hy_rl);
        videoFrame =  rootView.findViewById(R.id.flVideo);
        progressBar =   rootView.findViewById(R.id.pbLoading);

        // Each listener is a separate object built with this fragment, which gives it access to
        // the public fields above.
        llEn1.setOnClickListener(new MainPlayItemOneListener(this));
        llEn2.setOnClickListener(new MainPlayItemThreeListener(this));
        llEn3.setOnClickListener(new Slot3AccentPlayClickListener(this));

        empIv1.setOnClickListener(new MainPlayItemTwoListener(this));
        empIv2.setOnClickListener(new MainPlayItemFiveListener(this));
        empIv3.setOnClickListener(new MainPlayAllListener(this));

        tvEmp1.setOnClickListener(new Slot1PlayClickListener(this));
        tvEmp2.setOnClickListener(new Slot2PlayClickListener(this));
        tvEmp3.setOnClickListener(new MainPlayItemFourListener(this));

        continue_bt.setOnClickListener(new ReadNavListener(this));
        playIcon.setOnClickListener(new PhoneticRecordClickListener(this));

        // The shared lesson list must already be filled before this page opens; the check below
        // guards every later read of element 0.
        dataList= GameState.items;

        // With no data, the index-0 reads below would fail. Instead the page shows a toast,
        // navigates to the phonetic home destination and stops setup.
        if (null==dataList||dataList.size()<=0){
            Toast.makeText(mainActivity, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mainActivity.navController.navigate(R.id.id_phonetichome);
            return;
        }

        // Element 0 is the lesson itself, so a list of size n fills n-1 rows. Size 2 shows row 1
        // only and hides English rows 2 and 3; size 3 fills rows 1 and 2; size 4 fills all three.
        // Any other size matches no branch and keeps the layout's default text and visibility.
        if(dataList.size()==2){
            tvEn1.setText(((BookSummary)(dataList.get(1))).symbol);
            llEn2.setVisibility(View.GONE);
            llEn3.setVisibility(View.GONE);
            // Examples go through Html.fromHtml, so markup in the example string is rendered as
            // styled text rather than shown literally.
            tvEmp1.setText(Html.fromHtml(((BookSummary)(dataList.get(1))).example));
        }else if(dataList.size()==3){
            tvEn1.setText(((BookSummary)(dataList.get(1))).symbol);
            tvEn2.setText(((BookSummary)(dataList.get(2))).symbol);

            tvEmp1.setText(Html.fromHtml(((BookSummary)(dataList.get(1))).example));
            tvEmp2.setText(Html.fromHtml(((BookSummary)(dataList.get(2))).example));

            llEmp2.setVisibility(View.VISIBLE);

            llEn3.setVisibility(View.GONE);

        }else if(dataList.size()==4){

            tvEn1.setText(((BookSummary)(dataList.get(1))).symbol);
            tvEn2.setText(((BookSummary)(dataList.get(2))).symbol);
            tvEn3.setText(((BookSummary)(dataList.get(3))).symbol);

            tvEmp1.setText(Html.fromHtml(((BookSummary)(dataList.get(1))).example));
            tvEmp2.setText(Html.fromHtml(((BookSummary)(dataList.get(2))).example));
            tvEmp3.setText(Html.fromHtml(((BookSummary)(dataList.get(3))).example));

            llEmp2.setVisibility(View.VISIBLE);
            llEmp3.setVisibility(View.VISIBLE);

        }

        // Tips are stored as one string with CRLF breaks. For example "a\r\nb" yields two rows,
        // "•a" and "•b", each a dark-grey full-width TextView with 2dp margins appended to jq_ll
        // in order.
        String[] tips=((BookSummary)(dataList.get(0))).tips.split("\r\n");
        for(String tip:tips){
            TextView tv=new TextView(mainActivity);
            tv.setTextColor(Color.DKGRAY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(AppUtils.dpToPx(mainActivity, 2.0F), AppUtils.dpToPx(mainActivity, 2.0F), AppUtils.dpToPx(mainActivity, 2.0F), AppUtils.dpToPx(mainActivity, 2.0F));
            tv.setLayoutParams(params);
            tv.setText(Html.fromHtml("•"+tip));
            jq_ll.addView(tv);
        }

        // With no video name, the whole video setup is skipped, including the hint and frame
        // visibility changes, and the layout defaults stay.
        if(!TextUtils.isEmpty(((BookSummary)(dataList.get(0))).videoName)){
            mediaController = new MediaController(mainActivity);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            // The cache file is videoCacheDir + bookId + "_" + videoName, so with bookId 7 and
            // videoName "v.mp4" it ends in "7_v.mp4". A missing or zero-length file falls back to
            // the proxy URL, which appends the same name as a filename parameter.
            String fullpath= MainApp.videoCacheDir + MainApp.adConfig.bookId+"_"+((BookSummary)(dataList.get(0))).videoName;
            File file = new File(fullpath);
            if (file.exists() && file.length() > 0) {
                videoView.setVideoPath(fullpath);
            } else {
                String proxyUrl = MainApp.getProxy().getProxyUrl(((BookSummary)(dataList.get(0))).videoUrl+"&filename="+((BookSummary)(dataList.get(0))).videoName);
                videoView.setVideoPath(proxyUrl);
            }

            // Symbols containing any of these five sequences show the video frame with a loading
            // bar and get a prepared handler. All other symbols show the hint layout, hide the
            // frame and register no prepared handler here. The completion listener receives 0 or 1
            // to tell the two cases apart.
            if( ((BookSummary)(dataList.get(0))).symbol.contains("eɪ")||
                    ((BookSummary)(dataList.get(0))).symbol.contains("au")||
                    ((BookSummary)(dataList.get(0))).symbol.contains("uə")||
                    ((BookSummary)(dataList.get(0))).symbol.contains("tr")||
                    ((BookSummary)(dataList.get(0))).symbol.contains("ts")
            ){
                hintLayout.setVisibility(View.GONE);
                videoFrame.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                videoView.setOnPreparedListener(new PlayerPreparedHandler(23,this));
                videoView.setOnCompletionListener(new MainCompletionListener(this, 0));
            }else{
                hintLayout.setVisibility(View.VISIBLE);
                videoFrame.setVisibility(View.GONE);
                videoView.setOnCompletionListener(new MainCompletionListener(this, 1));
            }
        }


    }
    @Override
    public void onDestroyView() {
        // Releases the audio player together with the view. Clearing the field makes the next
        // playAudio call build a new player instead of resetting a released one.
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
    /**
     * Static, taking the fragment as a parameter, so listener classes can call it. ph is both the
     * cache file suffix and the proxy filename. The incoming audioPath is used only to build the
     * proxy URL when no cached file exists.
     */
    public static void playAudio(PhoneticMain mainFragment,String audioPath,String ph,ImageView iv) {
        String fullpath = MainApp.videoCacheDir + MainApp.adConfig.bookId+"_"+ph;
        File file = new File(fullpath);
        if (file.exists() && file.length() > 0) {
            audioPath= fullpath;
        } else {
            audioPath = MainApp.getProxy().getProxyUrl(audioPath+"&filename="+ph);
        }

        if (mainFragment.mediaPlayer == null) {
            mainFragment.mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state that setDataSource requires, so
            // consecutive clips reuse one player instead of creating more.
            mainFragment.mediaPlayer.reset();
        }
        try {
            mainFragment. mediaPlayer.setDataSource(audioPath);
            // prepareAsync returns at once, and readiness is reported later to the prepared
            // listener set next, which also receives the icon iv. The error listener receives
            // failures reported during preparation or playback.
            mainFragment. mediaPlayer.prepareAsync();
            mainFragment. mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(mainFragment, iv,1));
            mainFragment. mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(mainFragment, iv,6));
            // 设置错误监听器
            mainFragment. mediaPlayer.setOnErrorListener(new PlaybackErrorListener(7));
        } catch (IOException e) {
            // If the source cannot be set, the stack trace is printed and the player stays
            // unprepared, so nothing plays for this call.
            e.printStackTrace();
        }
    }

}
