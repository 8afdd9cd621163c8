package app.model;

import java.util.ArrayList;

public final class BookSummary {

    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public int number1 = 0;
    public int number2 = 0;
    public int selectedAnswer = 0;
    public int number3 = 0;
    public int tipTimer = 0;
    public int number4 = -1;
    public int wordList = -1;
    public int unitInfo = -1;
    public int number5 = -1;
    public int number6;
    public ArrayList list1;
    public String text7 = "";
    public String text8 = "";
    public String text9 = "";
    public String text10 = "";
    public String text11 = "";
    public String text12 = "";
    public String text13 = "";
    public String text14 = "";
    public String star1 = "";
    public String text15 = "";
    public String text16 = "";
    public String text17 = "";
    public String pageState = "";
    public String text18 = "";
    public String text19 = "";
    public String text20 = "";
    public String text21 = "";
    public String text22 = "";
    public String text23 = "";
    public String text24 = "";
    public String text25 = "";
    public String text26 = "";
    public String text27 = "";
    public String text28 = "";
    public int number7 = -1;
    public int number8 = -1;
    public String text29 = "";
    public String text30 = "";
    public String text31 = "";
    public String text32 = "";
    public String text33 = "";
    public int number9 = -1;
    public ArrayList list2;
}
