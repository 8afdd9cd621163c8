/*
 * Robolectric tests that drive the app's start through AppDriver and check what the user ends up
 * with: the splash-to-home path with the book data, MainActivity's back-navigation parents, the
 * key check in onPaymentResult, the drawer items, the update offer at login and the advert on
 * later starts. Most tests get a MainActivity from AppDriver.startToHome; the others build
 * SplashActivity and Advert by hand to catch the intents they send. The tests read the app's
 * shared state from MainApp's static settings and adConfig. The test that edits the server's app
 * content puts the values back in a finally block, so later tests see the defaults.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.renrovel.bookshop.columns.AppMarket;
import com.renrovel.bookshop.columns.HomeFragment;
import com.renrovel.cztbkt.application.MainApp;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as a user sees it: SplashActivity logs in against the stand-in server, Advert
 * loads the sample book, and MainActivity shows home with the book's columns. Run alone with
 * -Dtest=StartTest it is the README's start command and leaves PNGs in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartTest {
    /**
     * JUnit applies this rule around every test method, so AppDriver's settle logic wraps each
     * start.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();

    @Test
    public void startsFromSplashToHomeWithTheSampleBook() throws Exception {
        // Only this test passes true to startToHome; the others need just the home page and pass
        // false.
        MainActivity main = AppDriver.startToHome(true);
        // Login and the book info came through the app's own request code.
        assertTrue(MainApp.settings.userId > 0);
        // These values come from the sample book the test server serves and are read straight from
        // MainApp's static adConfig after login.
        assertEquals(1001, MainApp.adConfig.bookId);
        assertEquals("示例英语", MainApp.adConfig.bookName);
        assertEquals("七年级上册", MainApp.adConfig.subTitle);
        assertTrue(AppDriver.page(main) instanceof HomeFragment);
        assertEquals(R.id.id_home, main.navController.getCurrentDestination().getId());
        // The sample book turns on every column of the home grid.
        GridView grid = main.findViewById(R.id.gvFunctions);
        // Polls for up to 10 seconds, because the adapter is set only after the book's column data
        // arrives; 13 is the cell count this test expects for the sample book.
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 13, 10000);
        assertEquals("示例英语", main.titleView.getText().toString());
        // The book is not bought, so the purchase dialog greets the user.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before.isShowing());
        assertEquals("购买", ((Button) before.findViewById(R.id.btSelect)).getText().toString());
        // Saves the dialog's decor view as a PNG named 05-purchase-dialog; the class's NATIVE
        // graphics mode is what lets the view draw real pixels.
        AppDriver.screenshot(before.getWindow().getDecorView(), "05-purchase-dialog");
    }

    /** Records the destinations MainActivity asks for instead of opening them. */
    static final class RecordingNavController extends NavController {
        /**
         * Holds the resource ids in call order, so one assertEquals can compare the whole
         * sequence.
         */
        final List<Integer> asked = new ArrayList<>();

        RecordingNavController(android.content.Context context) {
            super(context);
        }

        /**
         * Only the int overload is overridden; navigate calls through other overloads still reach
         * NavController.
         */
        @Override
        public void navigate(int resId) {
            asked.add(resId);
        }
    }

    @Test
    public void backGoesToTheFixedParentOfEachPage() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        RecordingNavController nav = new RecordingNavController(main);
        // Swapping navController after the start makes navigateBack's navigate(int) calls land in
        // nav.asked instead of changing the shown page.
        main.navController = nav;
        String[] tags = {"WordList", "PatternFollow", "HBWordWrite", "DTTextOnline", "ClassMain"};
        int[] parents = {R.id.id_wordunit, R.id.id_patternmain, R.id.id_huibenwordread, R.id.id_dictationunit,
                R.id.id_classlist};
        // tags[i] must map to parents[i], and navigateBack must report true for each of these
        // fixed-parent pages.
        for (int i = 0; i < tags.length; i++) {
            main.pageState.imageTag = tags[i];
            assertTrue(main.navigateBack());
        }
        // The unit id of the current unit picks the parent of shared pages.
        main.pageState.imageTag = "VideoMain";
        // For shared pages the parent follows the current unit object: VideoMain with findSongInfo
        // should ask for id_findvideo, and with favoriteInfo for id_favoritelist; these return
        // values are not checked.
        MainApp.adConfig.currentUnit = MainApp.adConfig.findSongInfo;
        main.navigateBack();
        MainApp.adConfig.currentUnit = MainApp.adConfig.favoriteInfo;
        main.navigateBack();
        main.pageState.imageTag = "ExerType3";
        MainApp.adConfig.currentUnit = MainApp.adConfig.exerciseInfo;
        main.navigateBack();
        main.pageState.imageTag = "WordMain";
        MainApp.adConfig.currentUnit = MainApp.adConfig.wordBookInfo;
        main.navigateBack();
        // The expected order is the five fixed parents, then the four unit-chosen parents in the
        // order the calls above were made.
        List<Integer> expected = new ArrayList<>();
        for (int p : parents) expected.add(p);
        expected.add(R.id.id_findvideo);
        expected.add(R.id.id_favoritelist);
        expected.add(R.id.id_exerbook);
        expected.add(R.id.id_wordbook);
        assertEquals(expected, nav.asked);
    }

    @Test
    public void serverKeysAreTrustedOnlyWhenTheFirstAndThirdAreLongEnough() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The stand-in hands out no keys, so the app keeps to its own endpoints.
        assertFalse(main.keyReady);
        // The array is read by position: "abcd" at index 1 with "efg" at index 3 is rejected,
        // since the index-3 entry has three characters.
        main.onPaymentResult(52, "", new JSONArray("[0, \"abcd\", \"r1\", \"efg\", \"r2\"]"), "");
        assertFalse(main.keyReady);
        // With four characters at index 3 the keys are accepted even though indexes 2 and 4 are
        // empty, so only the entries at 1 and 3 are length-checked.
        main.onPaymentResult(52, "", new JSONArray("[0, \"abcd\", \"\", \"efgh\", \"\"]"), "");
        assertTrue(main.keyReady);
        assertEquals("efgh", main.hwKey3);
    }

    @Test
    public void drawerItemsFollowTheLoginAndLicenceRules() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        android.view.Menu menu = main.navView.getMenu();
        // Not activated and ads on: activation is offered; a book is chosen, so book selection too.
        assertTrue(menu.findItem(R.id.menu_activateuse).isVisible());
        assertTrue(menu.findItem(R.id.menu_selectbook).isVisible());
        // The user line shows the user and book ids.
        assertEquals("ID：E" + MainApp.settings.userId + "-B1001", main.userIdView.getText().toString());
    }

    @Test
    public void aNewerVersionAtLoginOffersTheUpdateAndCancelGoesOnToHome() throws Exception {
        AppDriver.startServer();
        JsonObject app = AppDriver.server().content.app;
        // Raising versionCode in the server's app content makes login report a newer version,
        // which brings up the update offer; updateText is HTML.
        app.addProperty("versionCode", 99999);
        app.addProperty("updateText", "<p>新版本 10.3.0：听写更快。</p>");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash's first dialog has to be agreed to before the app goes on to login and
            // the version check.
            ShadowDialog.getLatestDialog().findViewById(R.id.btAgree).performClick();
            AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btMarket) != null, 10000);
            Dialog offer = ShadowDialog.getLatestDialog();
            // trim() keeps whitespace around the rendered paragraph from affecting the comparison.
            assertEquals("新版本 10.3.0：听写更快。", ((TextView) offer.findViewById(R.id.tvDetail)).getText().toString().trim());
            // The countdown dialog's 8-second timer is not the update offer's.
            AppDriver.advance(9000);
            assertTrue(offer.isShowing());
            offer.findViewById(R.id.btCancel).performClick();
            // Cancel declines the update; splashToHome then carries the same splash on to
            // MainActivity.
            MainActivity main = AppDriver.splashToHome(splash, false);
            assertTrue(AppDriver.page(main) instanceof HomeFragment);
        } finally {
            // Puts the shared content back to its default values, so later tests get no update
            // offer even when an assertion above fails.
            app.addProperty("versionCode", 1020);
            app.addProperty("updateText", "");
        }
    }

    @Test
    public void fromTheThirdStartTheAdvertCountsDownAndHomeShowsTheBanners() throws Exception {
        // The first start fetches the advert files; Advert shows the logo until LogTimes (3) starts.
        AppDriver.startToHome(false);
        // A non-empty advert_start.png under the files dir shows that the first start finished
        // downloading the advert.
        assertTrue(new File(MainApp.filesDirPath + "/advs/advert_start.png").length() > 0);
        // Each start offers the purchase (the book is locked); the user closes the offer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btClose).performClick();
        AppDriver.startToHome(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btClose).performClick();
        // The third start is driven by hand so that the intent SplashActivity sends can be caught
        // instead of followed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 20 seconds; peek leaves the intent in place for getNextStartedActivity on
        // the next line.
        AppDriver.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Intent toAdvert = shadowOf(splash).getNextStartedActivity();
        assertEquals(1, toAdvert.getIntExtra("hasadv", 0));
        Advert advert = Robolectric.buildActivity(Advert.class, toAdvert).setup().get();
        assertEquals(View.VISIBLE, advert.imageView.getVisibility());
        assertEquals(1, advert.advert.advId);
        // The label starts at 5 and drops by one for each second of clock that AppDriver.advance
        // moves on.
        assertEquals("5  跳过广告", advert.jumpButton.getText().toString());
        AppDriver.advance(1000);
        assertEquals("4  跳过广告", advert.jumpButton.getText().toString());
        advert.jumpButton.performClick();
        // Moves the clock one second per poll so the countdown and any delayed start can fire, and
        // stops once Advert has started the next activity.
        AppDriver.idleUntil(() -> {
            AppDriver.advance(1000);
            return shadowOf(advert).peekNextStartedActivity() != null;
        }, 10000);
        Intent toMain = shadowOf(advert).getNextStartedActivity();
        // On the same advert another time, a tap on it opens its web link.
        Advert again = Robolectric.buildActivity(Advert.class, toAdvert).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver gives the VIEW intent an activity to resolve to under
        // Robolectric's package manager.
        shadowOf(again.getPackageManager()).addResolveInfoForIntent(web, browser);
        again.imageView.performClick();
        assertEquals(Uri.parse("https://www.example.com/"), shadowOf(again).getNextStartedActivity().getData());

        // MainActivity is built from the intent Advert sent, so home gets whatever Advert passed
        // on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        HomeFragment home = (HomeFragment) AppDriver.waitForPage(main, "HOME");
        assertEquals(View.VISIBLE, home.advsLayout.getVisibility());
        // The sample data gives two banners; the second one opens AppMarket filtered to one
        // package name.
        assertEquals(2, home.bannerViews.size());
        ((View) home.bannerViews.get(1)).performClick();
        AppMarket market = (AppMarket) AppDriver.waitForPage(main, "AppMarket");
        assertEquals("com.example.sample.reader", market.packageFilter);
    }
}
