/*
 * Mutable, serializable holder for settings-style fields and two question rows: the word exercise
 * and the phonetic exercise with its recording. Several fields start at -1 or "-1", so an unset
 * value stays distinguishable from a real 0.
 */
package app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields makes earlier serialized copies unreadable.
 */
public final class ConfigState implements Serializable{
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public int number1;
    public String text5;
    public int number2=0;
    public String text6;
    public String text7;
    public int number3;
    public int number4;


    public boolean flag1 = false;
    public String text8;
    public int number5 = -1;
    public String tipTimer = "-1";
    public String text9;
    public int number6 = -1;
    public boolean flag2 = false;
    public String text10;
    
    // word exercise question: filled from the word list reply
    public int kind;
    public String questionText = "";
    public String answer = "";
    public String options = "";
    public String hint = "";
    public String fileName = "";
    // phonetic follow-read sentence: its text, and whether it is being recorded now
    public String text = "";
    public boolean played;
    // path of the learner's recording of this sentence (wav)
    public String recordPath = "";
    // phonetic exercise rows (wordexercises reply, funcid 139): id, type (1 follow-read, 3 say-fast, 4 choice), question, options, audio url, answers, the right option, and the follow-read score once recorded
    public int id;
    public int type;
    public String title = "";
    public String content = "";
    public String url = "";
    public String answers = "";
    /**
     * Both start at -1 rather than 0, so "no right option known" and "not scored yet" differ from
     * option 0 or a score of 0.
     */
    public String correctIndex = "-1";
    public int score = -1;
    public String result;
    public boolean recording;
    public boolean enabled;
}
