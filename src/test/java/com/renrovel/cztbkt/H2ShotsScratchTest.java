package com.renrovel.cztbkt;

import static com.renrovel.cztbkt.PictureBookTest.*;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.renrovel.speech.utilitis.ImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2ShotsScratchTest {
    static void shot(MainActivity main, String name) throws Exception {
        AppDriver.advance(300);
        AppDriver.screenshot(main.getWindow().getDecorView(), "h2-" + name);
    }

    @Test
    public void pictureBooks() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        ListView words = openWordList(main); shot(main, "hbwordlist");
        click(main, R.id.btStudy); AppDriver.waitForPage(main, "HBWordMain"); shot(main, "hbwordmain");
        click(main, R.id.btNxt); AppDriver.waitForPage(main, "HBWordRead"); shot(main, "hbwordread");
        click(main, R.id.btNxt); AppDriver.waitForPage(main, "HBWordWrite"); shot(main, "hbwordwrite");
        main.navigateBack(); main.navigateBack(); main.navigateBack();
        AppDriver.waitForPage(main, "HBWordlist");
        click(main, R.id.btPlay); AppDriver.waitForPage(main, "HBGameLink"); shot(main, "hbgamelink");
        main.navigateBack(); AppDriver.waitForPage(main, "HBWordlist"); main.navigateBack(); AppDriver.waitForPage(main, "HBMain"); AppDriver.advance(1500); shot(main, "hbmain");
    }

    @Test
    public void games() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        clickRow(openGameUnits(main, 0).rootView.findViewById(R.id.gvGameUnit), 0);
        AppDriver.waitForPage(main, "GameLink"); AppDriver.advance(1000); shot(main, "gamelink");
        main.navigateBack(); AppDriver.waitForPage(main, "GameUnit"); shot(main, "gameunit");
        main.navigateBack(); AppDriver.waitForPage(main, "GameHome"); shot(main, "gamehome");
        AppDriver.page(main).rootView.findViewById(R.id.llCrossWord).performClick();
        ImageFragment u = AppDriver.waitForPage(main, "GameUnit");
        GridView g = u.rootView.findViewById(R.id.gvGameUnit);
        AppDriver.idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0, 10000);
        clickRow(g, 0);
        AppDriver.waitForPage(main, "GameCross"); AppDriver.advance(1500); shot(main, "gamecross");
    }

    @Test
    public void letters() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        LettersTest.openAbdcUnit(main); shot(main, "abdcunit");
        main.navigateBack(); AppDriver.waitForPage(main, "HOME");
        LettersTest.startRound(main); shot(main, "abdcmain");
        LettersTest.openLetterWords(main); shot(main, "letterwords");
        main.navigateBack(); AppDriver.waitForPage(main, "LetterUnit");
        GridView lu = AppDriver.page(main).rootView.findViewById(R.id.gvUnitlist);
        AppDriver.idleUntil(() -> lu.getAdapter() != null, 10000); AppDriver.advance(1000); shot(main, "letterunit");
        clickRow(lu, 0);
        com.renrovel.cztbkt.columns.letter.LetterWords w = (com.renrovel.cztbkt.columns.letter.LetterWords) AppDriver.waitForPage(main, "LetterWords");
        AppDriver.idleUntil(() -> w.popup == null && w.wordGrid.getAdapter() != null, 10000);
        clickRow(w.wordGrid, 0); AppDriver.waitForPage(main, "LetterMain"); shot(main, "lettermain");
        AppDriver.page(main).rootView.findViewById(R.id.btNxt).performClick(); shot(main, "lettermain2");
    }

    @Test
    public void phonetics() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        LettersTest.open(main, R.id.id_phonetichome, "PhoneticHome"); shot(main, "phonetichome");
        AppDriver.page(main).rootView.findViewById(R.id.tv_50435).performClick();
        AppDriver.waitForPage(main, "PhoneticMain"); shot(main, "phoneticmain");
        click(main, R.id.continue_bt); AppDriver.waitForPage(main, "PhoneticRead"); shot(main, "phoneticread");
        click(main, R.id.continue_bt); AppDriver.waitForPage(main, "PhoneticFollow"); shot(main, "phoneticfollow");
        click(main, R.id.continue_bt); AppDriver.waitForPage(main, "PhoneticExercise"); shot(main, "phoneticexercise");
        for (int i = 0; i < 3; i++) click(main, R.id.continue_bt);
        AppDriver.waitForPage(main, "PhoneticSayfast"); shot(main, "phoneticsayfast");
        LettersTest.openPhonicsUnit(main); shot(main, "pdmain");
        main.navigateBack(); AppDriver.waitForPage(main, "PDHome"); AppDriver.advance(500); shot(main, "pdhome");
    }
}
