package app.model;

import java.io.Serializable;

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
    }
