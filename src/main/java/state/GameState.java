/*
 * Holds state shared between screens in public static fields with no accessors and no locking. A
 * list page writes its fields before navigating, and the next page reads them. The values last
 * until they are overwritten or the process ends, so a page reached without passing through its
 * list page sees 0, null or a stale earlier choice.
 */
package state;

import java.util.ArrayList;

/**
 * Selections handed from one screen to the next: a list page stores what was picked here before it
 * navigates, and the page it opens reads it back.
 */
public final class GameState {
    // picture books: the chosen book, its word list and the word shown
    public static String topic;
    public static int bookId;
    public static int savedPage;
    /**
     * Raw ArrayList fields: readers cast the elements themselves, and nothing checks their type.
     */
    public static ArrayList wordList;
    public static int wordIndex;
    // translation: the chat history of the translate page, kept across view recreation
    public static ArrayList historyItems;
    // word games: the units of the chosen game, the unit played (unitIndex -100 marks the
    // consecutive-level run), the level reached in that run and its running totals
    public static ArrayList levels;
    public static String unitId;
    public static String questionTitle;
    /**
     * Also indexes the lesson shown from stateList, so these two sections share this one field.
     */
    public static int unitIndex;
    public static int levelIndex;
    /**
     * These running totals are not reset here; whoever starts a new run must clear them.
     */
    public static int totalMatched;
    public static int totalAttempts;
    // letters: the chosen unit (unitId above) and its title, its words and the word opened
    public static String title;
    public static ArrayList words;
    public static int startIndex;
    // word memorising: the units and levels chosen on the unit page, as SQL-style lists "(1,2)"
    public static String selectedUnits;
    public static String selectedLevels;
    // phonetics: the symbol's rows (BookSummary; row 0 the symbol itself) and the intro video
    public static ArrayList items;
    public static String videoPath;
    // phonics: the chosen unit's name and id
    public static String subtitle;
    public static int fetchCode;
    // listening: the chosen unit's name (its id in unitId above), the exercises of the session,
    // the one shown, and the mode: 0 exam, 1 practice, 10 checking the last attempt
    public static String unitName;
    public static ArrayList currentList;
    public static int questionIndex;
    /**
     * Only 0, 1 and 10 have a stated meaning; the field is 0, exam mode, until it is set.
     */
    public static int status;
    // spoken lessons: the lessons of the chosen unit (ExerciseDraft); the one shown is unitIndex
    public static ArrayList stateList;
    // rhymes: the chosen unit's name and id, its sections (HashMap rows), the section opened and
    // its name
    public static String selectedUnitName;
    /**
     * Paired with selectedUnitName above; selectedIndex picks a row of the sections list.
     */
    public static int selectedUnitId;
    public static int selectedIndex;
    public static String videoName;
}
