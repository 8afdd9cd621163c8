/*
 * Keeps three untyped slots (owner, primary, mViewCache) whose meaning depends on the int kind set
 * at construction. One class covers several jobs: a styled-attribute reader over a TypedArray, a
 * list of state animators, a centered modal dialog, a volume toast, and callback targets for
 * loaded bitmaps, finished recordings and download messages. Each constructor sets kind and fills
 * the slots with the types that later methods cast them to, so calling a method on a holder of
 * another kind fails at a cast. The callback methods switch on kind and pass the slots to the
 * adapters, dialogs and screens that own the views.
 */
package click;

import app.util.PayUtils;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.diandu.RecordStartListener;
import com.renrovel.cztbkt.columns.diandu.ClickTextDialog;
import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.UnitViewHolder;
import com.renrovel.cztbkt.columns.diandu.dianduPagesFragment;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.exercise.RecordToggleClickListener;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;
import com.renrovel.cztbkt.columns.exercisedialog.VideoItemViews;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.notes.NotesUnitHolder;
import com.renrovel.cztbkt.columns.notes.notesUnit;
import com.renrovel.cztbkt.columns.pattern.AudioPlayClickListener;
import com.renrovel.cztbkt.columns.pattern.PatternViewHolder;
import com.renrovel.cztbkt.columns.pattern.RecordPermissionClickListener;
import com.renrovel.cztbkt.columns.pattern.patternMain;
import com.renrovel.cztbkt.columns.pattern.patternUnit;
import com.renrovel.cztbkt.columns.pattern.ScoreListener;
import com.renrovel.reading.columns.song.SongItemHolder;
import com.renrovel.reading.columns.song.songUnit;
import com.renrovel.cztbkt.columns.spoken.spokenList;
import com.renrovel.cztbkt.columns.spoken.spokenUnit;
import com.renrovel.cztbkt.columns.textbook.OneWordDialog;
import com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder;
import com.renrovel.cztbkt.columns.textbook.RecordClickListener;
import com.renrovel.cztbkt.columns.textbook.ContinueClickListener;
import app.model.PracticeConfig;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.cztbkt.columns.video.VolumnView;
import com.renrovel.cztbkt.columns.video.VideoItemViewHolder;
import com.renrovel.cztbkt.columns.video.videoUnit;
import com.renrovel.cztbkt.columns.word.WordItemViewHolder;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioScoreRequest;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.CancelListener;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.LanguageCheckListener;
import com.renrovel.speech.utilitis.ItemClickListener;
import com.renrovel.speech.utilitis.TaskCallback;

import java.io.File;
import java.util.ArrayList;

import animation.AnimatorEntry;
import callbackholder.Callback;
import clickhelper.ClickAction;
import dismiss.DismissListener;
import app.click.CardViewHolder;
import app.click.RowViewHolder;
import app.click.WordListAdapter;
import app.model.AnswerRecord;
import app.model.ColumnInfo;
import app.model.ExerciseDraft;
import pathutil.FilePathUtils;
import alipay.ActionRunnable;
import runner.DispatchRunnable;

