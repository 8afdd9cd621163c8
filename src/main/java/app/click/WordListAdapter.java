/*
 * Binds rows for many list screens through one BaseAdapter. Each constructor takes one specific
 * screen object, a context or activity used for inflation, and that screen's list, and it fixes an
 * integer kind. getCount, getItem and getView all switch on that kind. getView hands each kind to
 * its own private bind method, which inflates a layout for a new row, keeps the found views in a
 * holder stored as the view's tag, casts the list element and the screen to the types that kind
 * expects, and fills the row. Cover rows decode a local file when one is present and otherwise
 * start a BitmapLoadTask on a shared thread pool. Several rows read state held by the screen, such
 * as the current item, a flag or a directory prefix, and MainApp's ad configuration.
 */
package app.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.AbdcUnit;
import com.renrovel.cztbkt.columns.alphabet.UnitViewHolder;
import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.DianduUnitHolder;
import com.renrovel.cztbkt.columns.exercise.ExerUnitHolder;
import com.renrovel.cztbkt.columns.exercise.exerUnit;
import com.renrovel.cztbkt.columns.exercisedialog.SectionViewHolder;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;
import com.renrovel.cztbkt.columns.dorralin.hbHome;
import com.renrovel.cztbkt.columns.letter.LetterInduction;
import com.renrovel.cztbkt.columns.letter.LetterUnit;
import com.renrovel.cztbkt.columns.listening.listeningUnit;
import com.renrovel.cztbkt.columns.notes.NotesUnitHolder;
import com.renrovel.cztbkt.columns.notes.notesUnit;
import com.renrovel.cztbkt.columns.pattern.PatternUnitHolder;
import com.renrovel.cztbkt.columns.pattern.patternUnit;
import com.renrovel.cztbkt.columns.phonetic.PhoneticExercise;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.phonetic.PhoneticRead;
import com.renrovel.cztbkt.columns.pindu.PDMain;
import com.renrovel.reading.columns.song.SongUnitHolder;
import com.renrovel.reading.columns.song.songUnit;
import com.renrovel.cztbkt.columns.spoken.spokenList;
import com.renrovel.cztbkt.columns.spoken.spokenUnit;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.cztbkt.columns.tingxie.DictationUnit;
import com.renrovel.cztbkt.columns.tingxie.DtOnlineRowHolder;
import com.renrovel.cztbkt.columns.tingxie.DtTextOnline;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaper;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaperHolder;
import com.renrovel.cztbkt.columns.tingxie.DtWordOnline;
import com.renrovel.cztbkt.columns.tingxie.DtWordPaper;
import com.renrovel.cztbkt.columns.tingxie.DtTextPaperRowHolder;
import com.renrovel.cztbkt.columns.video.VideoItemViewHolder;
import com.renrovel.cztbkt.columns.video.videoUnit;
import com.renrovel.cztbkt.columns.word.WordItemViewHolder;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ColumnView;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.callback.CoverLoadCallback;
import app.dispatch.ActionDispatcher;
import app.dorralin.ui.ImageRowHolder;
import app.dorralin.ui.MultiCallback;
import app.listening.DiandudUnitHolder;
import app.model.AccountInfo;
import app.model.BookDetail;
import app.model.UserAccount;
import app.model.ColumnInfo;
import app.model.ConfigState;
import app.model.ExamRecord;
import app.model.ExerciseDraft;
import app.model.SyncFlags;
import model.DtTextItem;
import app.phonetic.listeners.FollowClickListener;
import app.phonetic.listeners.FollowPlayListener;
import app.phonetic.listeners.PhoneticItemHolder;
import app.phonetic.listeners.PhoneticViewHolder;
import app.phonetic.listeners.RecordPermissionClickListener;
import app.player.ui.ItemViewHolder;
import beltevio.LetterViewHolder;
import beltevio.SmallUnitHolder;

/**
 * Kinds 0 to 25 each have a case label in every switch, and kind 26 (PDMain) has none. Kind 26
 * works only because every switch's default branch matches what PDMain needs. Adding a screen
 * means adding a constructor, choosing an unused kind, and adding a case in getView. Without a
 * case, a new kind falls into the default branch and is bound by pdMainView, which casts to
 * ExamRecord and PDMain.
 */
public final class WordListAdapter extends BaseAdapter {

    /**
     * Screen that owns this list, stored as the common ImageFragment type. Each bind method casts
     * it back to the exact class its kind's constructor accepted. Kind and source type must
     * therefore always agree, or the cast inside the bind method throws ClassCastException.
     */
    public final ImageFragment source;
    /**
     * Raw list that the screen passes in and that this adapter keeps by reference. Its element
     * type depends on kind (UnitInfo, ColumnInfo, DtTextItem, BookDetail, HashMap, ExamRecord and
     * others), and every bind method casts to the type it expects. When the screen edits the list,
     * the rows change only once the list is redrawn, for example after notifyDataSetChanged.
     */
    public final ArrayList items;
    /**
     * Built once in the constructor from the given context or activity. Every bind method uses it
     * with attachToRoot false, so the parent supplies layout parameters and the ListView attaches
     * the row itself.
     */
    public final LayoutInflater inflater;
    /**
     * Chooses the row layout and the binding path. It is final and set only in constructors, so
     * one adapter instance always renders one row type. Every recycled convertView it receives
     * therefore carries the holder class that the same kind created, which makes the getTag casts
     * in the bind methods hold.
     */
    public final int kind;

