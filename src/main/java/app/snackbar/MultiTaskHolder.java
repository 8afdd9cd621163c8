/*
 * Bundles unrelated behaviours into one class: the constructor fixes an integer type, and four
 * untyped fields (source, payload, target, extra) hold whatever that type needs. Every method
 * casts these fields, so it only works on an instance built by the matching constructor.
 * Snackbar-timing instances use payload as a lock, target as a main-looper Handler, extra as the
 * current SnackbarRef and source as the pending one; pause, cancelScheduled, scheduleMessage,
 * postMessage and flushPending coordinate through these fields and SnackbarManager.handler.
 * Preference, dialog, speech-translation, action-mode, ViewPager2 accessibility, dependency-graph
 * and recording-completion instances reuse the same four fields in their own ways.
 */
package app.snackbar;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.collection.SparseArrayCompat;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.PageScrollAccessibilityCommand;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.exercise.HeightLimitLayoutListener;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.videoMain;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioScoreRequest;
import com.renrovel.speech.utilitis.DialogActions;
import com.renrovel.speech.utilitis.DialogDismissListener;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.SynthesizingHandler;
import com.renrovel.speech.utilitis.MarketLinkListener;
import com.renrovel.speech.utilitis.PrivacyDialog;
import com.renrovel.speech.utilitis.DialogDismissListener3;
import com.renrovel.speech.utilitis.DismissAndRunListener;
import com.renrovel.speech.utilitis.DialogCloseListener;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import app.actionmode.ActionModeHolder;
import app.settings.AppSettings;
import android.text.TextUtils;
import app.util.PayUtils;
import app.model.FontInfo;
import app.dorralin.ui.AudioItemAdapter;
import app.dorralin.ui.MultiCallback;
import app.ui.callbacks.AppUiHandler;
import app.dispatch.RecordItem;
import app.dispatch.LanguageCheckListener;
import app.alipay.ActionTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Multi-purpose holder: {@link #type} selects which of the bundled behaviours
 * (preferences, dialogs, snackbar timing, speech translation, action-mode wrapping,
 * page accessibility, recording completion) an instance serves.
 */
public final class MultiTaskHolder implements CompletionCallback {
    /**
     * Fixed at construction and used by showDialog and onComplete to choose their branch; the
     * other methods never read it and simply assume the fields hold the right types.
     */
    public final int type;
    /**
     * The meaning of these four fields depends entirely on type, so check the constructor for that
     * type before casting them anywhere new.
     */
    public Object source;
    public Object payload;
    public Object target;
    public Object extra;
    /**
     * Shared instance returned by getInstance; it is created on the first call and then kept for
     * the life of the process.
     */
    public static MultiTaskHolder instance;
    /**
     * Preference holder (type 14): payload keeps the file name and source keeps the context, so
     * commitPreferences can reopen the same file later; extra starts null and later becomes the
     * lazily created editor.
     */
    public MultiTaskHolder(Context context, String filename) {
        this.type = 14;
        target=null;
        extra=null;
        payload=filename;
        source=context;
        // With a null context, target stays null, and getString, removePreference and
        // commitPreferences all treat that as "no preferences" instead of failing.
        if (context != null)
            target= context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }
    /**
     * Speech translation holder (type 8): builds a TranslationRecognizer over a WAV file input and
     * stores it in payload without starting it; extra keeps the listener for whoever drives
     * recognition.
     */
    public MultiTaskHolder(String appid, String appkey, int mode, String wavfile, String fullAnswer, PrivacyDialog listener) {
        this.type = 8;
        SpeechTranslationConfig cfg = SpeechTranslationConfig.fromSubscription(appid, appkey);
        // Mode 0 recognizes Chinese and translates to English with a synthesis voice; any other
        // mode reverses the languages, sets no voice and leaves target and source null.
        if (mode == 0) {
            cfg.setSpeechRecognitionLanguage("zh-CN");
            cfg.addTargetLanguage("en-US");
            cfg.setVoiceName("en-US-GuyRUS");
            AudioConfig audioConfig = AudioConfig.fromWavFileInput(wavfile);
            TranslationRecognizer recognizer = new TranslationRecognizer(cfg, audioConfig);
            this.payload = recognizer;
            this.target = fullAnswer;
            // The synthesizing handler is attached only when there is an answer text, so a null
            // fullAnswer yields a recognizer without synthesis events wired to this holder.
            if (fullAnswer != null) {
                SynthesizingHandler handler = new SynthesizingHandler(this);
                this.source = handler;
                recognizer.synthesizing.addEventListener(handler);
            }
        } else {
            cfg.setSpeechRecognitionLanguage("en-US");
            cfg.addTargetLanguage("zh-CN");
            AudioConfig audioConfig = AudioConfig.fromWavFileInput(wavfile);
            payload = new TranslationRecognizer(cfg, audioConfig);
        }
        extra = listener;
    }
    /**
     * Countdown dialog (type 6): the text is rendered as HTML; the OK button starts disabled with
     * a count of 8 in its label, and showDialog starts an ActionTimer for this type only.
     */
    public MultiTaskHolder(Context context, String text, boolean showCancel, DialogActions listener) {
        this.type = 6;
        source = listener;
        payload = new Dialog(context, R.style.DialogTools);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_countdown,null);
        target=layout;
        TextView title = layout.findViewById(R.id.tvTitle);
        TextView detail = layout.findViewById(R.id.tvDetail);
        title.setText("重要提示");
        detail.setText(Html.fromHtml(text));
        final Button buttonOK = layout.findViewById(R.id.btOK);
        extra=buttonOK;
        int timeout=8;
        buttonOK.setEnabled(false);
        buttonOK.setBackgroundResource(R.drawable.selector_button_disabled);
        buttonOK.setText(String.format(Locale.getDefault(),"确定(%d)秒",timeout));
        buttonOK.setOnClickListener(new DismissAndRunListener(this));
        final Button buttonCancel = layout.findViewById(R.id.btCancel);
        // Without a cancel option, the cancel button is hidden and gets no listener, so OK is the
        // only way out of the non-cancelable dialog.
        if (!showCancel)
            buttonCancel.setVisibility(View.GONE);
        else {
            buttonCancel.setText("取消");
            buttonCancel.setOnClickListener(new DialogCloseListener(this));
        }
    }
    /**
     * Update dialog (type 9): extra holds the UI handler and source holds the splash activity, for
     * the button listeners that receive this holder. The type argument only controls the cancel
     * button and is separate from this.type.
     */
    public MultiTaskHolder(SplashActivity context, String text, int type, AppUiHandler handler) {
        this.type = 9;
        extra = handler;
        source = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        target=layout;
        payload = new Dialog(context, R.style.DialogTools);
        TextView detail = layout.findViewById(R.id.tvDetail);
        detail.setText(Html.fromHtml(text));
        // Caps the detail text height after layout, so long HTML update notes cannot push the
        // buttons off the dialog.
        detail.getViewTreeObserver().addOnGlobalLayoutListener(new HeightLimitLayoutListener(detail,1));
        Button buttonOK = layout.findViewById(R.id.btOK);
        Button buttonCancel = layout.findViewById(R.id.btCancel);
        Button buttonMarket = layout.findViewById(R.id.btMarket);
        // Type 2 hides the cancel button, leaving only OK and the market button; the cancel
        // listener is still set, but a gone view cannot be clicked.
        if (type == 2)
            buttonCancel.setVisibility(View.GONE);
        buttonCancel.setText("取消");
        buttonOK.setVisibility(View.VISIBLE);
        buttonOK.setOnClickListener(new DialogDismissListener(this));
        buttonMarket.setOnClickListener(new MarketLinkListener(this));
        buttonCancel.setOnClickListener(new DialogDismissListener3(this));
        TextView company = layout.findViewById(R.id.tvCompany);
        company.setText("Example Studio");
        TextView copyright = layout.findViewById(R.id.tvCopyright);
        copyright.setText("CopyRight© 2023-2026 ICP 00000000");
    }
    /**
     * Lazily creates the shared snackbar-timing holder; type 0 falls into the default constructor
     * branch, which creates the lock object and the main-looper Handler.
     */
    public static MultiTaskHolder getInstance() {
        if(null==instance){
            instance=new MultiTaskHolder(0);
        }
        return instance;
    }
    /**
     * Generic constructor for types that need only empty containers. Types 1 and 11 get
     * collections, 7 gets nothing, and every other value gets the snackbar lock and timeout
     * Handler.
     */
    public MultiTaskHolder(int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.payload = new SparseArrayCompat();
                this.target = new SparseArray<>();
                this.extra = new ArrayList<>();
                this.source = new SparseArrayCompat();
                break;
            case 7:
                break;
            // Type 11 supports visit: target is the adjacency map from a node to the ArrayList of
            // nodes it depends on.
            case 11:
                this.payload = new Pools.SimplePool(10);
                this.target = new SimpleArrayMap();
                this.extra = new ArrayList<>();
                this.source = new HashSet<>();
                break;
            // The Handler runs on the main looper, so the SnackbarTimeoutCallback always executes
            // on the UI thread, whichever thread scheduled the message.
            default:
                this.payload = new Object();
                this.target = new Handler(Looper.getMainLooper(), new SnackbarTimeoutCallback(this));
                break;
        }
    }
    /**
     * ViewPager2 accessibility holder: payload is the command built with 0 and target the one
     * built with 1. setupPageAccessibility binds them to the forward and backward page actions.
     */
    public MultiTaskHolder(ViewPager2 viewPager2) {
        this.type = 2;
        this.source=viewPager2;
        this.payload=new PageScrollAccessibilityCommand(this,0);
        this.target=new PageScrollAccessibilityCommand(this,1);
    }
    /**
     * Returns "" instead of null when the preferences are missing or the key is absent, so callers
     * can skip null checks.
     */
    public String getString(String key) {
        if (null==this.target)
            return "";
        String ret = ((SharedPreferences)this.target).getString(key, "");
        return TextUtils.isEmpty(ret) ? "" : ret;
    }
    /**
     * Action mode adapter (type 12): payload is the framework callback, extra caches
     * ActionModeHolder wrappers and source caches Menu wrappers keyed by support menu.
     */
    public MultiTaskHolder(Context context, ActionMode.Callback callback) {
        this.type = 12;
        this.target = context;
        this.payload = callback;
        this.extra = new ArrayList<>();
        this.source = new SimpleArrayMap();
    }
    /**
     * Works only on dialog types, where payload is the Dialog and target the inflated layout; it
     * returns quietly if either the dialog or its window is missing.
     */
    public void showDialog() {
        Dialog dialog=(Dialog)payload;
        if (null==dialog||null==dialog.getWindow())
            return;
        dialog.getWindow().setContentView((View)target);
        double scale=0.88;
        // The width is 88% of MainApp.adInterval, truncated to an int: for example, 1080 × 0.88 =
        // 950.4, which gives 950 px. The height wraps the content.
        dialog.getWindow().setLayout((int)(MainApp.adInterval*scale), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Only the countdown dialog starts the timer; the update dialog (type 9) is shown without
        // one.
        if (type == 6)
            new ActionTimer(this,8000,20).start();
    }
    /**
     * Called when a recording finishes. payload is the recording base path, target the item being
     * practiced, extra the reference text passed to scoring, and source the listener that leads
     * back to the owning screen. Each branch converts the PCM capture to a WAV file next to it,
     * then either starts scoring or shows that no recording exists.
     */
    @Override
    public void onComplete() {
        switch (type){
            case 4: {
                // Song branch: nothing happens if the player was stopped meanwhile. Otherwise
                // playState becomes 2 and UI runnable 24 is posted before the conversion runs on
                // the calling thread.
                songMain songplayer=((com.renrovel.reading.columns.song.RecordClickListener)this.source).owner;
                if(!songplayer.stopped){
                    songplayer.playState=2;
                    songplayer.mainActivity.runOnUiThread(new runner.DispatchRunnable(24,this));
                    // For payload "/r/a" the WAV is "/r/a.wav"; the PCM input name is payload
                    // followed by "_out.pcm", as built by PayUtils.appendTwoStrings.
                    String pcmFile=PayUtils.appendTwoStrings(new StringBuilder(),(String) payload,"_out.pcm");
                    String wavFile=(String) payload+".wav";
                    AppUtils.convertPcmToWav(pcmFile,wavFile);
                    if(PayUtils.fileExists(wavFile)){
                        SongItem link=(SongItem)target;
                        // Only items with a positive type are sent for scoring; the WAV is handed
                        // to the UI runnable whether or not scoring was requested.
                        if(link.type>0){
                            String finsh1=((SongItem)target).subtitle;
                            int unit=songplayer.unitInfo._id;
                            String finsh2=songplayer.pendingText;
                            AppUiHandler finsh3=new AppUiHandler(songplayer,finsh2,15);
                            new AudioScoreRequest(finsh1,(String)extra,wavFile,unit,finsh3);
                        }
                        songplayer.mainActivity.runOnUiThread(new alipay.ActionRunnable(this,wavFile,7));
                    }
                    else{
                        // A missing WAV means conversion produced nothing: state is reset to 0,
                        // the label shows the no-recording text and the icon returns to level 0.
                        songplayer.playState=0;
                        songplayer.playRecordLabel.setText("无录音");
                        songplayer.playRecordIcon.setImageLevel(0);
                    }
                }
                break;
            }
            case 3: {
                patternFollow patterns=((com.renrovel.cztbkt.columns.pattern.RecordClickListener)this.source).follow;
                if(!patterns.stopped){
                    patterns.playState=2;
                    patterns.mainActivity.runOnUiThread(new runner.DispatchRunnable(21,this));
                    String pcmFile=PayUtils.appendTwoStrings(new StringBuilder(),(String) payload,"_out.pcm");
                    String wavfile=(String) payload+".wav";
                    AppUtils.convertPcmToWav(pcmFile,wavfile);
                    if(PayUtils.fileExists(wavfile)){
                        PatternResult sound=(PatternResult)target;
                        if(sound.score>0){
                            String path=sound.imagePath;
                            int unit=patterns.unitInfo._id;
                            String finish3=patterns.currentAudioPath;
                            AppUiHandler finish2=new AppUiHandler(patterns,finish3,14);
                            new AudioScoreRequest(path,(String)extra,wavfile,unit,finish2);
                        }
                        patterns.mainActivity.runOnUiThread(new alipay.ActionRunnable(this,wavfile,5));
                    }
                    else{
                        patterns.playState=0;
                        patterns.playRecordText.setText("无录音");
                        patterns.recordPlayIcon.setImageLevel(0);
                    }
                }
                break;
            }
            case 5: {
                // The video branch has no stopped check, so it always converts, and it scores when
                // the item's scoreMode is positive.
                videoMain video=((com.renrovel.cztbkt.columns.video.RecordClickListener)this.source).main;
                video.playState=2;
                video.mainActivity.runOnUiThread(new TaskRunnable(0,this));
                String pcmFile=PayUtils.appendTwoStrings(new StringBuilder(),(String) payload,"_out.pcm");
                String wav=(String) payload+".wav";
                AppUtils.convertPcmToWav(pcmFile,wav);
                if(PayUtils.fileExists(wav)){
                    VideoItem vector=(VideoItem)target;
                    if(vector.scoreMode>0){
                        String item=((VideoItem)target).subName;
                        int data1=video.unitInfo._id;
                        String data2=video.pendingText;
                        AppUiHandler handler=new AppUiHandler(video,data2,16);
                        new AudioScoreRequest(item,(String)extra,wav,data1,handler);
                    }
                    video.mainActivity.runOnUiThread(new alipay.ActionRunnable(this,wav,9));
                }
                else{
                    video.playState=0;
                    video.playRecordText.setText("无录音");
                    video.playRecordIcon.setImageLevel(0);
                }
                break;
            }
            // The rhyme branch passes AppSettings.scoreScale where the other branches pass the
            // unit id, and it scores only when the record item's size is positive.
            case 10: {
                rhymeMain rhyme=((LanguageCheckListener)this.source).owner;
                if(!rhyme.stopped){
                    rhyme.playState=2;
                    rhyme.mainActivity.runOnUiThread(new TaskRunnable(6,this));
                    String pcmFile=PayUtils.appendTwoStrings(new StringBuilder(),(String) payload,"_out.pcm");
                    String wavFile=(String) payload+".wav";
                    AppUtils.convertPcmToWav(pcmFile,wavFile);
                    if(PayUtils.fileExists(wavFile)){
                        RecordItem richText=(RecordItem)target;
                        if(richText.size>0){
                            String virtualComposite=((RecordItem)target).subtitle;
                            int MAX_TIMEOUT=AppSettings.scoreScale;
                            String range=rhyme.currentMediaName;
                            AppUiHandler audioInfo=new AppUiHandler(rhyme,range,20);
                            new AudioScoreRequest(virtualComposite,(String)extra,wavFile,MAX_TIMEOUT,audioInfo);
                        }
                        rhyme.mainActivity.runOnUiThread(new alipay.ActionRunnable(this,wavFile,16));
                    }
                    else{
                        rhyme.playState=0;
                        rhyme.playRecordText.setText("无录音");
                        rhyme.playRecordIcon.setImageLevel(0);
                    }
                }
                break;
            }
            // Default branch for list-item recordings: it stops early if the listener was stopped
            // or the WAV is missing. Otherwise it always requests scoring, with 0 in the unit
            // position.
            default: {
                AudioItemAdapter holder=(AudioItemAdapter)this.source;
                if(holder.listener.stopped){
                    return;
                }
                String pcmFile=PayUtils.appendTwoStrings(new StringBuilder(),(String) payload,"_out.pcm");
                String wav3=(String) payload+".wav";
                AppUtils.convertPcmToWav(pcmFile,wav3);
                if(!PayUtils.fileExists(wav3))
                    return;
                FontInfo font=(FontInfo)target;
                // The FontInfo is marked as no longer recording, ready, and pointing at the new
                // WAV before runnable 16 is posted to refresh the UI.
                new AudioScoreRequest(font.title,(String)extra,wav3,0,new MultiCallback(0,this));
                ((FontInfo)target).recording=false;
                ((FontInfo)target).recordReady=true;
                ((FontInfo)target).audioUrl=wav3;
                holder.host.mainActivity.runOnUiThread(new TaskRunnable(16,this));
                break;
            }
        }
    }
    /** Depth-first topological sort; fails on cycles. */
    public void visit(Object cell, ArrayList resolvedList, HashSet unresolved) {
        // Already resolved nodes are skipped, so shared dependencies appear once. With A→[B],
        // B→[C], visit(A) yields [C, B, A].
        if (resolvedList.contains(cell)) {
            return;
        } else if (unresolved.contains(cell)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        } else {
            // Marked before its neighbours are visited, so that cycles through this node are
            // detected.
            unresolved.add(cell);
            ArrayList<Object> adjs = (ArrayList) ((SimpleArrayMap)this.target).getOrDefault(cell, null);
            if (null != adjs) {
                int n = adjs.size();
                for(int i=0; i<n; ++i) {
                    Object adj = adjs.get(i);
                    this.visit(adj, resolvedList, unresolved);
                }
            }
            // Appended only after all its dependencies, which keeps dependencies ahead of
            // dependents in resolvedList.
            unresolved.remove(cell);
            resolvedList.add(cell);
        }
    }
    /**
     * Forwards a click to the framework callback, wrapping both the action mode and the menu item.
     * The item must be a SupportMenuItem, or the cast fails.
     */
    public boolean dispatchActionItem(androidx.appcompat.view.ActionMode requester, MenuItem item) {
        ActionModeHolder actionModeHolder = this.getActionModeWrapper(requester);
        MenuItemWrapperICS menuWrapper = new MenuItemWrapperICS((Context)target, (SupportMenuItem)item);
        return ((ActionMode.Callback)this.payload).onActionItemClicked(actionModeHolder, menuWrapper);
    }
    /**
     * Finds the wrapper for this requester by identity in extra, or creates and appends one, so
     * repeated callbacks for one action mode see the same ActionModeHolder. Nothing in this class
     * removes entries.
     */
    public ActionModeHolder getActionModeWrapper(androidx.appcompat.view.ActionMode requester) {
        ArrayList list = (ArrayList)this.extra;
        int size = list.size();
        for(int i=0; i<size; ++i) {
            ActionModeHolder wrapper = (ActionModeHolder)list.get(i);
            if (null != wrapper && wrapper.type == requester) {
                return wrapper;
            }
        }
        ActionModeHolder mode = new ActionModeHolder((Context)this.target, requester);
        list.add(mode);
        return mode;
    }
    /**
     * If the holder owns the current snackbar and the flag is false, this sets active to true and
     * removes its pending timeout messages. The timeout is re-armed only through pause.
     */
    public void cancelScheduled(SnackbarHolder snackbarHolder) {
        synchronized(this.payload) {
            if (this.isCurrent(snackbarHolder)) {
                SnackbarRef snackbarRef = (SnackbarRef)this.extra;
                // The flag check keeps repeated calls from removing messages again once active is
                // already true.
                if (!snackbarRef.active) {
                    snackbarRef.active = true;
                    ((Handler)this.target).removeCallbacksAndMessages(snackbarRef);
                }
            }
        }
    }
    /**
     * Rebuilds the page actions: all four are removed first, so stale actions from the previous
     * page, orientation or adapter never remain, and then only the currently valid ones are added
     * back.
     */
    public void setupPageAccessibility() {
        int pageLeftId = android.R.id.accessibilityActionPageLeft;
        int pageRightId = android.R.id.accessibilityActionPageRight;
        int pageUpId = android.R.id.accessibilityActionPageUp;
        int pageDownId = android.R.id.accessibilityActionPageDown;
        ViewPager2 viewPager2 = (ViewPager2)this.source;
        ViewCompat.removeAccessibilityAction(viewPager2, pageLeftId);
        ViewCompat.removeAccessibilityAction(viewPager2, pageRightId);
        ViewCompat.removeAccessibilityAction(viewPager2, pageUpId);
        ViewCompat.removeAccessibilityAction(viewPager2, pageDownId);
        // No adapter, zero pages or disabled user input leave the pager with no page actions at
        // all.
        if (null != viewPager2.getAdapter()) {
            int pagesAmount = viewPager2.getAdapter().getItemCount();
            if (pagesAmount != 0 && viewPager2.isUserInputEnabled()) {
                if (viewPager2.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                    boolean pageLeftRight = ViewCompat.getLayoutDirection(viewPager2) == View.LAYOUT_DIRECTION_RTL;
                    // forward/backward actions swap sides in right-to-left layouts
                    pageLeftId = pageLeftRight ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
                    pageRightId = pageLeftRight ? android.R.id.accessibilityActionPageRight : android.R.id.accessibilityActionPageLeft;
                    // The forward command is offered only before the last page: with 3 pages,
                    // items 0 and 1 get it and item 2 does not.
                    if (viewPager2.getCurrentItem() < pagesAmount - 1) {
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat compat = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(pageLeftId, null);
                        ViewCompat.replaceAccessibilityAction(viewPager2, compat, null, (PageScrollAccessibilityCommand)this.payload);
                    }

                    // The backward command is offered only after the first page, so item 0 never
                    // gets it.
                    if (viewPager2.getCurrentItem() > 0) {
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat compat2 = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(pageRightId, null);
                        ViewCompat.replaceAccessibilityAction(viewPager2, compat2, null, (PageScrollAccessibilityCommand)this.target);
                    }
                } else {
                    // Vertical pagers use page-down for the forward command and page-up for the
                    // backward one, with no direction swap.
                    if (viewPager2.getCurrentItem() < pagesAmount - 1) {
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat compat3 = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(pageDownId, null);
                        ViewCompat.replaceAccessibilityAction(viewPager2, compat3, null, (PageScrollAccessibilityCommand)this.payload);
                    }

                    if (viewPager2.getCurrentItem() > 0) {
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat compat4 = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(pageUpId, null);
                        ViewCompat.replaceAccessibilityAction(viewPager2, compat4, null, (PageScrollAccessibilityCommand)this.target);
                    }
                }

            }
        }
    }
    /** Non-positive durations map to the short (-1) or long default; -2 never times out. */
    public void scheduleMessage(SnackbarRef ref) {
        // The duration comes from ref.type. A positive value is used unchanged as milliseconds, so
        // 4000 schedules at 4000 ms.
        int delay = ref.type;
        if (delay == -2)
            return;
        else if (delay > 0) {
        } else if (delay == -1) {
            // Example: a ref with type -1 is scheduled 1500 ms out, and 0 or values below -2 get
            // 2750 ms.
            delay = 1500;
        } else {
            delay = 2750;
        }
        Handler handler = (Handler)this.target;
        // Earlier messages carrying the same ref are removed first, so restarting the timer never
        // leaves two timeouts for one snackbar.
        handler.removeCallbacksAndMessages(ref);
        handler.sendMessageDelayed(Message.obtain(handler, 0, ref), (long)delay);
    }
    /**
     * Queues a removal on a shared editor created on first use; nothing is written until
     * commitPreferences.
     */
    public void removePreference(String key) {
        // Empty keys and the key "t" are ignored, so they can never be removed through this
        // method.
        if (!TextUtils.isEmpty(key) && !key.equals("t")) {
            // No editor can be made without preferences, so a holder built with a null context
            // silently does nothing.
            if (null==this.extra) {
                if (null==this.target) {
                    return;
                }
                this.extra = ((SharedPreferences) this.target).edit();
            }
            SharedPreferences.Editor  pE = (SharedPreferences.Editor)this.extra;
            if (pE != null) {
                pE.remove(key);
            }
        }
    }
    /**
     * Commits pending edits synchronously and then reopens the preference file by name into
     * target; extra keeps the same editor afterwards.
     */
    public void commitPreferences() {
        System.currentTimeMillis();
        SharedPreferences.Editor editor = (SharedPreferences.Editor)this.extra;
        if (editor != null) {
            editor.commit();
        }
        SharedPreferences prefs = (SharedPreferences)this.target;
        if (prefs != null) {
            Context context = (Context)this.source;
            if (null != context) {
                this.target = context.getSharedPreferences((String)this.payload, Context.MODE_PRIVATE);
            }
        }
    }
    /**
     * Builds a form-data header fragment from the field name in payload and the file name in
     * target: payload "file" and target "a.wav" give name="file";filename="a.wav".
     */
    public String getContentDisposition() {
        return PayUtils.appendTwoStrings(new StringBuilder().append("name=\"").append((String)this.payload).append("\";filename=\""), (String)this.target,"\"");
    }
    /**
     * If the holder owns the current snackbar and the flag is true, this sets it to false and
     * re-arms the timeout through scheduleMessage, all under the payload lock.
     */
    public void pause(SnackbarHolder holder) {
        synchronized(this.payload) {
            if (this.isCurrent(holder)) {
                SnackbarRef snackbarRef = (SnackbarRef)this.extra;
                if (snackbarRef.active) {
                    snackbarRef.active = false;
                    this.scheduleMessage(snackbarRef);
                }
            }
        }
    }
    /**
     * Reuses the Menu wrapper cached in source for this support menu, creating it only once, then
     * forwards creation to the framework callback with the shared ActionModeHolder.
     */
    public boolean createActionMode(androidx.appcompat.view.ActionMode requester, SupportMenu menu) {
        ActionModeHolder actionModeHolder = this.getActionModeWrapper(requester);
        SimpleArrayMap map = (SimpleArrayMap)this.source;
        Menu hide = (Menu)map.getOrDefault(menu, null);
        if (hide == null) {
            hide = new MenuWrapperICS((Context)this.target, menu);
            map.put(menu, hide);
        }
        return ((ActionMode.Callback)this.payload).onCreateActionMode(actionModeHolder, hide);
    }
    /**
     * Cancels the ref's pending timeouts and reports the event to the snackbar's manager on
     * SnackbarManager.handler as message 1, with the event in arg1. It returns false without
     * touching the Handler if the holder is gone.
     */
    public boolean postMessage(SnackbarRef ref, int event) {
        SnackbarHolder callback = (SnackbarHolder)ref.holderRef.get();
        if (null!=callback) {
            Handler control = (Handler)target;
            control.removeCallbacksAndMessages(ref);
            Handler handler = SnackbarManager.handler;
            Message msg = handler.obtainMessage(1, event, 0, callback.manager);
            handler.sendMessage(msg);
            return true;
        }
        return false;
    }
    /**
     * Promotes the pending ref in source to current in extra and asks the manager to show it with
     * message 0; if its holder is gone, nothing becomes current.
     */
    public void flushPending() {
        SnackbarRef pending = (SnackbarRef)this.source;
        if (null != pending) {
            this.extra = pending;
            this.source = null;
            Object holderRef = pending.holderRef.get();
            if (holderRef != null) {
                Handler handler = SnackbarManager.handler;
                Message msg = handler.obtainMessage(0, ((SnackbarHolder)holderRef).manager);
                handler.sendMessage(msg);
            } else {
                this.extra = null;
            }
        }
    }
    /**
     * True only when a current ref exists and it points at this exact holder instance; a null
     * holder never matches.
     */
    public boolean isCurrent(SnackbarHolder holder) {
        SnackbarRef ref=(SnackbarRef)this.extra;
        if (null != ref) {
            return holder != null && ref.holderRef.get() == holder;
        }
        return false;
    }
    /**
     * General constructor used by the recording types in onComplete and by getContentDisposition,
     * storing the four fields exactly as passed.
     */
    public MultiTaskHolder(Object source, String payload, Object target, String extra, int type) {
        this.type = type;
        this.source = source;
        this.payload = payload;
        this.target = target;
        this.extra = extra;
    }
}
