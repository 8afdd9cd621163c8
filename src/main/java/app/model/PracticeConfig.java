/*
 * Mutable holder with no methods. Its many numbered generic fields sit beside one sentence of a
 * unit's text. The sentence carries its timing in the audio file, the shown and scored text, the
 * detail rows, up to three highlighted words with full entries, and the scoring and display state.
 * The three words are fixed slots rather than a list, so a sentence carries at most three.
 */
package app.model;

public final class PracticeConfig {
    public String text1;
    public int number1;
    public boolean flag1;
    public int number2;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public int number3;
    public double value1;
    public String text8;
    public String text9;
    public double value2;
    public double value3;
    public String text10;
    public int number4;
    public String text11;
    public int number5;
    public int number6;
    public boolean flag2;
    public String text12;
    public String text13;
    public String text14;
    public String text15;
    public String text16;
    public String text17;
    public String text18;
    public int number7;
    public String text19;
    public String text20;
    public String pageState;
    public String tipTimer;
    public int number8;
    public String text21;
    public String text22;
    public String text23;
    public String text24;
    public int number9;
    public String text25;
    public double selectedAnswer;
    public String text26;
    public String text27;
    public String text28;
    public String star1;
    public String text29;
    public String text30;
    public String wordList;

    // One sentence of a unit's text (UnitInfo.m_textlist), filled from the sentancelist2 reply
    // (funcid 118) by TextbookMain.
    public int audioIndex;
    public int sectionNo;
    public String sectionTitle;
    public String audioFileName;
    /** The English sentence shown in the read-along panel and scored. */
    public String scoreTitle;
    /** The sentence as shown in the list; highlight1..3 are underlined in it. */
    public String sentence;
    public String translation;
    /**
     * Seconds as doubles, so a sentence can start and end mid-second, for example 3.5 to 7.25 in
     * the audio file.
     */
    public double startSec;
    public double endSec;
    public String pattern;
    public String sentanceExample;
    public String analysis;
    /** Above 0 when the reading of this sentence is scored. */
    public int score;
    public String highlight1, highlight2, highlight3;
    /**
     * Each slot word1 to word3 holds the same seven fields in the same order, so code handling one
     * slot can be repeated for the others by changing only the number.
     */
    public String word1, phonetic1, explain1, audio1, examples1, mnemonic1, wordForm1;
    public String word2, phonetic2, explain2, audio2, examples2, mnemonic2, wordForm2;
    public String word3, phonetic3, explain3, audio3, examples3, mnemonic3, wordForm3;
    /** Word ids of the three words, for the textword request. */
    public int index1, index2, index3;
    /** Position in m_textlist. */
    public int globalIndex;
    public boolean isPlaying;
    /** Stars of the last score, -1 before the sentence is scored. */
    public int starCount;
    /**
     * The score result is kept as text, unlike starCount, which is an int.
     */
    public String scoreValue;
    public String scoreComment;
    /** The part of the audio file that plays, set by getAudioPath. */
    public double currentStart;
    public double currentEnd;
    /** Whether the detail rows (pattern, example, analysis, words) are expanded. */
    public boolean showDetail;
    /** 1 sentence only, 2 translation only, otherwise both. */
    public int textDisplayMode;
}
