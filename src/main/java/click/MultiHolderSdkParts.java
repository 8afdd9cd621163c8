/*
 * A holder with three untyped slots, owner, primary and mViewCache, that one of two public
 * constructors fills. Both constructors chain through the package-private int constructor, which
 * stores nothing, so the kind is not kept on the object. The location constructor fills the slots
 * with a new ia28_2, the context and the location manager. The context constructor resolves the
 * material calendar style, reads a styled array through CalendarStyleable.attrs, and stores what
 * oou30078u3007u3007o_2.LLIL1l returns for three of its resource ids. Readers must know which
 * constructor ran before casting the slots.
 */
package click;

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
import android.location.LocationManager;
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
import androidx.appcompat.widget.oo00u30070O8;
import androidx.appcompat.widget.oou30078u3007u3007o_2;
import androidx.appcompat.widget.u3007oo0ou30078O_2;
import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.bookshop.columns.Dictionary;
import com.renrovel.bookshop.columns.MultiViewAdapter;
import com.renrovel.cztbkt.columns.alphabet.WordReadDialog;
import com.renrovel.cztbkt.columns.alphabet.WordReadRecordListener;
import com.renrovel.cztbkt.columns.diandu.DianduRecordClickListener;
import com.renrovel.cztbkt.columns.diandu.DianduRecordDialog;
import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.UnitViewHolder;
import com.renrovel.cztbkt.columns.diandu.dianduPagesFragment;
import com.renrovel.cztbkt.columns.exercise.exerType8;
import com.renrovel.cztbkt.columns.exercise.RecordToggleClickListener;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;
import com.renrovel.cztbkt.columns.exercisedialog.VideoItemViews;
import com.renrovel.cztbkt.columns.exercisedialog.ActionDispatcher;
import com.renrovel.cztbkt.columns.notes.NoteViewHolder;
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
import com.renrovel.cztbkt.columns.textbook.RecordingListener;
import com.renrovel.cztbkt.columns.textbook.TextbookMain;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.cztbkt.columns.video.VolumnView;
import com.renrovel.cztbkt.columns.video.VideoItemViewHolder;
import com.renrovel.cztbkt.columns.video.videoUnit;
import com.renrovel.cztbkt.columns.word.WordItemViewHolder;
import com.renrovel.cztbkt.columns.word.WordRead;
import com.renrovel.cztbkt.columns.word.WordRecordClickListener;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoViewHolder;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.AudioScoreRequest;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.CancelListener;
import com.renrovel.speech.utilitis.CompletionCallback;
import com.renrovel.speech.utilitis.DialogResultCallback;
import com.renrovel.speech.utilitis.ItemClickListener;
import com.renrovel.speech.utilitis.TaskCallback;
import java.io.File;
import java.util.ArrayList;
import animation.AnimatorEntry;
import attrutil.AttributeResolver;
import callbackholder.Callback;
import clickhelper.ClickAction;
import colorutil.ColorResources;
import dismiss.DismissListener;
import media.TypefaceLoader;
import app.model.AnswerRecord;
import app.model.ColumnInfo;
import app.model.ExerciseDraft;
import model.Sentence;
import pathutil.FilePathUtils;
import resourceutil.ResourceLoader;
import results.ResultRunnable;
import styleable.CalendarStyleable;
import textutil.StringUtil;
import uitask.UiTask;

/**
 * Kinds 4 and 7 of MultiHolder: a twilight calculator holder for the appcompat night-mode internals
 * and the Material date picker's calendar style, which need package-private library classes. No code
 * of the app builds them, so they are kept out of the build here, unchanged; the README names this
 * file.
 */
final class MultiHolderSdkParts {
    /**
     * The slots are declared as Object, so their types depend on the constructor: primary is the
     * Context for kind 4 but the LLIL1l result for index 7 for kind 7.
     */
    public Object owner, primary, mViewCache;

    /**
     * Both public constructors chain here first. It assigns no field, so all three slots are still
     * null when their bodies start.
     */
    MultiHolderSdkParts(int kind) {
    }

    /**
     * This is kind 4. owner is created here, and primary and mViewCache hold the context and
     * location manager.
     */
    public MultiHolderSdkParts(Context c, LocationManager x) {
        // Neither argument is checked, so a null context or manager is stored as null.
        this(4);
        // A new ia28_2 is created for each holder, so two holders never share one.
        this.owner = new androidx.appcompat.app.ia28_2();
        this.primary = c;
        this.mViewCache = x;
    }

    public MultiHolderSdkParts(Context context) {
        // this(7) runs before any attribute is read, so an exception while reading leaves no
        // half-built holder in anyone's hands.
        this(7);
        // This is kind 7. The calendar style attributes are resolved once and the array is
        // recycled before returning. Indices 1 to 8 refer to positions in CalendarStyleable.attrs.
        TypedArray array = context.obtainStyledAttributes(AttributeResolver.resolveStyle(R.attr.materialCalendarStyle,
                context, com.google.android.material.datepicker.u7c9bu700au7c44u8488_2.class.getCanonicalName()),
                CalendarStyleable.attrs);
        // getResourceId returns the default 0 when an index holds no resource, so any LLIL1l call
        // here may receive id 0.
        oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(3, 0));
        // Only the results for indices 1, 7 and 8 go into fields, as owner, primary and
        // mViewCache.
        owner = oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(1, 0));
        oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(2, 0));
        oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(4, 0));
        // Index 5 is read as a color state list through ColorResources; if that returns null, the
        // getDefaultColor call below throws NullPointerException before recycle runs.
        ColorStateList list = ColorResources.getColorStateList(context, array, 5);
        primary = oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(7, 0));
        oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(6, 0));
        mViewCache = oou30078u3007u3007o_2.LLIL1l(context, array.getResourceId(8, 0));
        new Paint().setColor(list.getDefaultColor());
        // Recycled after the last read, because a recycled TypedArray must not be read again.
        array.recycle();
    }
}
