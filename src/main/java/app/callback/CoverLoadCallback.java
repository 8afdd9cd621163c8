/*
 * Routes a downloaded cover bitmap by kind to the matching screen's static cover method, casting
 * adapter.source to that screen's type and passing the holder's views. Kinds 14, 22 and 26 take
 * the view holder as first and the unit info as second; every other kind takes the info first. Any
 * kind with no case of its own reaches the default branch, so a new row type needs its own case or
 * the casts there fail with ClassCastException.
 */
package app.callback;

import android.graphics.Bitmap;

import com.renrovel.cztbkt.columns.diandu.DianduUnit;
import com.renrovel.cztbkt.columns.diandu.DianduUnitHolder;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;
import com.renrovel.cztbkt.columns.listening.listeningUnit;
import com.renrovel.cztbkt.columns.notes.NotesUnitHolder;
import com.renrovel.cztbkt.columns.notes.notesUnit;
import com.renrovel.cztbkt.columns.pattern.PatternUnitHolder;
import com.renrovel.cztbkt.columns.pattern.patternUnit;
import com.renrovel.cztbkt.columns.spoken.spokenList;
import com.renrovel.cztbkt.columns.spoken.spokenUnit;
import com.renrovel.cztbkt.columns.textbook.TextbookUnit;
import com.renrovel.cztbkt.columns.video.VideoItemViewHolder;
import com.renrovel.cztbkt.columns.video.videoUnit;
import com.renrovel.cztbkt.columns.word.WordItemViewHolder;
import com.renrovel.cztbkt.columns.word.WordUnit;
import com.renrovel.cztbkt.columns.wordvideo.WordvideoUnit;
import com.renrovel.cztbkt.userdata.BookInfo;
import com.renrovel.reading.columns.song.SongUnitHolder;
import com.renrovel.reading.columns.song.songUnit;
import com.renrovel.speech.utilitis.BitmapCallback;

import app.click.CardViewHolder;
import app.click.RowViewHolder;
import app.click.WordListAdapter;
import app.listening.DiandudUnitHolder;
import app.model.ColumnInfo;
import app.model.ExerciseDraft;

/**
 * A unit cover that WordListAdapter had to download: once the bitmap is in, the row gets it the
 * same way as a cover found on disk, through its screen's showCover. kind is the adapter's
 * number for the row type; first and second are the row's item and view holder, in the order the
 * adapter passes them for that kind.
 */
public final class CoverLoadCallback implements BitmapCallback {
    public final WordListAdapter adapter;
    public final Object first;
    public final Object second;
    public final int kind;

    public CoverLoadCallback(WordListAdapter adapter, Object first, Object second, int kind) {
        this.adapter = adapter;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Every branch returns after its one call, so exactly one screen method runs per bitmap.
        switch (kind) {
            case 0: {
                // Spoken list rows pass the draft's freeFlag where the other kinds pass a
                // userType.
                ExerciseDraft info = (ExerciseDraft) first;
                RowViewHolder holder = (RowViewHolder) second;
                // adapter.source is read when the bitmap arrives, not when the download began.
                spokenList.showCover((spokenList) adapter.source, bitmap, info.freeFlag, holder.iconView, holder.container);
                return;
            }
            case 1: {
                // Kinds 1 and 4 carry ColumnInfo rows; the later unit kinds carry
                // BookInfo.UnitInfo.
                ColumnInfo info = (ColumnInfo) first;
                CardViewHolder holder = (CardViewHolder) second;
                spokenUnit.showCover((spokenUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
                return;
            }
            case 4: {
                ColumnInfo info = (ColumnInfo) first;
                DiandudUnitHolder holder = (DiandudUnitHolder) second;
                listeningUnit.showCover((listeningUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
                return;
            }
            case 10: {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                DianduUnitHolder holder = (DianduUnitHolder) second;
                // DianduUnit gets the bitmap through bindUnitIcon, which takes the same arguments
                // in the same order as the showCover calls.
                DianduUnit.bindUnitIcon((DianduUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
                return;
            }
            case 14: {
                com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder holder = (com.renrovel.cztbkt.columns.exercisedialog.ItemViewHolder) first;
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) second;
                // Here the container comes before the bitmap, and the icon, cover image and input
                // text views follow the type.
                classUnit.showCover((classUnit) adapter.source, holder.container, bitmap, info.userType,
                        holder.iconView, holder.coverImage, holder.inputText);
                return;
            }
            case 15: {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                NotesUnitHolder holder = (NotesUnitHolder) second;
                // Notes units end with the free text view where other units pass a container.
                notesUnit.showCover((notesUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.freeText);
                return;
            }
            case 18: {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                PatternUnitHolder holder = (PatternUnitHolder) second;
                patternUnit.showCover((patternUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
                return;
            }
            case 19: {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                SongUnitHolder holder = (SongUnitHolder) second;
                songUnit.showCover((songUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
                return;
            }
            case 22: {
                com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder holder = (com.renrovel.cztbkt.columns.textbook.PlaybackViewHolder) first;
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) second;
                // TextbookUnit uses applyUnitState, with the frame container first and the right
                // icon, left icon and first text views after the type.
                TextbookUnit.applyUnitState((TextbookUnit) adapter.source, holder.frameContainer, bitmap, info.userType,
                        holder.rightIcon, holder.leftIcon, holder.firstText);
                return;
            }
            case 24: {
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                VideoItemViewHolder holder = (VideoItemViewHolder) second;
                // Video units pass the container before the name view and pass no icon view.
                videoUnit.showCover((videoUnit) adapter.source, bitmap, info.userType, holder.container, holder.nameView);
                return;
            }
            case 26: {
                WordItemViewHolder holder = (WordItemViewHolder) first;
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) second;
                // Same argument order as kind 14, sent to WordUnit.
                WordUnit.showCover((WordUnit) adapter.source, holder.container, bitmap, info.userType,
                        holder.iconView, holder.coverImage, holder.inputText);
                return;
            }
            default: {
                // 27, the word video units.
                BookInfo.UnitInfo info = (BookInfo.UnitInfo) first;
                // This holder type is the word video package's WordItemViewHolder, a different
                // class from the one cast in kind 26.
                com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder holder = (com.renrovel.cztbkt.columns.wordvideo.WordItemViewHolder) second;
                WordvideoUnit.showCover((WordvideoUnit) adapter.source, bitmap, info.userType, holder.iconView, holder.container);
            }
        }
    }
}
