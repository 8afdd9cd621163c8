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
}
