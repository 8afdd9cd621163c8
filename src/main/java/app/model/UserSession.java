/*
 * App-wide user state: ids, option switches, auto-next timing, server values, login and WeChat
 * state, update and trade data, and advert records. Code reaches it through the public static
 * instance field. saveUserId is its only persisting method. It writes "UserID" into the same
 * private preference file that BookSession.saveCurrentBook uses.
 */
package app.model;

import android.content.SharedPreferences;

import com.renrovel.speech.utilitis.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserSession {
    @Override
    public final void finalize() {
    }
    public String text1;
    public int number1;

    public ArrayList list;
    public HashMap map;
    public String text2;
    public int number2;
    public int userId;
    public int number3;
    public int number4;
    public String text3;

    public boolean flag1;
    public boolean flag2;
    public boolean flag3;
    public boolean flag4;
    public int number5;
    public boolean flag5;
    public String text4;
    /**
     * A public static field that this class never assigns. Something must set it before use, and
     * any code can replace it.
     */
    public static UserSession instance;
    public boolean flag6;
    public boolean selectedAnswer;
    public boolean currentQuestion;
    public boolean openAudio;
    public boolean letterSound;
    public boolean autoNext;
    public int autoNextInterval;
    public int autoNextRepeat;
    public int adCount;
    /** Server-given settings by name, such as "LogTimes". */
    public HashMap values;
    public boolean loggedOut;
    public int logCount;
    public int lessonCount;
    public ArrayList currentWord;
    public String loginType = "";
    /** State sent with a WeChat auth or share request ("FakeLogin", "ReLogin" or "Share" plus 8 random
     * characters); WXEntryActivity checks the answer against it. */
    public String wxState = "";
    public String updateFileName = "";
    public int updateType;
    public String tradeNo = "";
    public ArrayList<ProgressRecord> progressRecords;

    /**
     * Skips 0 and an unchanged id. With userId already 5, saveUserId(a, 5) and saveUserId(a, 0)
     * write nothing, and 7 sets the field and then stores it. apply() writes in the background, so
     * the field changes at once but the file may lag briefly.
     */
    public final void saveUserId(BaseActivity baseActivity, int newUserID) {
        if (0 != newUserID && this.userId != newUserID) {
            this.userId = newUserID;
            SharedPreferences sharedPreferences = baseActivity.getApplicationContext().getSharedPreferences("WSCZYYTBKTFiles", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("UserID", newUserID);
            edit.apply();
        }
    }
    public int mode;
}
