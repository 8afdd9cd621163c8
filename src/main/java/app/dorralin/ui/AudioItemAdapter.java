/*
 * Binds a list of FontInfo rows to item_hbtext views and plays their audio. Each row shows a
 * title, a subtitle, a band of star images for its score, a play button and a record button.
 * Clicks go to listener objects that are given this adapter and the row position. togglePlay and
 * playWordAudio update the FontInfo playing flag or selectedIndex and call notifyDataSetChanged,
 * so getView redraws the icons. Two separate players are kept: clipPlayer for recorded clips and
 * wordPlayer for word audio. release frees both players, the recorder and the timer.
 */
package app.dorralin.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.CompletionDispatcher;
import com.renrovel.cztbkt.columns.alphabet.PlaybackCompletionListener;
import com.renrovel.cztbkt.columns.dorralin.hbMain;
import com.renrovel.speech.utilitis.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.model.CatalogNode;
import app.model.FontInfo;
import app.alipay.ActionTimer;

public final class AudioItemAdapter extends BaseAdapter {
    public final hbMain host;
    public final ArrayList items;
    public final LayoutInflater inflater;
    /**
     * Index of the highlighted row, or -1 for none. getView colours this row with the accent
     * colour, and playWordAudio treats -1 as row 0.
     */
    public int selectedIndex;
    /**
     * Created on first use by togglePlay, reused through reset(), and set back to null by release
     * so the next call builds a fresh one.
     */
    public MediaPlayer clipPlayer;
    /**
     * Same lifecycle as clipPlayer, but used only by playWordAudio.
     */
    public MediaPlayer wordPlayer;
    public AudioRecorder activeTask;
    public final CatalogNode listener;
    public ActionTimer timer;