// 多类型持有者：通过构造参数中的 kind 区分实际数据形态（view/context/cache 等）
public final class MultiHolder
        implements BitmapCallback, TaskCallback, CompletionCallback {
    public static MultiHolder instance;
    // 决定各回调方法走哪个分支
    public final int kind;
    /**
     * Slot whose type depends on kind: the Context for kind 6, an ArrayList of animator entries
     * for kind 3, a Dialog for kind 28, a Toast for kind 23 once built, the base recording path
     * for recording callbacks, or a row model or view holder for bitmap callbacks.
     */
    public Object primary;
    /**
     * Second kind-dependent slot: the TypedArray for kind 6, the dialog content View for kind 28,
     * the volume view for kind 23, a view holder or row model for bitmap callbacks, or a string
     * passed on to score requests.
     */
    public Object mViewCache;
    /**
     * Third slot, usually the receiver of results: the ClickAction for kind 3, the activity for
     * kind 23, the dialog callback for kind 28, a list adapter or listener for callbacks, and a
     * lazily made TypedValue for kind 6 font loading.
     */
    public Object owner;

    /**
     * Base constructor. The other constructors chain to it with a fixed kind and then fill the
     * slots.
     */
    public MultiHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Wraps a view's styled attributes in a kind 6 holder. The caller must call recycle2 after the
     * last read so the TypedArray is returned to the system.
     */
    public static MultiHolder createStyled(Context ctx,
                                           AttributeSet attrs, int[] attr, int defStyle) {
        MultiHolder self = new MultiHolder(ctx,
                ctx.obtainStyledAttributes(attrs, attr, defStyle, 0));
        return self;
    }

    private final void ignoreProgress(Integer... values) {
    }

    private final void discardProgress(Integer... values) {
    }

    private final void skipProgress(Integer... values) {
    }

    /**
     * Same as createStyled, but with no default style attribute, so only the attribute set and the
     * theme supply values.
     */
    public static MultiHolder createStyledNoDefault(Context ctx, AttributeSet attrs, int[] attr) {
        return new MultiHolder(ctx, ctx.obtainStyledAttributes(attrs, attr));
    }

    /**
     * For kind 3 holders. Pairs the state set with its animator and makes the holder's ClickAction
     * the animator's listener. The entry is then appended to the list in primary, so entries stay
     * in the order they were added.
     */
    public void addAnimator(int[] states, ValueAnimator animator) {
        AnimatorEntry sa = new AnimatorEntry(states, animator);
        animator.addListener((ClickAction) owner);
        ((ArrayList<Object>) primary).add(sa);
    }

    /**
     * For kind 28 holders built by the dialog constructor. Returns without showing if the dialog
     * or its window is missing. A touch outside does not close it and neither does cancelling, so
     * only the buttons wired in the constructor end it.
     */
    public void showCenteredDialog() {
        Dialog dia = (Dialog) primary;
        if (dia == null || dia.getWindow() == null) {
            return;
        }
        dia.setCanceledOnTouchOutside(false);
        dia.setCancelable(false);
        Window win = dia.getWindow();
        win.setContentView((View) mViewCache);
        WindowManager.LayoutParams wlp = win.getAttributes();
        // The width is 90% of MainApp.adInterval, truncated to an int. For 1000 this gives 900
        // pixels.
        int w = (int) (MainApp.adInterval * 0.9);
        wlp.width = w;
        wlp.gravity = Gravity.CENTER;
        win.setAttributes(wlp);
        // Dims what lies behind the dialog by 0.7 before showing it.
        dia.getWindow()
                .setDimAmount(0.7f);
        dia.show();
    }

    @Override
    public void onComplete() {
        // Runs when a recording finishes. Each branch reads the base path from primary and
        // converts base + "_out.pcm" into base + ".wav"; for a base of /x/rec that means
        // /x/rec_out.pcm becomes /x/rec.wav. If the wav exists, it sends a score request with the
        // string in mViewCache and posts an ActionRunnable with a branch-specific code to the UI
        // thread.
        switch (kind) {
            case 9: {
                WordReadDialog dia = ((com.renrovel.cztbkt.columns.alphabet.RecordPermissionClickListener) owner).dialog;
                // Stops before converting when the activity is finishing or the dialog was
                // dismissed, so no request goes out for a screen the user has left.
                if (dia.activity.isFinishing() || dia.isDismissed) {
                    break;
                }
                String base = (String) primary;
                String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                final String wav = base + ".wav";
                AppUtils.convertPcmToWav(pcm, wav);
                // Resets the dialog before scoring: elapsedSeconds goes to 2 and both recording
                // flags go to false, whether or not the wav was written.
                dia.elapsedSeconds = 2;
                dia.isRecorded = false;
                dia.isRecordingDone = false;
                if (PayUtils.fileExists(wav)) {
                    final String word = dia.wordText.getText().toString();
                    int id = dia.wordItem.wordId;
                    // The request reports to a Callback with code 16 bound to the dialog. The
                    // UI-thread runnable uses code 1.
                    Callback callback = new Callback(16, dia);
                    final String os = (String) mViewCache;
                    // Only the constructor is called and the object is not kept.
                    new AudioScoreRequest(word, os, wav, id, callback);
                    dia.activity.runOnUiThread(new ActionRunnable(this,
                            wav, 1));
                }
                break;
            }
            case 11: {
                ClickTextDialog target = ((RecordStartListener) owner).dialog;
                Dialog d = target.dialog;
                // This branch guards on the dialog window, not on activity state. It sets progress
                // before conversion and resets no flags.
                if (d == null || d.getWindow() == null) {
                    break;
                }
                target.progress = 2;
                String base = (String) primary;
                String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                final String wav = base + ".wav";
                AppUtils.convertPcmToWav(pcm, wav);
                if (PayUtils.fileExists(wav)) {
                    // Scoring runs only in scored mode, with a Callback of code 18. The UI
                    // runnable with code 2 is posted whenever the wav exists.
                    if (target.scored) {
                        final String nMark = target.label;
                        // The unit id comes from the global current unit, not from the dialog.
                        int id = MainApp.adConfig.currentUnit._id;
                        Callback callback = new Callback(18, target);
                        final String os = (String) mViewCache;
                        new AudioScoreRequest(nMark, os, wav, id, callback);
                    }
                    target.activity.runOnUiThread(new ActionRunnable(this,
                            wav, 2));
                }
                break;
            }
            case 13: {
                RecordToggleClickListener clickListener =
                        (RecordToggleClickListener) owner;
                exerType8 et = clickListener.host;
                // Exercise screen, same flow. It is skipped when the activity is finishing or the
                // exercise has stopped. attemptIndex resets to 2, results go to a Callback with
                // code 24, and the UI code is 3.
                if (et.mainActivity.isFinishing()
                        || et.stopped) {
                    break;
                }
                String base = (String) primary;
                String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                final String wav = base + ".wav";
                AppUtils.convertPcmToWav(pcm, wav);
                et.attemptIndex = 2;
                et.recordingActive = false;
                et.playbackActive = false;
                if (PayUtils.fileExists(wav)) {
                    final String word = et.wordText.getText().toString();
                    int id = et.currentUnit._id;
                    Callback callback = new Callback(24, et);
                    final String os = (String) mViewCache;
                    new AudioScoreRequest(word, os, wav, id, callback);
                    et.mainActivity.runOnUiThread(new ActionRunnable(this,
                            wav, 3));
                }
                break;
            }
            case 17: {
                RecordPermissionClickListener clickListener =
                        (RecordPermissionClickListener) owner;
                patternMain pm = clickListener.main;
                if (pm.mainActivity.isFinishing()
                        || pm.stopped) {
                    break;
                }
                String base = (String) primary;
                String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                final String wav = base + ".wav";
                AppUtils.convertPcmToWav(pcm, wav);
                // Pattern screen. It scores the pattern's English text with id 0 and reports
                // through a ScoreListener bound to the screen. The UI code is 6.
                pm.remainingSeconds = 2;
                pm.isRecordingActive = false;
                pm.hasRecorded = false;
                if (PayUtils.fileExists(wav)) {
                    final String word = pm.currentPattern.english;
                    final ScoreListener listener = new ScoreListener(pm);
                    final String os = (String) mViewCache;
                    new AudioScoreRequest(word, os, wav, 0, listener);
                    pm.mainActivity.runOnUiThread(new ActionRunnable(this,
                            wav, 6));
                }
                break;
            }
            case 21: {
                RecordClickListener clickListener =
                        (RecordClickListener) owner;
                TextbookMain cm = clickListener.owner;
                // Textbook screen. State is reset and DispatchRunnable 26 is posted to the UI
                // thread before conversion, so that post happens even if no wav is produced.
                if (!cm.stopped) {
                    cm.pendingCount = 2;
                    cm.sectionIndex = false;
                    cm.hideDetail = false;
                    cm.mainActivity.runOnUiThread(new DispatchRunnable(26, this));

                    String base = (String) primary;
                    String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                    final String wav = base + ".wav";
                    AppUtils.convertPcmToWav(pcm, wav);
                    if (PayUtils.fileExists(wav)) {
                        // In scored mode the text to score is the scoreTitle of the current
                        // sentence, and the result goes to a ContinueClickListener for the screen.
                        if (cm.isScored) {
                            final String audioPath = ((PracticeConfig) cm.sentenceList.get(cm.currentSentenceIndex)).scoreTitle;
                            int id = cm.unitInfo._id;
                            ContinueClickListener listener = new ContinueClickListener(cm);
                            final String os = (String) mViewCache;
                            new AudioScoreRequest(audioPath, os, wav, id, listener);
                        } else {
                            cm.sectionIndex = true;
                            if (cm.hideDetail) {
                                cm.recordImage.setImageLevel(1);
                                // The path is audioBaseDir, then the user id, an underscore, the
                                // selected position and .wav. For example, base /a/, user 7 and
                                // position 3 give /a/7_3.wav.
                                String path = PayUtils.appendIntAndString(new StringBuilder()
                                                .append(cm.audioBaseDir)
                                                .append(MainApp.settings.userId).append("_"),
                                        cm.selectedPosition, ".wav");
                                File file = new File(path);
                                // The play-back icon goes to level 1 only for a non-empty regular
                                // file and to level 0 otherwise. pendingCount then drops to 0.
                                if (file.exists() && file.isFile() && file.length() > 0L) {
                                    cm.playRecordImage.setImageLevel(1);
                                } else {
                                    cm.playRecordImage.setImageLevel(0);
                                }
                                cm.pendingCount = 0;
                            }
                        }
                        cm.mainActivity.runOnUiThread(new ActionRunnable(this,
                                wav, 8));
                    }
                }
                break;
            }
            // Every kind not listed above lands here and is cast to the word RecordClickListener.
            default: {
                // Word reading screen. It resets playState to 2 and clears both flags, then scores
                // the shown word through a DownloadCallback with code 22. The UI code is 10.
                com.renrovel.cztbkt.columns.word.RecordClickListener clickListener =
                        (com.renrovel.cztbkt.columns.word.RecordClickListener) owner;
                WordRead dia = clickListener.read;
                Activity host = dia.mainActivity;
                if (host.isFinishing() || dia.stopped) {
                    break;
                }
                String base = (String) primary;
                String pcm = PayUtils.appendTwoStrings(new StringBuilder(), base, "_out.pcm");
                final String wav = base + ".wav";
                AppUtils.convertPcmToWav(pcm, wav);
                dia.playState = 2;
                dia.isPlaying = false;
                dia.isAutoPlay = false;
                if (PayUtils.fileExists(wav)) {
                    final String word = dia.wordText.getText().toString();
                    int id = dia.unitInfo._id;
                    DownloadCallback dispatcher = new DownloadCallback(22, dia);
                    final String os = (String) mViewCache;
                    new AudioScoreRequest(word, os, wav, id, dispatcher);
                    dia.mainActivity.runOnUiThread(new ActionRunnable(this,
                            wav, 10));
                }
                break;
            }
        }
    }

    @Override
    public void onProgress(Integer... player) {
        int i = kind;
    }

    /**
     * Returns a drawable only when the attribute holds a nonzero resource id, and resolves it
     * through AppCompatResources so vector drawables load on older platforms. Anything else,
     * inline values included, gives null.
     */
    public Drawable getCachedDrawable(int resIndex) {
        TypedArray handle = (TypedArray) mViewCache;
        if (handle.hasValue(resIndex)) {
            int id = handle.getResourceId(resIndex, 0);
            if (id != 0) {
                Context context = (Context) primary;
                return AppCompatResources.getDrawable(context, id);
            }
        }
        return null;
    }

    /**
     * Returns the TypedArray to the system. No reader method of this holder may be called after
     * this.
     */
    public void recycle2() {
        ((TypedArray) mViewCache).recycle();
    }

    /**
     * Works like getCachedDrawable, but with no resource id it falls back to the TypedArray's own
     * getDrawable, which covers inline values such as a literal color.
     */
    public Drawable loadDrawable(int resIndex) {
        TypedArray handle = (TypedArray) mViewCache;
        if (handle.hasValue(resIndex)) {
            int id = handle.getResourceId(resIndex, 0);
            if (id != 0) {
                Context host = (Context) primary;
                return AppCompatResources.getDrawable(host, id);
            }
        }
        return handle.getDrawable(resIndex);
    }

    /**
     * Prefers the AppCompat lookup of the resource id. If that gives null, or the value is not a
     * reference, it falls back to the TypedArray, which turns a single color into a one-state
     * list.
     */
    public ColorStateList loadColorStateList(int resIndex) {
        TypedArray handle = (TypedArray) mViewCache;
        if (handle.hasValue(resIndex)) {
            int id = handle.getResourceId(resIndex, 0);
            if (id != 0) {
                Context host = (Context) primary;
                ColorStateList result = AppCompatResources.getColorStateList(host, id);
                if (result != null) {
                    return result;
                }
            }
        }
        return handle.getColorStateList(resIndex);
    }

    @Override
    public void onBitmapLoaded(Bitmap iconBitmap) {
        // Receives a loaded cover for one list row. For most kinds, owner is a WordListAdapter
        // whose source is the screen. primary and mViewCache hold the row model and its view
        // holder, in an order that depends on kind. The branch passes the bitmap, the model's type
        // value and the holder's views to the screen's static cover helper.
        switch (kind) {
            case 0: {
                spokenList sp = (spokenList) ((WordListAdapter) owner).source;
                // Kind 0 reads freeFlag from the draft instead of a userType.
                int position = ((ExerciseDraft) primary).freeFlag;
                RowViewHolder rev = (RowViewHolder) mViewCache;
                spokenList.showCover(sp, iconBitmap, position, rev.iconView, rev.container);
                break;
            }
            case 1: {
                spokenUnit spu = (spokenUnit) ((WordListAdapter) owner).source;
                int formal = ((ColumnInfo) primary).userType;
                CardViewHolder cvh = (CardViewHolder) mViewCache;
                spokenUnit.showCover(spu, iconBitmap, formal, cvh.iconView, cvh.container);
                break;
            }
            case 10: {
                DianduUnit du = (DianduUnit) ((WordListAdapter) owner).source;
                int formal2 = ((BookInfo.UnitInfo) primary).userType;
                UnitViewHolder uvh = (UnitViewHolder) mViewCache;
                DianduUnit.bindUnitIcon(du, iconBitmap, formal2, uvh.iconView, uvh.itemLayout);
                break;
            }
            case 12: {
                // A null bitmap leaves the image view unchanged.
                if (iconBitmap != null) {
                    // create smaller thumbnails
                    int width = iconBitmap.getWidth();
                    int height = iconBitmap.getHeight();
                    // The target width is a third of MainApp.adInterval minus 36, and the height
                    // is 1.3875 times that. For 1080 this gives 324 by 450 (449.55 rounded). The
                    // matrix scales each axis on its own, so the source aspect ratio is not kept.
                    int thumbnailWidth = (int) Math.round(MainApp.adInterval / 3.0 - 36.0);
                    int thumbnailHeight = (int) Math.round(thumbnailWidth * 1.3875);
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) thumbnailWidth / width, (float) thumbnailHeight / height);
                    Bitmap thumbnail = Bitmap.createBitmap(iconBitmap, 0, 0, width, height, matrix, true);

                    AnswerRecord unit = (AnswerRecord) primary;
                    // Rows with a positive status get a done badge one eighth of the thumbnail
                    // width (40 pixels for 324), drawn 4 pixels in from the top-left corner.
                    if (unit.status > 0) {
                        MainActivity activity = ((dianduPagesFragment) ((MultiViewAdapter) owner).host).mainActivity;
                        int badgeSize = thumbnailWidth / 8;
                        Bitmap unitBitmap = AppUtils.drawableToBitmap(activity, R.drawable.ic_done_d, badgeSize, badgeSize, false);
                        if (unitBitmap != null) {
                            // A Canvas can only draw into a mutable bitmap, so an immutable
                            // thumbnail is first copied as ARGB_8888.
                            if (!thumbnail.isMutable()) {
                                thumbnail = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
                            }
                            Paint paint = new Paint();
                            new Canvas(thumbnail).drawBitmap(unitBitmap, 4, 4, paint);
                        }
                    }
                    ((ImageView) mViewCache).setImageBitmap(thumbnail);
                }
                break;
            }
            case 14: {
                classUnit cu = (classUnit) ((WordListAdapter) owner).source;
                VideoItemViews viewHolder = (VideoItemViews) primary;
                classUnit.showCover(cu, viewHolder.container, iconBitmap,
                        ((BookInfo.UnitInfo) mViewCache).userType, viewHolder.playIcon,
                        viewHolder.coverImage, viewHolder.lengthText);
                break;
            }
            case 15: {
                notesUnit nu = (notesUnit) ((WordListAdapter) owner).source;
                int formal4 = ((BookInfo.UnitInfo) primary).userType;
                NotesUnitHolder nvh = (NotesUnitHolder) mViewCache;
                notesUnit.showCover(nu, iconBitmap, formal4, nvh.iconView, nvh.freeText);
                break;
            }
            case 18: {
                patternUnit pu = (patternUnit) ((WordListAdapter) owner).source;
                int formal6 = ((BookInfo.UnitInfo) primary).userType;
                PatternViewHolder pvh = (PatternViewHolder) mViewCache;
                patternUnit.showCover(pu, iconBitmap, formal6, pvh.icon, pvh.container);
                break;
            }
            case 19: {
                songUnit su = (songUnit) ((WordListAdapter) owner).source;
                int formal7 = ((BookInfo.UnitInfo) primary).userType;
                SongItemHolder sih = (SongItemHolder) mViewCache;
                songUnit.showCover(su, iconBitmap, formal7, sih.iconView, sih.container);
                break;
            }
            case 22: {
                TextbookUnit ou = (TextbookUnit) ((WordListAdapter) owner).source;
                PlaybackViewHolder hv = (PlaybackViewHolder) primary;
                TextbookUnit.applyUnitState(ou, hv.frameContainer, iconBitmap,
                        ((BookInfo.UnitInfo) mViewCache).userType, hv.rightIcon, hv.leftIcon, hv.firstText);
                break;
            }
            case 24: {
                videoUnit vu = (videoUnit) ((WordListAdapter) owner).source;
                int formal0 = ((BookInfo.UnitInfo) primary).userType;
                VideoItemViewHolder vih = (VideoItemViewHolder) mViewCache;
                videoUnit.showCover(vu, iconBitmap, formal0, vih.statusIcon, vih.nameView);
                break;
            }
            case 26: {
                WordUnit wu = (WordUnit) ((WordListAdapter) owner).source;
                WordItemViewHolder wiv = (WordItemViewHolder) primary;
                WordUnit.showCover(wu, wiv.container, iconBitmap,
                        ((BookInfo.UnitInfo) mViewCache).userType, wiv.iconView,
                        wiv.coverImage,
                        wiv.inputText);
                break;
            }
            // Any other kind is handled as the word-video list. The row container is the icon's
            // parent, which must be a LinearLayout for the cast to hold.
            default: {
                WordvideoUnit wu = (WordvideoUnit) ((WordListAdapter) owner).source;
                int formal0 = ((BookInfo.UnitInfo) primary).userType;
                com.renrovel.cztbkt.columns.wordvideo.UnitViewHolder vih = (com.renrovel.cztbkt.columns.wordvideo.UnitViewHolder) mViewCache;
                WordvideoUnit.showCover(wu, iconBitmap, formal0, vih.imageView, (android.widget.LinearLayout) vih.imageView.getParent());
                break;
            }
        }
    }

    /**
     * Reads a font resource id from the attribute; 0 means none and gives null. owner lazily holds
     * one TypedValue that is reused across lookups. A restricted context also gives null, and with
     * a callback the font may arrive later through the callback instead of as the return value.
     */
    public Typeface loadTypeface(int attr_id, int style, ResourcesCompat.FontCallback callback) {
        int font_id = ((TypedArray) mViewCache).getResourceId(attr_id, 0);
        if (font_id != 0) {
            if (owner == null) {
                owner = new TypedValue();
            }
            TypedValue tv = (TypedValue) owner;
            Context context = (Context) primary;
            if (!context.isRestricted()) {
                return ResourcesCompat.getFont(context, font_id, tv, style,
                        callback);
            }
        }
        return null;
    }

    @Override
    public void onMessage(String string) {
        // Receives a string from a finished download. Kinds 8 and 16 compare it with the expected
        // path in primary.
        switch (kind) {
            case 8: {
                final String os = (String) primary;
                Dictionary object = (Dictionary) owner;
                TextView word_voice = (TextView) mViewCache;
                // Kind 8 shows a mismatch in a long toast and, on a match, sets up the audio
                // button for that path.
                if (!string.equals(os)) {
                    Toast.makeText(object.mainActivity, "Download error: " + string, Toast.LENGTH_LONG).show();
                } else {
                    object.setupAudioButton(word_voice, os);
                }
                break;
            }
            case 16: {
                final String os = (String) primary;
                // Kind 16 ignores a mismatch. On a match it tags the pattern audio button with the
                // path and calls its click handler directly, so the same code runs as for a tap.
                if (string.equals(os)) {
                    patternMain dia = (patternMain) owner;
                    dia.audioButton.setTag(os);
                    AudioPlayClickListener audioPlayClickListener = (AudioPlayClickListener) mViewCache;
                    audioPlayClickListener.onClick(dia.audioButton);
                }
                break;
            }
            default: {
                // Any other kind ignores the message and checks the file in primary. Only a
                // non-empty regular file enables the view.
                final String path = (String) primary;
                File aw = new File(path);
                if (aw.exists() && aw.isFile() && aw.length() > 0) {
                    OneWordDialog ogw = (OneWordDialog) owner;
                    Drawable indicator = ogw.resources.getDrawable(R.drawable.ic_icon_indicator);
                    if (indicator != null) {
                        // The indicator is sized to 24 dp square in pixels, because compound
                        // drawables are drawn only within bounds that are set explicitly.
                        indicator.setBounds(0, 0, ogw.resources.getDimensionPixelSize(R.dimen.App_size_dp24), ogw.resources.getDimensionPixelSize(R.dimen.App_size_dp24));
                    }
                    View wdv = (View) mViewCache;
                    // A TextView gets the indicator at its start with 2 dp padding. An ImageView
                    // moves to level 1 and is enabled. Both get the path as tag and share the
                    // dialog's audio click listener.
                    if (wdv instanceof TextView) {
                        ((TextView) wdv).setCompoundDrawables(indicator, null, null, null);
                        ((TextView) wdv).setCompoundDrawablePadding(ogw.resources.getDimensionPixelSize(R.dimen.App_size_dp2));
                        ((TextView) wdv).setTag(path);
                        ((TextView) wdv).setOnClickListener(ogw.audioClickListener);
                    } else if (wdv instanceof ImageView) {
                        ((ImageView) wdv).setTag(path);
                        ((ImageView) wdv).setImageLevel(1);
                        ((ImageView) wdv).setOnClickListener(ogw.audioClickListener);
                        ((ImageView) wdv).setEnabled(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * For kind 23, the first call builds the toast from the layout and keeps its volume view in
     * mViewCache. Later calls reuse both, so repeated changes update one toast. Gravity 80 is
     * bottom, 100 pixels up.
     */
    public void showVolume(float volume) {
        if (((Toast) primary) == null) {
            BaseActivity activity = (BaseActivity) owner;
            this.primary = new Toast(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.vv_ling, null);
            mViewCache = layout.findViewById(R.id.volumnView);
            ((Toast) primary).setView(layout);
            ((Toast) primary).setGravity(80, 0, 100);
            ((Toast) primary).setDuration(Toast.LENGTH_SHORT);
        }
        ((VolumnView) mViewCache).setProgress(volume);
        ((Toast) primary).show();
    }

    /**
     * General constructor. The argument order is owner, primary, mViewCache, and callers must fill
     * them in the layout the chosen kind expects.
     */
    public MultiHolder(Object x, Object y, Object value, int kind) {
        this.kind = kind;
        this.owner = x;
        this.primary = y;
        this.mViewCache = value;
    }

    /**
     * Kind 23 volume holder. primary stays null until showVolume first runs.
     */
    public MultiHolder(BaseActivity activity) {
        this(23);
        owner = activity;
    }

    /**
     * Kind 3 animator holder. It starts with an empty list, and its ClickAction keeps a reference
     * back to this holder.
     */
    public MultiHolder() {
        this(3);
        this.primary = new ArrayList<>();
        this.mViewCache = null;
        this.owner = new ClickAction(1, this);
    }

    /**
     * Kind 28 message dialog with a title and message. Call showCenteredDialog afterwards to
     * display it.
     */
    public MultiHolder(Activity context, String title, String msg, LanguageCheckListener callback) {
        this(28);
        this.owner = callback;
        this.primary = new Dialog(context, R.style.DialogTools);
        this.mViewCache = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        final Dialog dia = (Dialog) primary;
        View v = ((View) mViewCache);
        TextView tv = v.findViewById(R.id.tvTitle);
        tv.setText(title);
        tv = v.findViewById(R.id.tvMessage);
        tv.setText(msg);
        Button btCancel1 = v.findViewById(R.id.btCancel);
        final Space spCancel = v.findViewById(R.id.spCancel);
        final Button btCancel = btCancel1;
        Button btClose1 = v.findViewById(R.id.btClose);
        final Space spClose = v.findViewById(R.id.spClose);
        final Button btClose = btClose1;
        Button btOk1 = v.findViewById(R.id.btOK);
        final Button btOK = btOk1;
        // The mode from getButtonMode(4) picks the visible buttons: 0 keeps only OK, 1 only
        // Cancel, 2 Close with both spacers, 3 Cancel and OK, 4 Close and OK. Any other value
        // keeps all three.
        int btType1 = FilePathUtils.getButtonMode(4);
        final int btType = btType1;
        switch (btType) {
            case 0:
                btCancel.setVisibility(View.GONE);
                spCancel.setVisibility(View.GONE);
                btClose.setVisibility(View.GONE);
                spClose.setVisibility(View.GONE);
                break;
            case 1:
                spCancel.setVisibility(View.GONE);
                btClose.setVisibility(View.GONE);
                spClose.setVisibility(View.GONE);
                btOK.setVisibility(View.GONE);
                break;
            case 2:
                btCancel.setVisibility(View.GONE);
                btOK.setVisibility(View.GONE);
                break;
            case 3:
                btClose.setVisibility(View.GONE);
                spClose.setVisibility(View.GONE);
                break;
            case 4:
                btCancel.setVisibility(View.GONE);
                spCancel.setVisibility(View.GONE);
                break;
        }
        // One shared listener tells the buttons apart by their tags: OK is 1, Close is 2, Cancel
        // is 0.
        ItemClickListener buttonClick = new ItemClickListener(this);

        btOK.setTag(1);
        btOK.setOnClickListener(buttonClick);
        btClose.setTag(2);
        btClose.setOnClickListener(buttonClick);
        btCancel.setTag(0);
        btCancel.setOnClickListener(buttonClick);
        // Dismissal and cancellation are each reported to a listener that holds this holder, so
        // its slots, including the callback in owner, are reachable there.
        dia.setOnDismissListener(new DismissListener(7, this));
        dia.setOnCancelListener(new CancelListener(this));
    }

    /**
     * Kind 6 attribute reader used by the factories. primary keeps the Context for resource
     * lookups and mViewCache keeps the TypedArray.
     */
    public MultiHolder(Context ctx, TypedArray attr) {
        this(6);
        this.primary = ctx;
        this.mViewCache = attr;
    }
}
