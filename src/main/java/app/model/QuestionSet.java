/*
 * Holds one listening exercise and its saved result. subRows keeps the sub rows as an org.json
 * JSONArray, and subCount is stored separately, so the filler must keep the two in step.
 */
package app.model;

import org.json.JSONArray;

public final class QuestionSet {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public boolean flag = false;
    public int number1 = -1;
    public String text6 = "-1";
    public int star1 = -1;
    public JSONArray array;
    public int number2;
    public int number3;
    // a listening exercise: its id, audio file name, hint, memo, question text, pick description,
    // sub rows and their count, and the saved result: status (score of 1000, -1 not yet
    // answered), level (score of 5) and remark (the answers given, one per sub row joined by '^')
    public int id;
    public String name;
    public String hint;
    public String extra;
    public String content;
    public String options;
    public JSONArray subRows;
    public int subCount;
    public int status = -1;
    public int level;
    /**
     * Following the '^' rule above, answers "A" and "C" over two sub rows are saved as "A^C".
     * status 850 would mean 850 of 1000.
     */
    public String remark = "";
}
