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
        ArrayList list;
        if (null != (list = this.unitInfo)) {
            for (Object i : list) {
                BookInfo.UnitInfo binfo = (BookInfo.UnitInfo) i;
                binfo.clearData();
            }
            this.unitInfo.clear();
        }
        unitInfo=null;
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
    public BookRecord bookRecord;
    public int number12;
    public int number13;


    public int selectedAnswer;
    public int number14;
    public String tipTimer;
    public int pageState;
    public int number15;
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

    public static void saveCurrentBook(ContextWrapper contextWrapper, int book1) {
        SharedPreferences sharedPreferences = contextWrapper.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("CurBook", book1);
        edit.commit();
    }
}
