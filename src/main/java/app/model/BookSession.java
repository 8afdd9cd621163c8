/*
 * Per-book state shared across the app's screens: the open book, its unit lists and special units,
 * display counts, game parameters and reload flags. Most fields are public and set by other
 * classes. Two methods have behaviour. finalize releases the unit data when the object is
 * collected. saveCurrentBook stores the book id in the same private preference file that
 * UserSession.saveUserId writes.
 */
package app.model;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.renrovel.bookshop.columns.BookRecord;
import com.renrovel.cztbkt.userdata.BookInfo;

import java.util.ArrayList;

public final class BookSession {
    public int number1;
    @Override
    public final void finalize() {
        // Runs only when the garbage collector reclaims the object, so the unit data is released
        // at an unknown time and not when the book is closed.
        ArrayList list;
        // The list is read into a local once. Each element is cast to UnitInfo before clearData,
        // so an element of any other type would throw ClassCastException here.
        if (null != (list = this.unitInfo)) {
            for (Object i : list) {
                BookInfo.UnitInfo binfo = (BookInfo.UnitInfo) i;
                binfo.clearData();
            }
            // The list is emptied and then the reference dropped, so any other holder of the same
            // list also sees it empty.
            this.unitInfo.clear();
        }
        unitInfo=null;
        // unit1 to unit3 must be non-null by the time the object is collected, because clearData
        // is called on them without a check.
        this.unit1.clearData();
        this.unit2.clearData();
        this.unit3.clearData();
    }
    public int number2;
    public int number3;
    public int number4;
    public int number5;
    public boolean flag1;
    public int number6;
    public String text1;
    public int number7;
    public int number8;
    public String text2;
    public int number9;
    public boolean flag2;
    public int number10;
    public int number11;
    public boolean flag3;
    public BookRecord currentRecord;
    /** Set when the dictionary adds a word to the word book. */
    public boolean wordAdded;
    public int number12;
    public int number13;


    public int selectedAnswer;
    public int number14;
    public String tipTimer;
    public int pageState;
    public int number15;
    /**
     * A raw ArrayList, but finalize casts every element to BookInfo.UnitInfo, so only UnitInfo
     * objects may be added.
     */
    public ArrayList unitInfo;
    public int number16;
    public int number17;
    public int number18;
    public int number19;
    public BookInfo.UnitInfo unit1;
    public BookInfo.UnitInfo unit2;
    public BookInfo.UnitInfo unit3;
    public BookInfo.UnitInfo unit4;
    public BookInfo.UnitInfo unit5;
    public int number20;
    public ArrayList wordList;
    public int number21;
    public int number22;

    public boolean flag4;
    public boolean flag5;
    public int bookId;
    /**
     * Starts as "" rather than null, as does subTitle, so the names can be shown before the book
     * info arrives.
     */
    public String bookName = "";
    public String subTitle = "";
    public int userId;
    /** The book's units, filled from the unit-list reply (funcid 100). */
    public ArrayList<BookInfo.UnitInfo> unitList;
    public BookInfo.UnitInfo currentUnit;
    public int unitIndex;
    /** Whether the book is bought; no code of the app sets it, so the book stays locked. */
    public boolean unlocked;
    public boolean vipUser;
    public boolean adBlocked;
    public int adStatus;
    public int bookCount;
    public int wordCount;
    // Column counts of the home page's grid (the book-info reply's entries 7, 13 to 19, 26 to 30).
    public int prevButton, nextButton, star3, pointReadCount, itemsLayout, textbookCount, tipsView,
            star1, notesCount, currentStep, selectedOption, currentWord;
    // The book-info reply (funcid 55), read by Advert.
    public int version, level, series, pageCount, extraCount, grade, rank, unitCount, freeCount,
            sectionCount, chapterCount, mode, score, selectedIndex;
    public String fileName = "";
    public boolean isLocked, isFree, showWordBook, showFavorite, showSearch;
    public Object extra, extraData;
    public ArrayList tags;
    /** The special units of the word book, favourites, song search and the exercise book. */
    public BookInfo.UnitInfo wordBookInfo, favoriteInfo, findSongInfo, exerciseInfo;

    /**
     * Writes the book id under "CurBook" in the preference file "WSCZYYTBKTFiles". Mode 0 is
     * MODE_PRIVATE. It uses the application context, so any ContextWrapper such as an activity or
     * service works.
     */
    public static void saveCurrentBook(ContextWrapper contextWrapper, int book1) {
        SharedPreferences sharedPreferences = contextWrapper.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("CurBook", book1);
        // commit() writes synchronously on the calling thread and returns once stored, unlike the
        // apply() that saveUserId uses.
        edit.commit();
    }
    public int bookType;
    public int extraLetters;
    /** Set when a question is added to or removed from the wrong-answer book, so exerBook reloads it. */
    public boolean needReload;
    /** Set when a word is added to or removed from the word book; the word book then reloads. */
    public boolean isLoading;
    /** The word-study units (is_word above 0) as the word unit grid lists them; the word finish page takes the unit after unitIndex from it. */
    public ArrayList<BookInfo.UnitInfo> wordUnitList;
    /** Extra random letter keys added to the keypad of text dictation. */
    public int textScale;
    /** The units the dictation list shows (those with words). */
    public ArrayList<BookInfo.UnitInfo> filteredUnits;
    /** Word games: 0 the matching game, 1 the crossword (set on the game home page). */
    public int gameMode;
    /** Game parameters from the gamepara reply (funcid 121), fetched once per run. */
    public boolean gameParamsLoaded;
    /**
     * Each game parameter starts at a fixed value here instead of 0: 60 and 120 seconds, 95
     * percent decay, a goal of 70 and a base of 98. They therefore hold a number even before the
     * gamepara reply is loaded.
     */
    public int linkBaseSeconds = 60;
    public int linkDecayPercent = 95;
    public int crossBaseSeconds = 120;
    public int crossDecayPercent = 95;
    public int goalPercent = 70;
    public int baseRate = 98;
    /** Extra letters mixed into the picture-book spelling keypad. */
    public int currentQuestion;
    /** The units the last unit page listed, after its column's filter. */
    public ArrayList visibleUnits;
    /** The units the video list shows (those with videos). */
    public ArrayList<BookInfo.UnitInfo> videoUnitList;
    /** Set when a video is added to or removed from the favourites; the favourite list then reloads. */
    public boolean metaDirty;
}