    public AudioItemAdapter(hbMain hbmain, Context context, ArrayList list, CatalogNode catalogNode) {
        selectedIndex = -1;
        host = hbmain;
        items = list;
        listener = catalogNode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once into a new ViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_hbtext, viewgroup, false);
            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.tv1);
            holder.subtitle = view.findViewById(R.id.tv2);
            holder.star1 = view.findViewById(R.id.iv_s1);
            holder.star2 = view.findViewById(R.id.iv_s2);
            holder.star4 = view.findViewById(R.id.iv_s4);
            holder.star5 = view.findViewById(R.id.iv_s5);
            holder.star6 = view.findViewById(R.id.iv_s6);
            holder.hfImage = view.findViewById(R.id.hf_iv);
            holder.itemLayout = view.findViewById(R.id.ll1);
            holder.scoreLayout = view.findViewById(R.id.score_ll);
            holder.recordImage = view.findViewById(R.id.record_iv);
            // Storing the holder as the tag lets a recycled row skip the findViewById calls on
            // later binds.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FontInfo root = (FontInfo) items.get(position);
        holder.title.setText(root.title);
        holder.subtitle.setText(root.subtitle);
        if (selectedIndex == position) {
            holder.title.setTextColor(host.getResources().getColor(R.color.colorAccentDark));
        } else {
            holder.title.setTextColor(Color.BLACK);
        }
        if (root.recording) {
            holder.recordImage.setImageResource(R.drawable.ic_pause_primary);
            holder.hfImage.setVisibility(View.GONE);
        } else {
            holder.recordImage.setImageResource(R.drawable.ic_record);
        }
        // The score area stays hidden unless the row has a non-empty audioUrl and both recordReady
        // and scoreReady are true.
        if (TextUtils.isEmpty(root.audioUrl) || !root.recordReady || !root.scoreReady) {
            holder.star1.setVisibility(View.INVISIBLE);
            holder.star2.setVisibility(View.INVISIBLE);
            holder.star4.setVisibility(View.INVISIBLE);
            holder.star5.setVisibility(View.INVISIBLE);
            holder.star6.setVisibility(View.INVISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
            holder.hfImage.setVisibility(View.GONE);
        } else {
            // All stars are set to GONE first because a recycled row may still show the stars of
            // an earlier score band.
            holder.star1.setVisibility(View.GONE);
            holder.star2.setVisibility(View.GONE);
            holder.star4.setVisibility(View.GONE);
            holder.star5.setVisibility(View.GONE);
            holder.star6.setVisibility(View.GONE);
            // Show the star images that match the score band.
            int i = root.score;
            // Each band shows three images. For example, a score of 75 fails the 80 test and
            // passes the 60 test, so star4, star5 and star1 are shown. A score of 40 shows star4,
            // star1 and star2.
            if (i >= 80) {
                holder.star4.setVisibility(View.VISIBLE);
                holder.star5.setVisibility(View.VISIBLE);
                holder.star6.setVisibility(View.VISIBLE);
            } else if (i >= 60) {
                holder.star4.setVisibility(View.VISIBLE);
                holder.star5.setVisibility(View.VISIBLE);
                holder.star1.setVisibility(View.VISIBLE);
            } else {
                holder.star4.setVisibility(View.VISIBLE);
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
            }
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.hfImage.setVisibility(View.VISIBLE);
            if (root.playing) {
                holder.hfImage.setImageResource(R.drawable.ic_pause_primary);
            } else {
                holder.hfImage.setImageResource(R.drawable.ic_play);
            }
            // Listeners are set again on every bind because a recycled view would otherwise keep a
            // listener for its old position.
            holder.hfImage.setOnClickListener(new AudioClickListener3(this, position));
        }
        holder.itemLayout.setOnClickListener(new AudioPlayClickListener(this, position));
        holder.recordImage.setOnClickListener(new RecordClickListener2(this, position));
        return view;
    }

    /** Plays the selected item's recorded audio, or pauses it if it is playing. */
    public static void togglePlay(AudioItemAdapter adapter) {
        // Only the upper bound is checked, so the caller must set selectedIndex to a valid row
        // first.
        if (adapter.selectedIndex < adapter.items.size()) {
            FontInfo root = (FontInfo) adapter.items.get(adapter.selectedIndex);
            if (adapter.clipPlayer == null) {
                adapter.clipPlayer = new MediaPlayer();
            } else if (adapter.clipPlayer.isPlaying()) {
                adapter.clipPlayer.pause();
                root.playing = false;
                adapter.notifyDataSetChanged();
                return;
            } else {
                // reset() returns a used player to the idle state, which setDataSource needs.
                adapter.clipPlayer.reset();
            }
            try {
                adapter.clipPlayer.setDataSource(root.audioUrl);
                adapter.clipPlayer.setOnCompletionListener(new PlaybackCompletionListener(adapter, root, 8));
                // The flag is set and the list redrawn before prepare(), so the row already shows
                // the pause icon while the clip loads. prepare() blocks until the clip is ready.
                root.playing = true;
                adapter.notifyDataSetChanged();
                adapter.clipPlayer.prepare();
                adapter.clipPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Plays the selected item's audio from the local cache, or through the proxy. */
    public final void playWordAudio() {
        if (wordPlayer == null) {
            wordPlayer = new MediaPlayer();
        } else {
            wordPlayer.reset();
        }
        try {
            // With no row selected, the first row is chosen, and the redraw below highlights it.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
            notifyDataSetChanged();
            FontInfo root = (FontInfo) items.get(selectedIndex);
            // The cache file name is videoCacheDir followed by the book id, an underscore and the
            // item's fileName. A file that is present but empty is ignored.
            String str = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + root.fileName;
            File file = new File(str);
            if (file.exists() && file.length() > 0) {
                wordPlayer.setDataSource(str);
            } else if (!(TextUtils.isEmpty(root.url) || TextUtils.isEmpty(root.fileName))) {
                wordPlayer.setDataSource(MainApp.getProxy().getProxyUrl(root.url + "&filename=" + root.fileName));
            }
            wordPlayer.setOnCompletionListener(new CompletionDispatcher(25, this));
            wordPlayer.prepare();
            wordPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any player that is still playing before releasing it. Every field is set to null
     * afterwards, so calling release twice does nothing the second time.
     */
    public final void release() {
        if (clipPlayer != null) {
            if (clipPlayer.isPlaying()) {
                clipPlayer.stop();
            }
            clipPlayer.release();
            clipPlayer = null;
        }
        if (wordPlayer != null) {
            if (wordPlayer.isPlaying()) {
                wordPlayer.stop();
            }
            wordPlayer.release();
            wordPlayer = null;
        }
        if (activeTask != null) {
            activeTask.release();
            activeTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Views of one line row (item_hbtext). */
    public static final class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView star1;
        public ImageView star2;
        public ImageView star4;
        public ImageView star5;
        public ImageView star6;
        public ImageView hfImage;
        public LinearLayout itemLayout;
        public LinearLayout scoreLayout;
        public ImageView recordImage;
    }
}
