package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.renrovel.bookshop.columns.HomeFragment;
import com.renrovel.cztbkt.application.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as a user sees it: SplashActivity logs in against the stand-in server, Advert
 * loads the sample book, and MainActivity shows home with the book's columns. Run alone with
 * -Dtest=StartTest it is the README's start command and leaves PNGs in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startsFromSplashToHomeWithTheSampleBook() throws Exception {
        MainActivity main = AppDriver.startToHome(true);
        assertTrue(MainApp.settings.userId > 0);
        assertTrue(AppDriver.page(main) instanceof HomeFragment);
        assertEquals(R.id.id_home, main.navController.getCurrentDestination().getId());
        GridView grid = main.findViewById(R.id.gvFunctions);
        AppDriver.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 13, 10000);
    }
}