    /**
     * Kind 0: rows of the spoken list, bound by spokenView from ExerciseDraft elements.
     */
    public WordListAdapter(spokenList source, FragmentActivity activity, ArrayList items) {
        kind = 0;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 1: spoken unit rows, bound by spokenUnitView from ColumnInfo elements.
     */
    public WordListAdapter(spokenUnit source, FragmentActivity activity, ArrayList items) {
        kind = 1;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 20: option rows of the phonetic selection exercise, bound by selectOptionView from
     * SyncFlags elements. The inflater comes from a plain Context rather than an activity.
     */
    public WordListAdapter(PhoneticExercise source, Context context, ArrayList items) {
        kind = 20;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 21: phonetic follow rows, bound by phoneticFollowView from ConfigState elements.
     */
    public WordListAdapter(PhoneticFollow source, Context context, ArrayList items) {
        kind = 21;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 22: phonetic read rows, bound by phoneticReadView from UserAccount elements.
     */
    public WordListAdapter(PhoneticRead source, FragmentActivity activity, ArrayList items) {
        kind = 22;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 3: diandu unit rows, bound by dianduUnitView from BookInfo.UnitInfo elements.
     */
    public WordListAdapter(DianduUnit source, FragmentActivity activity, ArrayList items) {
        kind = 3;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 17: word unit rows with a progress bar, bound by wordUnitView from UnitInfo elements.
     */
    public WordListAdapter(WordUnit source, FragmentActivity activity, ArrayList items) {
        kind = 17;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 6: class unit rows, bound by classUnitView from UnitInfo elements on the
     * item_textbookunit layout.
     */
    public WordListAdapter(classUnit source, FragmentActivity activity, ArrayList items) {
        kind = 6;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 4: exercise unit rows with a last score, bound by exerUnitView from UnitInfo elements.
     */
    public WordListAdapter(exerUnit source, FragmentActivity activity, ArrayList items) {
        kind = 4;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 16: video unit rows, bound by unitView from UnitInfo elements.
     */
    public WordListAdapter(videoUnit source, FragmentActivity activity, ArrayList items) {
        kind = 16;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 8: pattern unit rows, bound by patternUnitView from UnitInfo elements.
     */
    public WordListAdapter(patternUnit source, FragmentActivity activity, ArrayList items) {
        kind = 8;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 7: notes unit rows, bound by notesUnitView from UnitInfo elements.
     */
    public WordListAdapter(notesUnit source, FragmentActivity activity, ArrayList items) {
        kind = 7;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 5: section rows, bound by classMainView. The list holds HashMap elements keyed by
     * strings rather than model objects.
     */
    public WordListAdapter(classMain source, Context context, ArrayList items) {
        kind = 5;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 24: letter rows, bound by letterView from ExamRecord elements. This is the only kind
     * whose getCount accepts a null list.
     */
    public WordListAdapter(LetterInduction source, Context context, ArrayList items) {
        kind = 24;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 25: small unit rows, bound by smallUnitView from ColumnInfo elements.
     */
    public WordListAdapter(LetterUnit source, FragmentActivity activity, ArrayList items) {
        kind = 25;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 26 matches no case label. getCount, getItem and getItemId reach it through their
     * default branches, and getView's default calls pdMainView.
     */
    public WordListAdapter(PDMain source, Context context, ArrayList items) {
        kind = 26;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kind 9: song unit rows, bound by songUnitView from UnitInfo elements.
     */
    public WordListAdapter(songUnit source, FragmentActivity activity, ArrayList items) {
        kind = 9;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 2: alphabet unit rows with a checkbox and a mastery chart, bound by abdcUnitView.
     */
    public WordListAdapter(AbdcUnit source, FragmentActivity activity, ArrayList items) {
        kind = 2;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 10: textbook unit rows, bound by textBookView. They share item_textbookunit with kind
     * 6.
     */
    public WordListAdapter(TextbookUnit source, FragmentActivity activity, ArrayList items) {
        kind = 10;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 11: dictation unit rows, bound by dictationView. They share item_exerunit with kind 4.
     */
    public WordListAdapter(DictationUnit source, FragmentActivity activity, ArrayList items) {
        kind = 11;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 12: online text dictation rows, bound by dtOnlineView from DtTextItem elements.
     */
    public WordListAdapter(DtTextOnline source, FragmentActivity activity, ArrayList items) {
        kind = 12;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 13: paper text dictation rows, bound by dtPaperView from DtTextItem elements.
     */
    public WordListAdapter(DtTextPaper source, FragmentActivity activity, ArrayList items) {
        kind = 13;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 14: online word dictation rows, bound by dtWordOnlineView from BookDetail elements.
     */
    public WordListAdapter(DtWordOnline source, FragmentActivity activity, ArrayList items) {
        kind = 14;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 15: paper word dictation rows, bound by dtWordPaperView from BookDetail elements.
     */
    public WordListAdapter(DtWordPaper source, FragmentActivity activity, ArrayList items) {
        kind = 15;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 19: listening unit rows, bound by diandu2UnitView from ColumnInfo elements.
     */
    public WordListAdapter(listeningUnit source, FragmentActivity activity, ArrayList items) {
        kind = 19;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 18: word video unit rows, bound by wordVideoUnitView from UnitInfo elements.
     */
    public WordListAdapter(WordvideoUnit source, FragmentActivity activity, ArrayList items) {
        kind = 18;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Kind 23: picture book rows, bound by hbBookView from AccountInfo elements. Each row's height
     * comes from the screen.
     */
    public WordListAdapter(hbHome source, FragmentActivity activity, ArrayList items) {
        kind = 23;
        this.source = source;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // Every kind reports the current size of the shared list, so the row count follows
        // whatever the screen has put in it. Only kind 24 checks for null. Every other kind needs
        // a non-null list, because items.size() on null throws NullPointerException.
        switch (kind) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            case 2:
                return items.size();
            case 3:
                return items.size();
            case 4:
                return items.size();
            case 5:
                return items.size();
            case 6:
                return items.size();
            case 7:
                return items.size();
            case 8:
                return items.size();
            case 9:
                return items.size();
            case 10:
                return items.size();
            case 11:
                return items.size();
            case 12:
                return items.size();
            case 13:
                return items.size();
            case 14:
                return items.size();
            case 15:
                return items.size();
            case 16:
                return items.size();
            case 17:
                return items.size();
            case 18:
                return items.size();
            case 19:
                return items.size();
            case 20:
                return items.size();
            case 21:
                return items.size();
            case 22:
                return items.size();
            case 23:
                return items.size();
            case 24:
                // A null list gives zero rows here, so the ListView draws nothing and never calls
                // getView for this kind.
                return items != null ? items.size() : 0;
            case 25:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // Returns the list element at the given position, using ArrayList.get, for every kind
        // except 5. A position outside 0..size-1 throws IndexOutOfBoundsException.
        switch (kind) {
            case 0:
                return items.get(position);
            case 1:
                return items.get(position);
            case 2:
                return items.get(position);
            case 3:
                return items.get(position);
            case 4:
                return items.get(position);
            case 5:
                // Kind 5 returns null instead of the row's HashMap, so any code that calls getItem
                // on the section list receives no row data.
                return null;
            case 6:
                return items.get(position);
            case 7:
                return items.get(position);
            case 8:
                return items.get(position);
            case 9:
                return items.get(position);
            case 10:
                return items.get(position);
            case 11:
                return items.get(position);
            case 12:
                return items.get(position);
            case 13:
                return items.get(position);
            case 14:
                return items.get(position);
            case 15:
                return items.get(position);
            case 16:
                // Kind 16 returns its unit as well: videoUnit's row click reads it.
                return items.get(position);
            case 17:
                return items.get(position);
            case 18:
                return items.get(position);
            case 19:
                return items.get(position);
            case 20:
                return items.get(position);
            case 21:
                return items.get(position);
            case 22:
                return items.get(position);
            case 23:
                return items.get(position);
            case 24:
                return items.get(position);
            case 25:
                return items.get(position);
            default:
                return items.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The position itself is the id for every kind. Ids therefore move when rows are inserted
        // or removed, which fits BaseAdapter's default of hasStableIds returning false.
        switch (kind) {
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
            case 3:
                return position;
            case 4:
                return position;
            case 5:
                return position;
            case 6:
                return position;
            case 7:
                return position;
            case 8:
                return position;
            case 9:
                return position;
            case 10:
                return position;
            case 11:
                return position;
            case 12:
                return position;
            case 13:
                return position;
            case 14:
                return position;
            case 15:
                return position;
            case 16:
                return position;
            case 17:
                return position;
            case 18:
                return position;
            case 19:
                return position;
            case 20:
                return position;
            case 21:
                return position;
            case 22:
                return position;
            case 23:
                return position;
            case 24:
                return position;
            case 25:
                return position;
            default:
                return position;
        }
    }

    @Override
    public final View getView(int position, View convertView_v, ViewGroup parent) {
        // Sends each kind to one bind method. Every bind method follows the ListView recycling
        // contract: reuse convertView when one is given, otherwise inflate and attach a holder,
        // then overwrite each value it shows. A recycled view keeps everything the previous row
        // set, so each branch that changes visibility, text, images or background has a matching
        // else.
        switch (kind) {
            case 0:
                return spokenView(position, convertView_v, parent);
            case 1:
                return spokenUnitView(position, convertView_v, parent);
            case 2:
                return abdcUnitView(position, convertView_v, parent);
            case 3:
                return dianduUnitView(position, convertView_v, parent);
            case 4:
                return exerUnitView(position, convertView_v, parent);
            case 5:
                return classMainView(position, convertView_v, parent);
            case 6:
                return classUnitView(position, convertView_v, parent);
            case 7:
                return notesUnitView(position, convertView_v, parent);
            case 8:
                return patternUnitView(position, convertView_v, parent);
            case 9:
                return songUnitView(position, convertView_v, parent);
            case 10:
                return textBookView(position, convertView_v, parent);
            case 11:
                return dictationView(position, convertView_v, parent);
            case 12:
                return dtOnlineView(position, convertView_v, parent);
            case 13:
                return dtPaperView(position, convertView_v, parent);
            case 14:
                return dtWordOnlineView(position, convertView_v, parent);
            case 15:
                return dtWordPaperView(position, convertView_v, parent);
            case 16:
                return unitView(position, convertView_v, parent);
            case 17:
                return wordUnitView(position, convertView_v, parent);
            case 18:
                return wordVideoUnitView(position, convertView_v, parent);
            case 19:
                return diandu2UnitView(position, convertView_v, parent);
            case 20:
                return selectOptionView(position, convertView_v, parent);
            case 21:
                return phoneticFollowView(position, convertView_v, parent);
            case 22:
                return phoneticReadView(position, convertView_v, parent);
            case 23:
                return hbBookView(position, convertView_v, parent);
            case 24:
                return letterView(position, convertView_v, parent);
            case 25:
                return smallUnitView(position, convertView_v, parent);
            default:
                // Kind 26 (PDMain) lands here, and so would any kind no case names.
                return pdMainView(position, convertView_v, parent);
        }
    }

    /**
     * 获取在线听写单词项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dtWordOnlineView(int position, View convertView_v, ViewGroup parent) {

        // Online word dictation row on item_dtonline. On first inflation the holder keeps the play
        // icon and two text views. Later calls only read the tag and never call findViewById
        // again.
        com.renrovel.cztbkt.columns.tingxie.ItemViewHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_dtonline, parent, false);
            com.renrovel.cztbkt.columns.tingxie.ItemViewHolder viewHolder = new com.renrovel.cztbkt.columns.tingxie.ItemViewHolder();
            viewHolder.icon = convertView_v.findViewById(R.id.ivclickplay);
            viewHolder.englishText = convertView_v.findViewById(R.id.tvShowen);
            viewHolder.title = convertView_v.findViewById(R.id.tvTxtcn);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (com.renrovel.cztbkt.columns.tingxie.ItemViewHolder) convertView_v.getTag();

        // The current word is matched by its position field rather than by reference, so a rebuilt
        // BookDetail with the same position is still highlighted. When the screen has no current
        // word (null), every row gets the plain shape_textview background.
        BookDetail k = ((BookDetail) items.get(position));
        DtWordOnline online = (DtWordOnline) source;
        BookDetail cw = online.currentWord;
        if (cw != null && k.position == cw.position) {
            convertView_v.setBackgroundResource(R.drawable.shape_textview_p);
        } else {
            convertView_v.setBackgroundResource(R.drawable.shape_textview);
        }
        // The englishText view receives the meaning. The word goes into the title view only once
        // the screen's started flag is true; before that the title is GONE. For example, with
        // started false a row shows only the meaning, and after the screen sets started and
        // redraws, the word is shown as well.
        itemViewHolder.englishText.setText(k.meaning);
        if(online.started){
            itemViewHolder.title.setText(k.word);
            itemViewHolder.title.setVisibility(View.VISIBLE);

        }else {
            itemViewHolder.title.setVisibility(View.GONE);
            }


        // The element's own playing flag decides whether the play icon shows. The screen has to
        // redraw the list after changing that flag for the icon to follow.
        if (k.playing)
            itemViewHolder.icon.setVisibility(View.VISIBLE);
        else
            itemViewHolder.icon.setVisibility(View.GONE);

        return convertView_v;

    }

    /**
     * 获取纸质听写单词项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dtWordPaperView(int position, View convertView_v, ViewGroup parent) {

        // Paper word dictation row on item_dttext. Word, phonetic and meaning are all shown at
        // once, unlike the online form, which hides the word until started.
        DtTextPaperRowHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_dttext, parent, false);
            DtTextPaperRowHolder viewHolder = new DtTextPaperRowHolder();
            viewHolder.icon = convertView_v.findViewById(R.id.ivclickplay);
            viewHolder.englishText = convertView_v.findViewById(R.id.tvShowen);
            viewHolder.phoneticText = convertView_v.findViewById(R.id.tvPhonetic);
            viewHolder.chineseText = convertView_v.findViewById(R.id.tvTxtcn);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (DtTextPaperRowHolder) convertView_v.getTag();

        // Same highlight rule as the online form: position is compared against
        // DtWordPaper.currentItem, and a null current item leaves every row plain.
        BookDetail k = ((BookDetail) items.get(position));
        BookDetail cw = ((DtWordPaper) source).currentItem;
        if (cw != null && k.position == cw.position) {
            convertView_v.setBackgroundResource(R.drawable.shape_textview_p);
        } else {
            convertView_v.setBackgroundResource(R.drawable.shape_textview);
        }
        itemViewHolder.englishText.setText(k.word);
        itemViewHolder.phoneticText.setText(k.phonetic);
        itemViewHolder.chineseText.setText(k.meaning);

        // The play icon is shown only for the element whose playing flag is set. Because the else
        // branch hides it, a recycled row never keeps a stale icon.
        if (k.playing)
            itemViewHolder.icon.setVisibility(View.VISIBLE);
        else
            itemViewHolder.icon.setVisibility(View.GONE);

        return convertView_v;

    }


    /**
     * 获取听力单元列表项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View diandu2UnitView(int position, View convertView_v, ViewGroup parent) {

        // Listening unit row on item_diandu2unit. The holder keeps the container, cover image and
        // two text views.
        DiandudUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_diandu2unit, parent, false);
            DiandudUnitHolder viewHolderEx = new DiandudUnitHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (DiandudUnitHolder) convertView_v.getTag();

        // The cover path is the screen's unitDir followed by the item's photo name. For example,
        // unitDir "/sdcard/u/" and photo "a.png" give "/sdcard/u/a.png", so the prefix needs its
        // own trailing separator.
        ColumnInfo info = ((ColumnInfo) items.get(position));
        listeningUnit unit = (listeningUnit) source;
        String photoPath = unit.unitDir + info.photo;
        File file = new File(photoPath);
        // A local file is used only if it exists, is a regular file and is non-empty. It is
        // decoded at once on the calling thread, and listeningUnit.showCover receives the bitmap
        // with the item's userType, the icon and the container.
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            listeningUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            // Otherwise a BitmapLoadTask runs on ApiRequestTask.cachedThreadPool with the URL
            // first and the local path second. The CoverLoadCallback holds this adapter, the item
            // and the holder. The holder moves with its recycled view, so when the load finishes
            // it may already be showing a different position.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 4));
            String[] urlPaths = new String[]{info.photoUrl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        // Title and name are set on every bind, whichever cover path ran above, so text never
        // waits on the image load.
        viewHolder.englishText.setText(info.title);
        viewHolder.chineseText.setText(info.name);

        return convertView_v;

    }


    /**
     * 获取纸质听写课文项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dtPaperView(int position, View convertView_v, ViewGroup parent) {

        // Paper text dictation row. It uses the same item_dttext layout as the paper word row, but
        // with its own holder type, DtTextPaperHolder.
        DtTextPaperHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_dttext, parent, false);
            DtTextPaperHolder viewHolder = new DtTextPaperHolder();
            viewHolder.icon = convertView_v.findViewById(R.id.ivclickplay);
            viewHolder.englishText = convertView_v.findViewById(R.id.tvShowen);
            viewHolder.phoneticText = convertView_v.findViewById(R.id.tvPhonetic);
            viewHolder.chineseText = convertView_v.findViewById(R.id.tvTxtcn);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (DtTextPaperHolder) convertView_v.getTag();

        // The highlight compares the index field of each DtTextItem against
        // DtTextPaper.currentItem, so equal indexes match even for distinct objects.
        DtTextItem k = ((DtTextItem) items.get(position));
        DtTextItem ct = ((DtTextPaper) source).currentItem;
        if (ct != null && k.index == ct.index) {
            convertView_v.setBackgroundResource(R.drawable.shape_textview_p);
        } else {
            convertView_v.setBackgroundResource(R.drawable.shape_textview);
        }
        itemViewHolder.englishText.setText(k.text);
        // The phonetic view is hidden on every bind because item_dttext is shared with the word
        // form, where that view carries the phonetic text.
        itemViewHolder.phoneticText.setVisibility(View.GONE);
        itemViewHolder.chineseText.setText(k.translation);

        if (k.playing)
            itemViewHolder.icon.setVisibility(View.VISIBLE);
        else
            itemViewHolder.icon.setVisibility(View.GONE);

        return convertView_v;

    }


    /**
     * 获取在线听写课文项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dtOnlineView(int position, View convertView_v, ViewGroup parent) {

        // Online text dictation row on item_dtonline, with a DtOnlineRowHolder holding the icon
        // and two text views.
        DtOnlineRowHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_dtonline, parent, false);
            DtOnlineRowHolder viewHolderEx = new DtOnlineRowHolder();
            viewHolderEx.icon = convertView_v.findViewById(R.id.ivclickplay);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tvShowen);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvTxtcn);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (DtOnlineRowHolder) convertView_v.getTag();

        // Highlight by index against DtTextOnline.currentItem, the same rule as the paper text
        // rows.
        DtTextItem k = ((DtTextItem) items.get(position));
        DtTextOnline ctn = (DtTextOnline) source;
        DtTextItem ct = ctn.currentItem;
        if (ct != null && k.index == ct.index) {
            convertView_v.setBackgroundResource(R.drawable.shape_textview_p);
        } else {
            convertView_v.setBackgroundResource(R.drawable.shape_textview);
        }
        // The englishText view shows the translation. The original text appears in chineseText
        // only while the screen's showPhonetic flag is set, and is GONE otherwise.
        viewHolder.englishText.setText(k.translation);
        if (ctn.showPhonetic) {
            viewHolder.chineseText.setText(k.text);
            viewHolder.chineseText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chineseText.setVisibility(View.GONE);
        }

        if (k.playing)
            viewHolder.icon.setVisibility(View.VISIBLE);
        else
            viewHolder.icon.setVisibility(View.GONE);

        return convertView_v;

    }

    /**
     * 获取听写单元项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dictationView(int position, View convertView_v, ViewGroup parent) {

        // Dictation unit row on item_exerunit. The holder keeps eight views, matching the exercise
        // unit row's layout.
        com.renrovel.cztbkt.columns.tingxie.WordItemViewHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_exerunit, parent, false);
            com.renrovel.cztbkt.columns.tingxie.WordItemViewHolder viewHolder = new com.renrovel.cztbkt.columns.tingxie.WordItemViewHolder();
            viewHolder.playContainer = convertView_v.findViewById(R.id.flUnit);
            viewHolder.nameText = convertView_v.findViewById(R.id.tvUnitName);
            viewHolder.wordText = convertView_v.findViewById(R.id.tvUnitIndex);
            viewHolder.numberText = convertView_v.findViewById(R.id.tvUnitTitle);
            viewHolder.sentenceText = convertView_v.findViewById(R.id.tvUnitCn);
            viewHolder.meaningText = convertView_v.findViewById(R.id.tvFree);
            viewHolder.rowLayout = convertView_v.findViewById(R.id.llDone);
            viewHolder.indexText = convertView_v.findViewById(R.id.tvUnittype);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (com.renrovel.cztbkt.columns.tingxie.WordItemViewHolder) convertView_v.getTag();

        // llDone is hidden on every bind because this kind shares item_exerunit with the exercise
        // units, where that row shows the last score.
        itemViewHolder.rowLayout.setVisibility(View.GONE);
        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        // How the name and index are chosen from the split list: one part gives a name only; two
        // or three parts give the first as name and the second as index, and any third part is
        // dropped; zero or more than three parts fall back to the whole unitname with no index.
        ArrayList<String> list = AppUtils.splitNameAndNumber(info.unitname);
        String unitName = "", unitIndex = "", unitTitle = "";
        if (list.size() == 1) {
            unitName = list.get(0);
            unitIndex = "";
        } else if (list.size() == 2 || list.size() == 3) {
            unitName = list.get(0);
            unitIndex = list.get(1);
        } else {
            unitName = info.unitname;
            unitIndex = "";
        }
        // Hyphens are removed from the index, so an index of "1-2" is shown as "12".
        unitIndex = unitIndex.replace("-", "");
        // The title falls back to unitname when unittitle is null or empty, since
        // TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(info.unittitle))
            unitTitle = info.unitname;
        else
            unitTitle = info.unittitle;

        // An empty index hides its view with GONE rather than leaving a blank badge in place.
        if ("".equals(unitIndex)) {
            itemViewHolder.wordText.setVisibility(View.GONE);
        } else {
            itemViewHolder.wordText.setVisibility(View.VISIBLE);
            itemViewHolder.wordText.setText(unitIndex);
        }
        // A unittype above zero shows the fixed basic-words label. Zero or below clears the label
        // and hides it, so a recycled row drops it.
        if (info.unittype > 0) {
            itemViewHolder.indexText.setText("小学基础词");
            itemViewHolder.indexText.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.indexText.setText("");
            itemViewHolder.indexText.setVisibility(View.GONE);
        }
        itemViewHolder.nameText.setText(unitName);
        itemViewHolder.numberText.setText(unitTitle);
        itemViewHolder.sentenceText.setText(info.namecn);
        // The userType bands are shared with the other unit rows. At 0 or below, ic_locked3 is
        // drawn as the frame's foreground. From 1 to 99 the free label shows. At 100 and above
        // neither shows. For example, 50 gives an unlocked row with the label VISIBLE, and 100
        // gives an unlocked row with the label INVISIBLE, still taking its space.
        if (info.userType <= 0) {
            itemViewHolder.playContainer.setForeground(((DictationUnit) source).getResources().getDrawable(R.drawable.ic_locked3));
        } else {
            itemViewHolder.playContainer.setForeground(null);
        }
        if (info.userType > 0 && info.userType < 100) {
            itemViewHolder.meaningText.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.meaningText.setVisibility(View.INVISIBLE);
        }
        return convertView_v;

    }

    /**
     * 获取字母单元项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View abdcUnitView(int position, View convertView_v, ViewGroup parent) {

        // Alphabet unit row on item_abdcunit. It follows the same name, index, title and userType
        // rules as the dictation row, and adds a checkbox and a word-mastery chart.
        UnitViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_abdcunit, parent, false);
            UnitViewHolder viewHolderEx = new UnitViewHolder();
            viewHolderEx.unitFrame = convertView_v.findViewById(R.id.flUnit);
            viewHolderEx.nameText = convertView_v.findViewById(R.id.tvUnitName);
            viewHolderEx.indexText = convertView_v.findViewById(R.id.tvUnitIndex);
            viewHolderEx.titleText = convertView_v.findViewById(R.id.tvUnitTitle);
            viewHolderEx.cnText = convertView_v.findViewById(R.id.tvUnitCn);
            viewHolderEx.freeText = convertView_v.findViewById(R.id.tvFree);
            viewHolderEx.selectIcon = convertView_v.findViewById(R.id.ivSelectunit);
            viewHolderEx.wordInfoChart = convertView_v.findViewById(R.id.cvWordinfo);
            viewHolderEx.wordInfoText = convertView_v.findViewById(R.id.tvWordinfo);
            viewHolderEx.unitTypeText = convertView_v.findViewById(R.id.tvUnittype);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (UnitViewHolder) convertView_v.getTag();

        // Splitting and fallbacks follow the same rules as in dictationView: one part gives a name
        // only; two or three give a name and an index; anything else gives the full unitname.
        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        ArrayList<String> list = AppUtils.splitNameAndNumber(info.unitname);
        String unitName = "", unitIndex = "", unitTitle = "";
        if (list.size() == 1) {
            unitName = list.get(0);
            unitIndex = "";
        } else if (list.size() == 2 || list.size() == 3) {
            unitName = list.get(0);
            unitIndex = list.get(1);
        } else {
            unitName = info.unitname;
            unitIndex = "";
        }
        unitIndex = unitIndex.replace("-", "");
        if (TextUtils.isEmpty(info.unittitle))
            unitTitle = info.unitname;
        else
            unitTitle = info.unittitle;

        if ("".equals(unitIndex)) {
            viewHolder.indexText.setVisibility(View.GONE);
        } else {
            viewHolder.indexText.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText(unitIndex);
        }
        viewHolder.nameText.setText(unitName);
        viewHolder.titleText.setText(unitTitle);
        viewHolder.cnText.setText(info.namecn);
        if (info.unittype > 0) {
            viewHolder.unitTypeText.setText("小学基础词");
            viewHolder.unitTypeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unitTypeText.setText("");
            viewHolder.unitTypeText.setVisibility(View.GONE);
        }
        // Locked units hide the checkbox with INVISIBLE, so the row keeps its layout. Unlocked
        // units show ic_check_box or ic_check_box_u according to the element's ischecked flag.
        if (info.userType <= 0) {
            viewHolder.unitFrame.setForeground(((AbdcUnit) source).getResources().getDrawable(R.drawable.ic_locked3));
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unitFrame.setForeground(null);
            if (info.ischecked)
                viewHolder.selectIcon.setImageResource(R.drawable.ic_check_box);
            else
                viewHolder.selectIcon.setImageResource(R.drawable.ic_check_box_u);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        if (info.userType > 0 && info.userType < 100) {
            viewHolder.freeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.freeText.setVisibility(View.INVISIBLE);
        }
        // The label reads mastered over total. For example, level3word 5 and wordcount 20 give
        // "5/20", formatted with the default locale.
        String wordInfo = String.format(Locale.getDefault(), "%d/%d", info.level3word, info.wordcount);
        viewHolder.wordInfoText.setText(wordInfo);

        // 按三个掌握等级的单词占比绘制柱状条
        int wordcount = info.wordcount;
        // A wordcount of zero makes every ratio 0, which avoids dividing by zero. The rest segment
        // then becomes 1 and fills the whole bar.
        float level1 = wordcount > 0 ? info.level1word * 1.0F / wordcount : 0.0F;
        float level2 = wordcount > 0 ? info.level2word * 1.0F / wordcount : 0.0F;
        float level3 = wordcount > 0 ? info.level3word * 1.0F / wordcount : 0.0F;
        ColumnView chart = viewHolder.wordInfoChart;
        // The ratio fields are written first because the rectangle maths below reads them back
        // from the chart.
        chart.level1Ratio = level1;
        chart.level2Ratio = level2;
        chart.level3Ratio = level3;
        // Segments run left to right: unlearned rest, level1, level2, level3, each ratio times
        // chartWidth wide. For example, with wordcount 20, levels 4, 6 and 5, and chartWidth 200,
        // the ratios are 0.2, 0.3 and 0.25 and rest is 0.25, giving x ranges 0–50, 50–90, 90–150
        // and 150–200. The level3 rectangle always ends at chartWidth.
        float rest = 1.0F - level1 - level2 - level3;
        chart.restRect.set(0.0F, 0.0F, chart.chartWidth * rest, chart.chartHeight);
        float width1 = chart.chartWidth;
        chart.level1Rect.set(width1 * rest, 0.0F, (chart.level1Ratio + rest) * width1, chart.chartHeight);
        float width2 = chart.chartWidth;
        float start2 = chart.level1Ratio + rest;
        chart.level2Rect.set(start2 * width2, 0.0F, (start2 + chart.level2Ratio) * width2, chart.chartHeight);
        float width3 = chart.chartWidth;
        chart.level3Rect.set((rest + chart.level1Ratio + chart.level2Ratio) * width3, 0.0F, width3, chart.chartHeight);
        // The rectangles were written straight into the chart's fields, so invalidate is what
        // makes the ColumnView draw them.
        chart.invalidate();

        return convertView_v;

    }

    /**
     * 获取点读单元项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View dianduUnitView(int position, View convertView_v, ViewGroup parent) {

        // Diandu unit row on item_dianduunit. Besides the cover and the two texts, the holder
        // keeps a done icon and a done label.
        DianduUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_dianduunit, parent, false);
            DianduUnitHolder viewHolderEx = new DianduUnitHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.imgUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            viewHolderEx.doneIcon = convertView_v.findViewById(R.id.imgdone);
            viewHolderEx.doneText = convertView_v.findViewById(R.id.tvdone);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (DianduUnitHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        // A dddone value above zero marks the unit as studied: the label says learned and the icon
        // gets image level 1. Otherwise the label says not learned and the level is 0. Both
        // branches run on every bind, so a recycled row never keeps the old state.
        if (info.dddone > 0) {
            viewHolder.doneText.setText("已学");
            viewHolder.doneIcon.setImageLevel(1);
        } else {
            viewHolder.doneText.setText("未学");
            viewHolder.doneIcon.setImageLevel(0);
        }
        DianduUnit unit = (DianduUnit) source;
        // The cover path is the screen's unitDir plus the photo name. A non-empty local file is
        // decoded immediately; otherwise the image is fetched in the background.
        String photoPath = unit.unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            // The cover and lock state are set together by the screen's bindUnitIcon, from the item's
            // userType.
            DianduUnit.bindUnitIcon(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            // The background load gets the URL and the target local path, with a callback holding
            // this adapter, the item and the holder. UnitInfo names this field photourl, while
            // ColumnInfo names it photoUrl.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 10));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        // fullName goes in the upper text and namecn in the lower text; no split or fallback is
        // applied here.
        viewHolder.englishText.setText(info.fullName);
        viewHolder.chineseText.setText(info.namecn);

        return convertView_v;

    }

    /**
     * 获取练习单元项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View exerUnitView(int position, View convertView_v, ViewGroup parent) {

        // Exercise unit row on item_exerunit. It shares the name, index and lock rules of the
        // dictation row and adds the last score with a done icon.
        ExerUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_exerunit, parent, false);
            ExerUnitHolder viewHolderEx = new ExerUnitHolder();
            viewHolderEx.unitFrame = convertView_v.findViewById(R.id.flUnit);
            viewHolderEx.nameText = convertView_v.findViewById(R.id.tvUnitName);
            viewHolderEx.indexText = convertView_v.findViewById(R.id.tvUnitIndex);
            viewHolderEx.titleText = convertView_v.findViewById(R.id.tvUnitTitle);
            viewHolderEx.cnText = convertView_v.findViewById(R.id.tvUnitCn);
            viewHolderEx.freeText = convertView_v.findViewById(R.id.tvFree);
            final LinearLayout doneLayout = convertView_v.findViewById(R.id.llDone);
            viewHolderEx.doneIcon = convertView_v.findViewById(R.id.ivDone);
            viewHolderEx.doneText = convertView_v.findViewById(R.id.tvDone);
            viewHolderEx.unitTypeText = convertView_v.findViewById(R.id.tvUnittype);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (ExerUnitHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        // When MainApp.adConfig.adStatus equals 125, the item's unitname is blanked on the element
        // itself. The change stays in the shared list for later binds and for any other reader of
        // that UnitInfo. With an empty unittitle, the title then falls back to this blank name.
        if (MainApp.adConfig.adStatus == 125)
            info.unitname = "";
        ArrayList<String> list = AppUtils.splitNameAndNumber(info.unitname);
        String unitName = "", unitIndex = "", unitTitle = "";
        if (list.size() == 1) {
            unitName = list.get(0);
            unitIndex = "";
        } else if (list.size() == 2 || list.size() == 3) {
            unitName = list.get(0);
            unitIndex = list.get(1);
        } else {
            unitName = info.unitname;
            unitIndex = "";
        }
        unitIndex = unitIndex.replace("-", "");
        if (TextUtils.isEmpty(info.unittitle))
            unitTitle = info.unitname;
        else
            unitTitle = info.unittitle;

        if ("".equals(unitIndex)) {
            viewHolder.indexText.setVisibility(View.GONE);
        } else {
            viewHolder.indexText.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText(unitIndex);
        }
        viewHolder.nameText.setText(unitName);
        viewHolder.titleText.setText(unitTitle);
        viewHolder.cnText.setText(info.namecn);
        if (info.unittype > 0) {
            viewHolder.unitTypeText.setText("小学基础词");
            viewHolder.unitTypeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unitTypeText.setText("");
            viewHolder.unitTypeText.setVisibility(View.GONE);
        }
        if (info.userType <= 0) {
            viewHolder.unitFrame.setForeground(((exerUnit) source).getResources().getDrawable(R.drawable.ic_locked3));
        } else {
            viewHolder.unitFrame.setForeground(null);
        }
        if (info.userType > 0 && info.userType < 100) {
            viewHolder.freeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.freeText.setVisibility(View.INVISIBLE);
        }
        // 分数以十倍整数保存，显示时插入小数点
        int exerlastscore = info.exerlastscore;
        // A negative score shows the untested label. Otherwise the value is written with one
        // decimal place. For example, 875 becomes "875", then "87" + "." + "5", giving 87.5; 10
        // gives 1.0. Values from 0 to 9 skip the split and show just 0, so 7 (0.7) is shown as 0.
        if (exerlastscore < 0) {
            viewHolder.doneText.setText("未测");
        } else {
            String scoreText;
            if (exerlastscore <= 9) {
                scoreText = "得分：0";
            } else {
                String score = String.valueOf(exerlastscore);
                scoreText = "得分：" + score.substring(0, score.length() - 1) + "."
                        + score.substring(score.length() - 1);
            }
            viewHolder.doneText.setText(scoreText);
        }
        // Image level 1 marks any tested unit, including a score of 0. Only a negative score keeps
        // level 0.
        viewHolder.doneIcon.setImageLevel(info.exerlastscore >= 0 ? 1 : 0);

        return convertView_v;

    }

    /**
     * 获取课程章节项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View classMainView(int position, View convertView_v, ViewGroup parent) {

        // Section row on item_videosection. The holder keeps the section layout, two names, the
        // free label and the lock icon.
        SectionViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_videosection, parent, false);
            SectionViewHolder viewHolderEx = new SectionViewHolder();
            viewHolderEx.sectionLayout = convertView_v.findViewById(R.id.rlSection);
            viewHolderEx.nameText = convertView_v.findViewById(R.id.tvSectionName);
            viewHolderEx.subNameText = convertView_v.findViewById(R.id.tvSubName);
            viewHolderEx.freeText = convertView_v.findViewById(R.id.tvFree);
            viewHolderEx.lockIcon = convertView_v.findViewById(R.id.ivLock);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (SectionViewHolder) convertView_v.getTag();

        // Each row is a HashMap read with the keys LessonName, SubName and UserType. UserType must
        // be an Integer, because casting and unboxing a missing entry throws NullPointerException.
        HashMap map = (HashMap) items.get(position);
        String lessonName = (String) map.get("LessonName");
        String subName = (String) map.get("SubName");
        int userType = (Integer) map.get("UserType");
        viewHolder.nameText.setText(lessonName);
        viewHolder.subNameText.setText(subName);
        classMain main = (classMain) source;
        // Only a userType of exactly 0 counts as locked: dark background, lock icon shown, free
        // label gone. Any other value, including negatives, gets the primary colour with no lock,
        // and the free label shows only below 100. For example, -1 gives an unlocked row with the
        // free label shown.
        if (userType == 0) {
            viewHolder.sectionLayout.setBackgroundColor(main.getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
            viewHolder.freeText.setVisibility(View.GONE);
        } else {
            viewHolder.sectionLayout.setBackgroundColor(main.getResources().getColor(R.color.colorPrimary));
            viewHolder.lockIcon.setVisibility(View.GONE);
            if (userType < 100)
                viewHolder.freeText.setVisibility(View.VISIBLE);
            else
                viewHolder.freeText.setVisibility(View.GONE);
        }

        return convertView_v;

    }

    /**
     * 音标选择练习选项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View selectOptionView(int position, View convertView_v, ViewGroup parent) {

        // Option row of the phonetic selection exercise on item_select_option. The holder keeps
        // the mark row, two texts and the mark icon.
        app.phonetic.listeners.ItemViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_select_option, parent, false);
            app.phonetic.listeners.ItemViewHolder viewHolderEx = new app.phonetic.listeners.ItemViewHolder();
            viewHolderEx.rowLayout = convertView_v.findViewById(R.id.iv_ll);
            viewHolderEx.selectText = convertView_v.findViewById(R.id.tvSelect);
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tvSelect2);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivSelect);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (app.phonetic.listeners.ItemViewHolder) convertView_v.getTag();

        SyncFlags spoken = (SyncFlags) items.get(position);
        // Null or empty texts become "" before Html.fromHtml. Non-empty texts are trimmed, then
        // parsed, so HTML tags in an option render as styling.
        String t1 = "";
        if (!TextUtils.isEmpty(spoken.firstText)) {
            t1 = spoken.firstText.trim();
        }
        String t2 = "";
        if (!TextUtils.isEmpty(spoken.secondText)) {
            t2 = spoken.secondText.trim();
        }
        viewHolder.selectText.setText(Html.fromHtml(t1));
        viewHolder.titleView.setText(Html.fromHtml(t2));
        // The enabled flag comes from the exercise's currentItem and is the same for every option
        // row. currentItem must be non-null when the list draws.
        boolean k = ((PhoneticExercise) source).currentItem.enabled;
        if (k) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            // With enabled set, the icon depends on two flags. answered and correct shows
            // word_correct; answered and not correct shows word_error; not answered but correct
            // still shows word_correct; neither flag leaves the row INVISIBLE so it keeps its
            // space. With enabled unset, the mark row and the second text are GONE.
            if (spoken.answered) {
                if (spoken.correct) {
                    viewHolder.iconView.setImageResource(R.drawable.word_correct);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.word_error);
                }
                viewHolder.rowLayout.setVisibility(View.VISIBLE);

            } else {
                if (spoken.correct) {
                    viewHolder.iconView.setImageResource(R.drawable.word_correct);
                    viewHolder.rowLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rowLayout.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            viewHolder.rowLayout.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.GONE);
        }

        return convertView_v;

    }

    /**
     * 音标朗读视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View phoneticReadView(int position, View convertView_v, ViewGroup parent) {

        // Phonetic read row on item_phonetic_read, with a subtitle, a translation and a play icon.
        PhoneticItemHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_phonetic_read, parent, false);
            PhoneticItemHolder viewHolderEx = new PhoneticItemHolder();
            viewHolderEx.subtitle = convertView_v.findViewById(R.id.tv1);
            viewHolderEx.translation = convertView_v.findViewById(R.id.tv2);
            viewHolderEx.icon = convertView_v.findViewById(R.id.play_iv);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (PhoneticItemHolder) convertView_v.getTag();

        // An empty translation gives a row with the colorPrimaryBKLT background, its text set as
        // plain text rather than parsed HTML, and the translation INVISIBLE. Otherwise the
        // background is white and both text and translation are parsed as HTML. The subtitle is
        // red in both cases.
        UserAccount k = (UserAccount) items.get(position);
        if (TextUtils.isEmpty(k.translation)) {
            convertView_v.setBackgroundColor(((PhoneticRead) source).getResources().getColor(R.color.colorPrimaryBKLT));
            viewHolder.subtitle.setText(k.text);
            viewHolder.subtitle.setTextColor(Color.RED);
            viewHolder.translation.setVisibility(View.INVISIBLE);

        } else {
            convertView_v.setBackgroundColor(((PhoneticRead) source).getResources().getColor(R.color.colorWhite));
            viewHolder.translation.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(Html.fromHtml(k.text));
            viewHolder.subtitle.setTextColor(Color.RED);
            viewHolder.translation.setText(Html.fromHtml(k.translation));

        }
        // The play icon shows only when both fileName and url are longer than three characters.
        // For example, "a.mp3" (five characters) passes and "" fails. Both fields must be non-null
        // because length() is called on them.
        if (k.fileName.length() > 3 && k.url.length() > 3)
            viewHolder.icon.setVisibility(View.VISIBLE);
        else
            viewHolder.icon.setVisibility(View.GONE);

        // The pause image shows while playing and the play image otherwise. The image is set even
        // when the icon is hidden, so it is already right whenever the icon is shown again.
        if (k.playing) {
            viewHolder.icon.setImageResource(R.drawable.ic_pausedd);
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_playdd);
        }
        return convertView_v;

    }

    /**
     * 音标跟读视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View phoneticFollowView(int position, View convertView_v, ViewGroup parent) {

        // Phonetic follow row on item_phonetic_follow. The holder keeps twelve views: the text, a
        // recording label, five result icons, the follow icon, two rows, and the sentence and
        // record buttons.
        PhoneticViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_phonetic_follow, parent, false);
            PhoneticViewHolder viewHolderEx = new PhoneticViewHolder();
            viewHolderEx.wordText = convertView_v.findViewById(R.id.tv1);
            viewHolderEx.recordingText = convertView_v.findViewById(R.id.tvRecording);
            viewHolderEx.wordIcon = convertView_v.findViewById(R.id.iv_s1);
            viewHolderEx.followPlayIcon = convertView_v.findViewById(R.id.iv_s2);
            viewHolderEx.sayIcon = convertView_v.findViewById(R.id.iv_s4);
            viewHolderEx.exerciseIcon = convertView_v.findViewById(R.id.iv_s5);
            viewHolderEx.sayfastIcon = convertView_v.findViewById(R.id.iv_s6);
            viewHolderEx.followIcon = convertView_v.findViewById(R.id.hf_iv);
            viewHolderEx.followRow = convertView_v.findViewById(R.id.ll2);
            viewHolderEx.sayRow = convertView_v.findViewById(R.id.score_ll);
            viewHolderEx.sentenceIcon = convertView_v.findViewById(R.id.plays_iv);
            viewHolderEx.readIcon = convertView_v.findViewById(R.id.fayin_iv);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (PhoneticViewHolder) convertView_v.getTag();

        ConfigState spoken = (ConfigState) items.get(position);
        // The item's text is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        viewHolder.wordText.setText(Html.fromHtml(spoken.text));

        // The result area is drawn only when a result exists and the score is 0 or more. Otherwise
        // every result icon is INVISIBLE and the score row and follow icon are GONE.
        if (spoken.result != null && spoken.score >= 0) {
            // All five icons are first set GONE and the score band then turns three back on.
            // Without this reset, a recycled row could keep icons from a different band.
            viewHolder.wordIcon.setVisibility(View.GONE);
            viewHolder.followPlayIcon.setVisibility(View.GONE);
            viewHolder.sayIcon.setVisibility(View.GONE);
            viewHolder.exerciseIcon.setVisibility(View.GONE);
            viewHolder.sayfastIcon.setVisibility(View.GONE);
            // Bands: 80 and above shows say, exercise and sayfast; 60 to 79 shows say, exercise
            // and word; below 60 shows say, word and followPlay. For example, a score of 72 fails
            // the first test and passes the second, so the say, exercise and word icons are
            // visible.
            if (spoken.score >= 80) {
                viewHolder.sayIcon.setVisibility(View.VISIBLE);
                viewHolder.exerciseIcon.setVisibility(View.VISIBLE);
                viewHolder.sayfastIcon.setVisibility(View.VISIBLE);
            } else if (spoken.score >= 60) {
                viewHolder.sayIcon.setVisibility(View.VISIBLE);
                viewHolder.exerciseIcon.setVisibility(View.VISIBLE);
                viewHolder.wordIcon.setVisibility(View.VISIBLE);

            } else {
                viewHolder.sayIcon.setVisibility(View.VISIBLE);
                viewHolder.wordIcon.setVisibility(View.VISIBLE);
                viewHolder.followPlayIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.sayRow.setVisibility(View.VISIBLE);
            viewHolder.followIcon.setVisibility(View.VISIBLE);
            // The follow row's click listener is built anew on each scored bind, so it captures
            // this row's ConfigState and holder rather than those of the row the recycled view
            // showed before.
            viewHolder.followRow.setOnClickListener(
                new FollowClickListener(this, spoken, viewHolder));
        } else {
            // Unscored rows use INVISIBLE for the five icons so their space stays reserved, while
            // the score row and follow icon collapse with GONE.
            viewHolder.wordIcon.setVisibility(View.INVISIBLE);
            viewHolder.followPlayIcon.setVisibility(View.INVISIBLE);
            viewHolder.sayIcon.setVisibility(View.INVISIBLE);
            viewHolder.exerciseIcon.setVisibility(View.INVISIBLE);
            viewHolder.sayfastIcon.setVisibility(View.INVISIBLE);
            viewHolder.sayRow.setVisibility(View.GONE);
            viewHolder.followIcon.setVisibility(View.GONE);
        }
        // The recording flag swaps the record image for the pause image and shows the recording
        // label. Both are reset in the else branch, so recycled rows stop showing a recording
        // state.
        if (spoken.recording) {
            viewHolder.readIcon.setImageResource(R.drawable.ic_pause_accent);
            viewHolder.recordingText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.readIcon.setImageResource(R.drawable.ic_record_accent);
            viewHolder.recordingText.setVisibility(View.GONE);
        }
        // The listeners on the sentence and record buttons are replaced on every bind. The record
        // listener receives the position rather than the item, so it refers to the row by its
        // index in the list.
        viewHolder.sentenceIcon.setOnClickListener(new FollowPlayListener(this, spoken, viewHolder));
        viewHolder.readIcon.setOnClickListener(new RecordPermissionClickListener(this, position, viewHolder));
        return convertView_v;

    }

    /**
     * 获取课程单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View classUnitView(int position, View convertView_v, ViewGroup parent) {

        // Class unit row on item_textbookunit, the same layout the textbook rows use, with its own
        // holder class.
        com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_textbookunit, parent, false);
            com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder viewHolder = new com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder();
            viewHolder.container = convertView_v.findViewById(R.id.flBase);
            viewHolder.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolder.coverImage = convertView_v.findViewById(R.id.ivLock);
            viewHolder.countText = convertView_v.findViewById(R.id.tvTitle);
            viewHolder.subtitleText = convertView_v.findViewById(R.id.tven);
            viewHolder.statusText = convertView_v.findViewById(R.id.tvcn);
            viewHolder.inputText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        // The cover path uses classUnit.photoDir as its prefix. Decoding runs at once only for an
        // existing, non-empty regular file.
        String photoPath = ((classUnit) source).photoDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            // classUnit.showCover receives the screen, container, bitmap, userType, cover image,
            // lock image and free label. The lock and free state for this row are therefore set
            // there, not in this method.
            classUnit.showCover((classUnit) source, itemViewHolder.container, bitmap, info.userType,
                    itemViewHolder.iconView, itemViewHolder.coverImage, itemViewHolder.inputText);
        } else {
            // Here, as in textBookView and wordUnitView, the CoverLoadCallback receives the holder
            // before the item, while the other cover rows pass the item first.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, itemViewHolder, info, 14));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        itemViewHolder.countText.setText(info.unitname);
        // unittitle and namecn must be non-null because length() is called on them. When either is
        // empty, unitname is shown in its place, so the row never shows blank text.
        if (info.unittitle.length() > 0)
            itemViewHolder.subtitleText.setText(info.unittitle);
        else
            itemViewHolder.subtitleText.setText(info.unitname);
        if (info.namecn.length() > 0)
            itemViewHolder.statusText.setText(info.namecn);
        else
            itemViewHolder.statusText.setText(info.unitname);

        return convertView_v;

    }

    /**
     * 获取课文视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View textBookView(int position, View convertView_v, ViewGroup parent) {

        // Textbook unit row on item_textbookunit, using PlaybackViewHolder with the same views as
        // the class unit row under different names.
        com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder itemViewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_textbookunit, parent, false);
            com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder viewHolder = new com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder();
            viewHolder.frameContainer = convertView_v.findViewById(R.id.flBase);
            viewHolder.rightIcon = convertView_v.findViewById(R.id.ivUnitface);
            viewHolder.leftIcon = convertView_v.findViewById(R.id.ivLock);
            viewHolder.secondText = convertView_v.findViewById(R.id.tvTitle);
            viewHolder.thirdText = convertView_v.findViewById(R.id.tven);
            viewHolder.fourthText = convertView_v.findViewById(R.id.tvcn);
            viewHolder.firstText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolder);
            itemViewHolder = viewHolder;

        } else
            itemViewHolder = (com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = ((BookInfo.UnitInfo) items.get(position));
        // The cover path uses TextbookUnit.unitDir as its prefix. The local-file check and the
        // decode match the other cover rows.
        String photoPath = ((TextbookUnit) source).unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            // Same cover handling as the class units, against the textbook screen's unitDir.
            TextbookUnit.applyUnitState((TextbookUnit) source, itemViewHolder.frameContainer, bitmap, info.userType,
                    itemViewHolder.rightIcon, itemViewHolder.leftIcon, itemViewHolder.firstText);
        } else {
            // A missing cover is fetched in the background, with the callback receiving the holder
            // before the item, as in classUnitView.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, itemViewHolder, info, 22));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        itemViewHolder.secondText.setText(info.unitname);
        // Empty unittitle and namecn fall back to unitname. Both fields must be non-null for
        // length() to work.
        if (info.unittitle.length() > 0)
            itemViewHolder.thirdText.setText(info.unittitle);
        else
            itemViewHolder.thirdText.setText(info.unitname);
        if (info.namecn.length() > 0)
            itemViewHolder.fourthText.setText(info.namecn);
        else
            itemViewHolder.fourthText.setText(info.unitname);

        return convertView_v;

    }

    /**
     * 获取单词单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View wordUnitView(int position, View convertView_v, ViewGroup parent) {

        // Word unit row on item_wordunit. It extends the cover layout with a done-count label, a
        // progress bar and a hint label.
        WordItemViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_wordunit, parent, false);
            WordItemViewHolder viewHolderEx = new WordItemViewHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.flBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.coverImage = convertView_v.findViewById(R.id.ivLock);
            viewHolderEx.countText = convertView_v.findViewById(R.id.tvTitle);
            viewHolderEx.subtitleText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.statusText = convertView_v.findViewById(R.id.tvcn);
            viewHolderEx.inputText = convertView_v.findViewById(R.id.tvFree);
            viewHolderEx.titleText = convertView_v.findViewById(R.id.tvDonecount);
            viewHolderEx.progressBar = convertView_v.findViewById(R.id.pbDonecount);
            viewHolderEx.hintText = convertView_v.findViewById(R.id.tvUnittype);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (WordItemViewHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = (BookInfo.UnitInfo) items.get(position);
        // The cover path uses WordUnit.photoDir. WordUnit.showCover gets the same views as the
        // class unit rows, including the lock image and free label.
        String photoPath = ((WordUnit) source).photoDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            WordUnit.showCover((WordUnit) source, viewHolder.container, bitmap, info.userType,
                    viewHolder.iconView, viewHolder.coverImage, viewHolder.inputText);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, viewHolder, info, 26));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }

        viewHolder.countText.setText(info.unitname);

        // Empty unittitle and namecn fall back to unitname, the same rule as the textbook and
        // class rows.
        if (info.unittitle.length() > 0)
            viewHolder.subtitleText.setText(info.unittitle);
        else
            viewHolder.subtitleText.setText(info.unitname);

        if (info.namecn.length() > 0)
            viewHolder.statusText.setText(info.namecn);
        else
            viewHolder.statusText.setText(info.unitname);

        // This kind shows the basic-words label in parentheses, and hides and clears it when
        // unittype is zero or below.
        if (info.unittype > 0) {
            viewHolder.hintText.setText("（小学基础词）");
            viewHolder.hintText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hintText.setText("");
            viewHolder.hintText.setVisibility(View.GONE);
        }
        // The label and the bar show the same count. For example, donecount 7 and wordcount 20
        // give "7/20" with the bar 35% full. setMax runs before setProgress because ProgressBar
        // clamps progress to its current max, and a recycled bar may still hold a smaller max.
        String title = String.format(Locale.getDefault(), "%d/%d", info.donecount, info.wordcount);
        viewHolder.titleText.setText(title);
        viewHolder.progressBar.setMax(info.wordcount);
        viewHolder.progressBar.setProgress(info.donecount);
        return convertView_v;

    }

    /**
     * 获取视频单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View unitView(int position, View convertView_v, ViewGroup parent) {

        // Video unit row on item_unit. The holder keeps the cover, two texts, a done image and
        // label, and the free label from tvFree.
        VideoItemViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_unit, parent, false);
            VideoItemViewHolder viewHolderEx = new VideoItemViewHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.imgUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            viewHolderEx.thumbnail = convertView_v.findViewById(R.id.imgdone);
            viewHolderEx.doneText = convertView_v.findViewById(R.id.tvdone);
            viewHolderEx.nameView = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (VideoItemViewHolder) convertView_v.getTag();

        BookInfo.UnitInfo k = ((BookInfo.UnitInfo) items.get(position));
        videoUnit unit = (videoUnit) source;
        // The cover path uses videoUnit.photoDir. showCover receives the free-label view as well,
        // so the locked or free state is set alongside the image.
        String photoPath = unit.photoDir + k.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            videoUnit.showCover(unit, bitmap, k.userType, viewHolder.container, viewHolder.nameView);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, k, viewHolder, 24));
            String[] urlPaths = new String[]{k.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.englishText.setText(k.fullName);
        viewHolder.chineseText.setText(k.namecn);
        // The done image and done label exist in item_unit but are hidden on every bind for this
        // kind.
        viewHolder.thumbnail.setVisibility(View.GONE);
        viewHolder.doneText.setVisibility(View.GONE);

        return convertView_v;

    }


    /**
     * 获取单词视频单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View wordVideoUnitView(int position, View convertView_v, ViewGroup parent) {

        // Word video unit row on item_diandu2unit, using the wordvideo package's
        // WordItemViewHolder.
        com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_diandu2unit, parent, false);
            com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder viewHolderEx = new com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tven);
            viewHolderEx.subtitleView = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = (BookInfo.UnitInfo) items.get(position);
        WordvideoUnit unit = (WordvideoUnit) source;
        // The cover path uses WordvideoUnit.photoDir. A present local file is shown through
        // showCover with the item's userType; otherwise it is loaded in the background.
        String photoPath = unit.photoDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            WordvideoUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 27));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.titleView.setText(info.fullName);
        viewHolder.subtitleView.setText(info.namecn);

        return convertView_v;

    }

    /**
     * 获取笔记单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View notesUnitView(int position, View convertView_v, ViewGroup parent) {

        // Notes unit row on item_diandu2unit. Unlike the other rows on this layout, it keeps the
        // free label in the holder instead of the container.
        NotesUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_diandu2unit, parent, false);
            NotesUnitHolder viewHolderEx = new NotesUnitHolder();
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            viewHolderEx.freeText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (NotesUnitHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = (BookInfo.UnitInfo) items.get(position);
        notesUnit unit = (notesUnit) source;
        // The cover path uses notesUnit.bookUnitDir. showCover receives the free label, so the
        // free state is set together with the image.
        String photoPath = unit.bookUnitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            notesUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.freeText);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 15));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.englishText.setText(info.fullName);
        viewHolder.chineseText.setText(info.namecn);

        return convertView_v;

    }

    /**
     * 获取句型单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View patternUnitView(int position, View convertView_v, ViewGroup parent) {

        // Pattern unit row on item_smallpicture_unit, keeping the container, cover and two texts.
        PatternUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_smallpicture_unit, parent, false);
            PatternUnitHolder viewHolderEx = new PatternUnitHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (PatternUnitHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = (BookInfo.UnitInfo) items.get(position);
        patternUnit unit = (patternUnit) source;
        // The cover path uses patternUnit.unitDir. Cover and lock state go through showCover with
        // the container; otherwise the image is loaded in the background.
        String photoPath = unit.unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            patternUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 18));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.englishText.setText(info.fullName);
        viewHolder.chineseText.setText(info.namecn);

        return convertView_v;

    }

    /**
     * 获取歌曲单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View songUnitView(int position, View convertView_v, ViewGroup parent) {

        // Song unit row on item_smallpicture_unit, with the same views as the pattern row.
        SongUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_smallpicture_unit, parent, false);
            SongUnitHolder viewHolderEx = new SongUnitHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.englishText = convertView_v.findViewById(R.id.tven);
            viewHolderEx.chineseText = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (SongUnitHolder) convertView_v.getTag();

        BookInfo.UnitInfo info = (BookInfo.UnitInfo) items.get(position);
        songUnit unit = (songUnit) source;
        // The cover path uses songUnit.photoDir. A missing or empty local file triggers a
        // background load to that path.
        String photoPath = unit.photoDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            songUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 19));
            String[] urlPaths = new String[]{info.photourl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.englishText.setText(info.fullName);
        viewHolder.chineseText.setText(info.namecn);

        return convertView_v;

    }

    /**
     * 获取绘本项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View hbBookView(int position, View convertView_v, ViewGroup parent) {

        // Picture book row on item_hbbook, keeping only the lock overlay and the book image.
        ImageRowHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_hbbook, parent, false);
            ImageRowHolder viewHolderEx = new ImageRowHolder();
            viewHolderEx.lockLayout = convertView_v.findViewById(R.id.lock_ll);
            viewHolderEx.icon = convertView_v.findViewById(R.id.iv_hbbook);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (ImageRowHolder) convertView_v.getTag();

        AccountInfo info = ((AccountInfo) items.get(position));
        // The row height comes from hbHome.itemHeight and is applied on every bind through
        // AbsListView.LayoutParams, the params type that AbsListView children carry. A recycled
        // view therefore also picks up a changed height.
        AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((hbHome) source).itemHeight);
        convertView_v.setLayoutParams(itemLayoutParams);

        // The cover path is imageDir plus the photo name. A present file is set straight on the
        // image view, with no screen helper.
        String photoPath = ((hbHome) source).imageDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            viewHolder.icon.setImageBitmap(bitmap);
        } else {
            // Missing images load through an ActionDispatcher that holds only the holder, not this
            // adapter or the item.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new ActionDispatcher(29, viewHolder));
            String[] urlPaths = new String[]{info.photoUrl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        // The lock overlay shows on every book except the first, unless ads are unlocked or
        // disabled in MainApp. For example, position 0 never shows it, and position 2 shows it
        // while unlocked and adDisabled are both false.
        if (position > 0 && !MainApp.adConfig.unlocked && !MainApp.adDisabled)
            viewHolder.lockLayout.setVisibility(View.VISIBLE);
        else
            viewHolder.lockLayout.setVisibility(View.GONE);

        return convertView_v;

    }

    /**
     * 获取口语列表项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View spokenView(int position, View convertView_v, ViewGroup parent) {

        // Spoken list row on item_diandu2unit, using RowViewHolder with the container, cover and
        // two texts.
        RowViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_diandu2unit, parent, false);
            RowViewHolder viewHolderEx = new RowViewHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tven);
            viewHolderEx.subtitleView = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (RowViewHolder) convertView_v.getTag();

        ExerciseDraft info = (ExerciseDraft) items.get(position);
        spokenList spokenPage = (spokenList) source;
        // The cover path uses spokenList.unitDir. showCover receives the item's freeFlag where the
        // other rows pass userType.
        String photoPath = spokenPage.unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            spokenList.showCover(spokenPage, bitmap, info.freeFlag, viewHolder.iconView, viewHolder.container);
        } else {
            // The URL and local path come from ExerciseDraft's photoUrl and photo fields, and the
            // callback receives the item before the holder.
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 0));
            String[] urlPaths = new String[]{info.photoUrl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.titleView.setText(info.title);
        viewHolder.subtitleView.setText(info.subtitle);

        return convertView_v;

    }

    /**
     * 获取口语单元项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View spokenUnitView(int position, View convertView_v, ViewGroup parent) {

        // Spoken unit row on item_diandu2unit, using CardViewHolder with the same four views as
        // the spoken list row.
        CardViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_diandu2unit, parent, false);
            CardViewHolder viewHolderEx = new CardViewHolder();
            viewHolderEx.container = convertView_v.findViewById(R.id.llBase);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tven);
            viewHolderEx.subtitleView = convertView_v.findViewById(R.id.tvcn);
            final TextView statusText = convertView_v.findViewById(R.id.tvFree);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (CardViewHolder) convertView_v.getTag();

        ColumnInfo info = ((ColumnInfo) items.get(position));
        spokenUnit unit = (spokenUnit) source;
        // The cover path uses spokenUnit.unitDir plus the ColumnInfo's photo, with userType passed
        // to showCover for the lock state.
        String photoPath = unit.unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            spokenUnit.showCover(unit, bitmap, info.userType, viewHolder.iconView, viewHolder.container);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new CoverLoadCallback(this, info, viewHolder, 1));
            String[] urlPaths = new String[]{info.photoUrl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        viewHolder.titleView.setText(info.title);
        viewHolder.subtitleView.setText(info.subtitle);

        return convertView_v;

    }


    /**
     * 获取拼读字母项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View pdMainView(int position, View convertView_v, ViewGroup parent) {

        // Letter row for the PDMain screen on item_letters, keeping the title and the lock
        // container.
        ItemViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_letters, parent, false);
            ItemViewHolder viewHolderEx = new ItemViewHolder();
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tv);
            viewHolderEx.container = convertView_v.findViewById(R.id.ll);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (ItemViewHolder) convertView_v.getTag();

        ExamRecord info = (ExamRecord) items.get(position);
        // The first three rows never show the lock container. Later rows show it unless ads are
        // unlocked or disabled. For example, position 3 is locked while both flags are false.
        if (position < 3 || MainApp.adConfig.unlocked || MainApp.adDisabled)
            viewHolder.container.setVisibility(View.GONE);
        else
            viewHolder.container.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(info.title);
        // The element's own selected flag picks the accent background, and every other row is
        // reset to white.
        if (info.selected)
            viewHolder.titleView.setBackgroundColor(((PDMain) source).getResources().getColor(R.color.colorAccent));
        else
            viewHolder.titleView.setBackgroundColor(Color.WHITE);

        return convertView_v;

    }

    /**
     * 获取字母归纳项视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */
    private View letterView(int position, View convertView_v, ViewGroup parent) {

        // Letter induction row on item_letters, with the same title and lock container as the
        // PDMain rows.
        LetterViewHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_letters, parent, false);
            LetterViewHolder viewHolderEx = new LetterViewHolder();
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tv);
            viewHolderEx.container = convertView_v.findViewById(R.id.ll);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (LetterViewHolder) convertView_v.getTag();

        ExamRecord k = (ExamRecord) items.get(position);
        // Same lock rule as pdMainView: positions 0 to 2 stay open, and later rows open only when
        // ads are unlocked or disabled.
        if (position < 3 || MainApp.adConfig.unlocked || MainApp.adDisabled)
            viewHolder.container.setVisibility(View.GONE);
        else
            viewHolder.container.setVisibility(View.VISIBLE);

        viewHolder.titleView.setText(k.title);

        // The highlight follows the screen's currentIndex compared with each element's index, not
        // a flag on the element, so changing currentIndex and redrawing moves the accent.
        if (((LetterInduction) source).currentIndex == k.index)
            viewHolder.titleView.setBackgroundColor(((LetterInduction) source).getResources().getColor(R.color.colorAccent));
        else
            viewHolder.titleView.setBackgroundColor(Color.WHITE);

        return convertView_v;

    }

    /**
     * 获取字母单元视图
     *
     * @param position      项位置
     * @param convertView_v 项视图
     * @param parent        父视图
     * @return 项视图
     */

    private View smallUnitView(int position, View convertView_v, ViewGroup parent) {

        // Small unit row on item_smallunit, keeping the lock row, the cover and the unit name.
        SmallUnitHolder viewHolder;
        if (convertView_v == null) {
            convertView_v = inflater.inflate(R.layout.item_smallunit, parent, false);
            SmallUnitHolder viewHolderEx = new SmallUnitHolder();
            viewHolderEx.rowLayout = convertView_v.findViewById(R.id.llLock);
            viewHolderEx.iconView = convertView_v.findViewById(R.id.ivUnitface);
            viewHolderEx.titleView = convertView_v.findViewById(R.id.tvUnitname);
            convertView_v.setTag(viewHolderEx);
            viewHolder = viewHolderEx;

        } else
            viewHolder = (SmallUnitHolder) convertView_v.getTag();

        ColumnInfo info = ((ColumnInfo) items.get(position));
        // The cover path uses LetterUnit.unitDir. A present file is set straight on the image
        // view, and a missing one loads through a MultiCallback that holds the holder.
        String photoPath = ((LetterUnit) source).unitDir + info.photo;
        File file = new File(photoPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            viewHolder.iconView.setImageBitmap(bitmap);
        } else {
            BitmapLoadTask imageLoadTask = new BitmapLoadTask(new MultiCallback(8, viewHolder));
            String[] urlPaths = new String[]{info.photoUrl, photoPath};
            imageLoadTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, urlPaths);
        }
        // A userType of 0 or below shows the lock row. Any positive value hides it, and there is
        // no separate free band here.
        if (info.userType <= 0)
            viewHolder.rowLayout.setVisibility(View.VISIBLE);
        else
            viewHolder.rowLayout.setVisibility(View.GONE);
        // Only the title text is set for this kind. The lock row and cover above are the row's
        // other state.
        viewHolder.titleView.setText(info.title);


        return convertView_v;

    }

}
