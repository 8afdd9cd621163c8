package com.renrovel.cztbkt;

import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.cztbkt.wxapi.WXEntryActivity;
import com.renrovel.cztbkt.aliapi.Alifind;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2AccountShotsTmp {
    void shot(MainActivity m, String n) throws Exception { AppDriver.advance(500); AppDriver.screenshot(m.getWindow().getDecorView(), "h2-" + n); }
    @Test public void shots() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dialog d = ShadowDialog.getLatestDialog();
        AppDriver.screenshot(d.getWindow().getDecorView(), "h2-beforemain");
        d.findViewById(R.id.btSelect).performClick();
        AppDriver.waitForPage(main, "GoBuy"); AppDriver.idleUntil(() -> false || true, 100); Thread.sleep(1500); AppDriver.advance(100);
        shot(main, "gobuy");
        ((com.renrovel.bookshop.columns.goBuy) AppDriver.page(main)).codePayButton.performClick();
        Intent qi = shadowOf(main).getNextStartedActivity();
        Qcodepay q = Robolectric.buildActivity(Qcodepay.class, qi).setup().get();
        AppDriver.idleUntil(() -> q.aliCodeImage.getVisibility() == 0, 10000);
        AppDriver.screenshot(q.getWindow().getDecorView(), "h2-qcodepay");
        main.navView.getMenu().performIdentifierAction(R.id.menu_selectbook, 0);
        AppDriver.waitForPage(main, "SelectBook"); Thread.sleep(1500); AppDriver.advance(100);
        shot(main, "selectbook");
        main.navView.getMenu().performIdentifierAction(R.id.menu_contactus, 0);
        AppDriver.waitForPage(main, "ContactUs"); Thread.sleep(1500); AppDriver.advance(100);
        shot(main, "contactus");
        main.navView.getMenu().performIdentifierAction(R.id.menu_productinfo, 0);
        AppDriver.waitForPage(main, "ProductInfo"); Thread.sleep(1500); AppDriver.advance(100);
        shot(main, "productinfo");
        main.navView.getMenu().performIdentifierAction(R.id.menu_sysinfo, 0);
        com.renrovel.speech.utilitis.ImageFragment sys = AppDriver.waitForPage(main, "SysInfo");
        shot(main, "sysinfo");
        sys.rootView.findViewById(R.id.llFindBackUser).performClick();
        Thread.sleep(1000); AppDriver.advance(100);
        Dialog login = ShadowDialog.getLatestDialog();
        AppDriver.screenshot(login.getWindow().getDecorView(), "h2-login");
        ((android.widget.RadioButton) login.findViewById(R.id.rbWX)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        Intent wi = shadowOf(main).getNextStartedActivity();
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, wi).setup().get();
        AppDriver.screenshot(w.getWindow().getDecorView(), "h2-wxentry");
        sys.rootView.findViewById(R.id.llSoundSetting).performClick();
        AppDriver.waitForPage(main, "SoundSetting");
        shot(main, "sound");
    }
}
