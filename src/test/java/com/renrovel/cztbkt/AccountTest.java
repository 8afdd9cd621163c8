/*
 * Robolectric tests that bring the app from launch to home through AppDriver, then work the book
 * chooser, the purchase page, its WeChat, Alipay and scan-code payments and their result screens,
 * the find-back login dialogs and the drawer's pages. Each test starts a new MainActivity with
 * startToHome and reaches a page by a drawer tap or a toolbar item. Server requests answer on
 * background threads and reach the views only when the main looper runs, so every check on loaded
 * data polls through AppDriver.idleUntil. Dialogs come from ShadowDialog.getLatestDialog, so the
 * helpers keep the previous latest dialog and wait until a different one appears. The local server
 * is started once per run, so records made by one test can show up in another.
 */
package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;

import com.renrovel.bookshop.columns.AppMarket;
import com.renrovel.bookshop.columns.BookItem;
import com.renrovel.bookshop.columns.BookTextInfo;
import com.renrovel.bookshop.columns.goBuy;
import com.renrovel.bookshop.columns.selectBook;
import com.renrovel.cztbkt.aliapi.Alifind;
import com.renrovel.cztbkt.aliapi.Alipayresult;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.login.ContactUs;
import com.renrovel.cztbkt.qcode.Qcodepay;
import com.renrovel.cztbkt.wxapi.WXEntryActivity;
import com.renrovel.cztbkt.wxapi.WXPayEntryActivity;
import com.renrovel.speech.utilitis.ImageFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import elnorix.DialogConfig;
import elnorix.ScoreListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Account, books and purchase: choosing a book, the purchase page and its payment screens (which
 * the stand-in always answers unpaid), finding back a user, and the drawer's app pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Wraps every test so that requests and loads still running after its last assertion finish
     * inside it; without this a late reply could reach the main looper while the next test builds
     * its activities.
     */
    @Rule
    public final TestRule settle = AppDriver.settle();

    /**
     * Text that the payment screens put on their button or status line once the server reports the
     * order unpaid; tests wait for it instead of asserting at once, because the check finishes
     * asynchronously.
     */
    private static final String PAY_PROBLEM = "支付出现问题，请稍后再试，点击返回。";

    /** Taps a drawer item: the NavigationView hands it to its item-selected listener. */
    private static void drawer(MainActivity main, int itemId) {
        MenuItem item = main.navView.getMenu().findItem(itemId);
        // Checking visibility first makes a test fail on an item the user could not see, rather
        // than acting on it through the menu anyway.
        assertTrue(item.isVisible());
        // Runs the menu's own action path with flags 0, so the activity's selection handling runs
        // without opening the drawer.
        main.navView.getMenu().performIdentifierAction(itemId, 0);
    }

    /** Taps the toolbar's action item with the given title. */
    private static void tapToolbarItem(MainActivity main, String title) throws Exception {
        Toolbar bar = main.findViewById(R.id.toolbar);
        // The page sets backMenuItem after it loads, so this waits up to 10 s for the item to
        // exist and carry the requested title before looking for its view.
        AppDriver.idleUntil(() -> main.backMenuItem != null && title.equals(main.backMenuItem.getTitle().toString()), 10000);
        View view = find(bar, main.backMenuItem);
        assertNotNull("no toolbar item " + title, view);
        // Clicking the bound view goes through its click listener, as a real tap on the toolbar
        // does.
        view.performClick();
    }

    /**
     * Depth-first search of the view tree for the ActionMenuItemView bound to this exact MenuItem
     * object, compared by identity and not by title. It returns null when the item sits in the
     * overflow menu or has no view yet, which tapToolbarItem turns into an assertion failure.
     */
    private static View find(View v, MenuItem item) {
        if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData() == item) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), item);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // A missing id gives a NullPointerException here and a view of another type a
        // ClassCastException, so either one fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(android.app.Activity activity, Class<?> cls) throws Exception {
        // Robolectric records started activities but does not launch them, so this waits until a
        // start has been recorded.
        AppDriver.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity removes the intent from the queue while peek does not. The
        // returned intent is what the tests hand to Robolectric.buildActivity to bring the next
        // screen up by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The "购买" toolbar item, then the purchase button of the dialog it shows. */
    private static goBuy openGoBuy(MainActivity main) throws Exception {
        tapToolbarItem(main, "购买");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Checking the button label first makes the helper fail fast if some other dialog became
        // the latest one.
        assertEquals("购买", text(offer.getWindow().getDecorView(), R.id.btSelect));
        offer.findViewById(R.id.btSelect).performClick();
        goBuy buy = (goBuy) AppDriver.waitForPage(main, "GoBuy");
        TextView price = buy.rootView.findViewById(R.id.tvNewprice);
        // The purchase page fills in its price from a server reply; waiting for a non-empty price
        // lets callers assert on loaded data straight away.
        AppDriver.idleUntil(() -> price.getText().length() > 0, 10000);
        return buy;
    }

    /** The login dialog of "找回用户" in the system settings (drawer "系统设置"). */
    private static Dialog openFindBackLogin(MainActivity main) throws Exception {
        drawer(main, R.id.menu_sysinfo);
        ImageFragment sys = AppDriver.waitForPage(main, "SysInfo");
        // Holding the dialog that was latest before the click lets the wait spot the new one by
        // identity, because getLatestDialog keeps returning an older dialog until another is
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        sys.rootView.findViewById(R.id.llFindBackUser).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        return login;
    }

    @Test
    public void selectBookFromTitleAndDrawerListsTheSampleBookAndSwitchesToIt() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        // The title bar opens the page too; back returns to the page it came from.
        main.findViewById(R.id.llTitleBar).performClick();
        AppDriver.waitForPage(main, "SelectBook");
        main.navigateBack();
        AppDriver.waitForPage(main, "HOME");

        drawer(main, R.id.menu_selectbook);
        selectBook page = (selectBook) AppDriver.waitForPage(main, "SelectBook");
        GridView grid = page.rootView.findViewById(R.id.gvBooks);
        // The server data lists exactly one book for the chosen category, so a count of 1 means
        // the list has loaded.
        AppDriver.idleUntil(() -> grid.getAdapter().getCount() == 1, 10000);
        // The junior-school category is chosen, its series label loaded its books.
        assertEquals("初中英语", page.tabLayout.getTabAt(page.tabLayout.getSelectedTabPosition()).getText().toString());
        assertEquals("示例版", ((TextView) ((ViewGroup) page.baseLayout.getChildAt(0)).getChildAt(0)).getText().toString());
        BookItem book = (BookItem) page.bookList.get(0);
        assertEquals(1001, book.bookId);
        assertEquals("示例英语 七年级上册", book.bookName);

        // The row view comes from the grid's own adapter at position 0 with id 0, which fires the
        // item listener that shows the confirmation dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tvDetail).contains("示例英语 七年级上册"));
        confirm.findViewById(R.id.btOK).performClick();
        // Confirming starts Advert with hasadv 0 and stores the book id as CurBook; the default of
        // 0 in getInt makes a missing key fail against 1001.
        Intent advert = nextStarted(main, Advert.class);
        assertEquals(0, advert.getIntExtra("hasadv", -1));
        assertEquals(1001, main.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).getInt("CurBook", 0));
    }

    @Test
    public void goBuyFromTheBuyMenuShowsThePriceAndItsPaymentsLeaveTheBookLocked() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        goBuy buy = openGoBuy(main);
        // The page shows the new price with a currency sign and the old one after a label, both
        // with two decimals.
        assertEquals("￥29.90", text(buy.rootView, R.id.tvNewprice));
        assertEquals("原价：39.90", buy.oldPriceView.getText().toString());
        assertEquals("示例英语", text(buy.rootView, R.id.tvBuybook));
        // one row per unit of the contents
        assertEquals(2, buy.contentTable.getChildCount());

        // WeChat: the order is made (unpaid); WeChat is not on this device, so no payment starts.
        String before = MainApp.settings.tradeNo;
        buy.wxBuyButton.performClick();
        // Comparing with the trade number from before the tap, not with null, still detects a new
        // order when an earlier test left one behind.
        AppDriver.idleUntil(() -> MainApp.settings.tradeNo != null && !MainApp.settings.tradeNo.equals(before), 10000);
        String wxOrder = MainApp.settings.tradeNo;
        // Alipay: the stand-in cannot sign an order ("FAIL"), so no payment starts either.
        buy.aliBuyButton.performClick();
        // A non-null handler shows the Alipay path has reached its callback stage; the trade
        // number still equals the WeChat order, so this attempt stored no new order there.
        AppDriver.idleUntil(() -> buy.handler != null, 10000);
        assertEquals(wxOrder, MainApp.settings.tradeNo);
        assertFalse(MainApp.adConfig.unlocked);

        // The code payment opens Qcodepay with the price.
        buy.codePayButton.performClick();
        // The price goes to Qcodepay in hundredths as a string: 29.90 is passed as "2990".
        assertEquals("2990", nextStarted(main, Qcodepay.class).getStringExtra("saleprice"));

        // The order history lists paid orders only: none.
        com.google.android.material.tabs.TabLayout tabs = buy.rootView.findViewById(R.id.tbLayout);
        // Tab 1 switches to the order history; once the request answers, popup is cleared and the
        // toast tells that there are no orders.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, buy.orderListView.getVisibility());
        AppDriver.idleUntil(() -> buy.popup == null, 10000);
        assertEquals("您没有任何历史订单。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qcodepayShowsBothPayCodesAndFindsTheOrdersUnpaid() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        goBuy buy = openGoBuy(main);
        buy.codePayButton.performClick();
        // Qcodepay is built from the intent that goBuy started, so it receives the saleprice
        // extra.
        Qcodepay pay = Robolectric.buildActivity(Qcodepay.class, nextStarted(main, Qcodepay.class)).setup().get();
        // Both pay-code images are loaded asynchronously and are hidden until then, so the wait
        // needs both to be visible.
        AppDriver.idleUntil(() -> pay.wxCodeImage.getVisibility() == View.VISIBLE
                && pay.aliCodeImage.getVisibility() == View.VISIBLE, 10000);
        assertEquals("微信扫码付款", pay.wxCodeText.getText().toString());
        assertEquals("支付宝扫码付款", pay.aliCodeText.getText().toString());

        // "paid" on either side is checked with the server: both orders are unpaid.
        pay.wxCompleteButton.performClick();
        AppDriver.idleUntil(() -> PAY_PROBLEM.equals(pay.wxCompleteButton.getText().toString()), 10000);
        pay.aliCompleteButton.performClick();
        AppDriver.idleUntil(() -> PAY_PROBLEM.equals(pay.aliCompleteButton.getText().toString()), 10000);
        assertFalse(pay.paid);

        // Leaving unpaid asks first; only the first question can't be cancelled; OK leaves.
        pay.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("支付尚未确认，仍然退出吗？", text(ask.getWindow().getDecorView(), R.id.tvDetail));
        // The first leave question cannot be dismissed by back or a tap outside; btCancel closes
        // it and keeps the activity running.
        assertFalse(shadowOf(ask).isCancelable());
        ask.findViewById(R.id.btCancel).performClick();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second back shows a new dialog which is cancelable, and its OK finishes the screen.
        assertTrue(again != ask && shadowOf(again).isCancelable());
        again.findViewById(R.id.btOK).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayresultQueriesTheOrderAndShowsItUnpaid() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        goBuy buy = openGoBuy(main);
        buy.aliBuyButton.performClick();
        // The handler only exists once the Alipay path has got this far, and the SDK message below
        // needs it.
        AppDriver.idleUntil(() -> buy.handler != null, 10000);
        // The pay SDK's answer "9000" (paid as far as the SDK knows) opens the result screen.
        Map<String, String> sdk = new HashMap<>();
        sdk.put("resultStatus", "9000");
        // Dispatching straight to the handler with what 1 and the result map runs the SDK callback
        // at once on the test thread, with no real payment app involved.
        buy.handler.dispatchMessage(Message.obtain(buy.handler, 1, sdk));
        Intent intent = nextStarted(main, Alipayresult.class);
        Alipayresult result = Robolectric.buildActivity(Alipayresult.class, intent).setup().get();
        // Status 9000 opens Alipayresult, which starts in the confirming state and only asks the
        // server after a countdown.
        assertTrue(result.backButton.getText().toString().startsWith("正在确认支付"));
        // After the countdown the order is asked for at the server: unpaid.
        AppDriver.advance(5000);
        AppDriver.idleUntil(() -> PAY_PROBLEM.equals(result.backButton.getText().toString()), 10000);
        assertFalse(MainApp.adConfig.unlocked);

        // A failed payment says so and returns to the start after a second.
        Alipayresult failed = Robolectric.buildActivity(Alipayresult.class,
                new Intent(main, Alipayresult.class).putExtra("RESULT", "6001")).setup().get();
        assertEquals("支付失败，正在返回。如未能返回请点击。", failed.backButton.getText().toString());
        // The return to the start is posted one second ahead; advancing by 1000 ms runs it, which
        // starts Advert with hasadv 0 and finishes the screen.
        AppDriver.advance(1000);
        assertEquals(0, nextStarted(failed, Advert.class).getIntExtra("hasadv", -1));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void wxPayEntryConfirmsWithTheServerAndShowsTheOrderUnpaid() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        goBuy buy = openGoBuy(main);
        String before = MainApp.settings.tradeNo;
        buy.wxBuyButton.performClick();
        // The callback screen confirms the order just created, so a new trade number must exist
        // before it is opened.
        AppDriver.idleUntil(() -> !MainApp.settings.tradeNo.equals(before), 10000);

        // WeChat opens the callback screen and hands it the pay response.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals("正在支付，请稍候......", entry.statusText.getText().toString());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // ERR_OK only moves the status to confirming; whether the book unlocks depends on the
        // server's answer, which is unpaid.
        entry.onResp(paid);
        assertEquals("正在确认支付，请稍候......", entry.statusText.getText().toString());
        AppDriver.idleUntil(() -> PAY_PROBLEM.equals(entry.statusText.getText().toString()), 10000);
        assertFalse(MainApp.adConfig.unlocked);

        // Cancelled in WeChat: back to the start after a second.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // ERR_USER_CANCEL skips the server and posts a one-second return to the start, run by the
        // advance below.
        cancelled.onResp(cancel);
        assertEquals("支付取消，正在返回。如未能返回请点击。", cancelled.statusText.getText().toString());
        AppDriver.advance(1000);
        nextStarted(cancelled, Advert.class);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void findBackUserLoginDialogAsksForAMethodAndShowsTheWeChatCode() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dialog login = openFindBackLogin(main);
        View root = login.getWindow().getDecorView();
        assertEquals("请使用您购买时登录的账号重新登录，以取回您的账号。", text(root, R.id.tvInfo));
        // No method chosen: it asks for one and stays open.
        root.findViewById(R.id.btLogin).performClick();
        assertEquals("请选择登录方式。", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // WeChat shows the code login link, which asks the server for the QR login.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tvCodeLogin).getVisibility());
        ((RadioButton) root.findViewById(R.id.rbWX)).setChecked(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvCodeLogin).getVisibility());
        // The link dismisses the login dialog at once, and the QR dialog appears only after the
        // server call, hence the wait for a new latest dialog.
        root.findViewById(R.id.tvCodeLogin).performClick();
        assertFalse(login.isShowing());
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != login, 10000);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("正在生成二维码...", text(qr.getWindow().getDecorView(), R.id.tvTitle));
        // Closing it without a scan reports no sign-in.
        qr.findViewById(R.id.btClose).performClick();
        assertFalse(qr.isShowing());
        // advance(0) runs only the work already posted and due now, which includes the toast that
        // no scan happened.
        AppDriver.advance(0);
        assertEquals("未正常扫码授权。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wxEntryFromTheLoginDialogListsThisDevicesUsersAndSignsInTheChosenOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dialog login = openFindBackLogin(main);
        ((RadioButton) login.findViewById(R.id.rbWX)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        Intent intent = nextStarted(main, WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertEquals("微信账号授权", entry.loginButton.getText().toString());
        // The button is disabled while the app waits for WeChat's answer, so a second tap cannot
        // send a second request.
        entry.loginButton.performClick();
        assertFalse(entry.loginButton.isEnabled());

        // WeChat answers with the state the app sent: the server lists this device's users.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The state must equal the wxState the app stored when it sent the request, so this answer
        // is taken as its own; the code is any non-empty text for the server.
        resp.state = MainApp.settings.wxState;
        resp.code = "auth-code";
        Dialog before = ShadowDialog.getLatestDialog();
        entry.onResp(resp);
        // The entry screen finishes once the server has answered, and the user list dialog shows
        // on the main activity.
        AppDriver.idleUntil(entry::isFinishing, 10000);
        Dialog users = ShadowDialog.getLatestDialog();
        assertTrue(users != before && users.isShowing());
        ListView list = users.findViewById(R.id.lvPayBook);
        // Below the header, the users seen on this device (other tests' users too), this one among them.
        int row = -1;
        // Position 0 of the HeaderViewListAdapter is the header, so list row i holds wrapped item
        // i - 1; row stays -1 if this user is missing, which fails the assert below.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            ScoreListAdapter seen = (ScoreListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            if (((DialogConfig) seen.items.get(i - 1)).userId == MainApp.settings.userId) row = i;
        }
        assertTrue(row > 0);
        // Selecting the row and then btLogin signs in that user, which restarts the app through
        // Advert with hasadv 0.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        users.findViewById(R.id.btLogin).performClick();
        assertEquals(0, nextStarted(main, Advert.class).getIntExtra("hasadv", -1));
    }

    @Test
    public void alifindFromTheLoginDialogAsksForAuthorisationAndReportsAFailedOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        Dialog login = openFindBackLogin(main);
        ((RadioButton) login.findViewById(R.id.rbALI)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        Alifind find = Robolectric.buildActivity(Alifind.class, nextStarted(main, Alifind.class)).setup().get();
        Button auth = find.findViewById(R.id.btFind);
        assertEquals("支付宝帐号授权", auth.getText().toString());
        auth.performClick();
        // The pay SDK answers that the user did not authorise.
        Map<String, String> sdk = new HashMap<>();
        sdk.put("resultStatus", "6001");
        // what 2 carries the authorisation result on this handler; status 6001 leads straight to
        // the failure toast.
        find.handler.dispatchMessage(Message.obtain(find.handler, 2, sdk));
        assertEquals("支付宝授权失败。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The account was taken to another device since: this device holds device index 2 from an
     * earlier find-back, the stand-in user is on index 1, so home shows the notice with 取消.
     */
    @Test
    public void accountUsedOnAnotherDeviceShowsTheNoticeAtHome() throws Exception {
        // commit writes synchronously, so the activities started next read UserIndex 2; against
        // the user's index 1 on the server, this mismatch makes home show the notice.
        RuntimeEnvironment.getApplication().getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE)
                .edit().putInt("UserIndex", 2).commit();
        AppDriver.startToHome(false);
        // A one-element array lets the lambda hand back the dialog, as it cannot assign a local
        // variable.
        Dialog[] notice = new Dialog[1];
        AppDriver.idleUntil(() -> {
            // All shown dialogs are scanned, not only the latest, because the purchase offer or
            // another dialog may open after the notice; the title picks out the right one.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.tvTitle) != null
                        && "重要提示".equals(text(d.getWindow().getDecorView(), R.id.tvTitle))) notice[0] = d;
            return notice[0] != null;
        }, 10000);
        View root = notice[0].getWindow().getDecorView();
        assertTrue(text(root, R.id.tvDetail).startsWith("系统检测到您的设备信息变化，可能您已从其他设备登录。"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btCancel).getVisibility());
        assertEquals("取消", text(root, R.id.btCancel));
    }

    @Test
    public void appMarketShowsInTheDrawerFromTheThirdStartAndListsTheApps() throws Exception {
        // Each start offers the purchase (the book is locked); the user closes the offer.
        MainActivity first = AppDriver.startToHome(false);
        // On the first start the market item is hidden.
        assertFalse(first.navView.getMenu().findItem(R.id.menu_market).isVisible());
        // Every start with the book locked shows the purchase offer; closing it with btClose
        // leaves the next start clean, and the third start shows the item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btClose).performClick();
        AppDriver.startToHome(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btClose).performClick();
        MainActivity main = AppDriver.startToHome(false);
        drawer(main, R.id.menu_market);
        AppMarket market = (AppMarket) AppDriver.waitForPage(main, "AppMarket");
        ListView apps = market.rootView.findViewById(R.id.lvApps);
        // The server lists two apps, so a count of 2 means the list has loaded.
        AppDriver.idleUntil(() -> apps.getAdapter().getCount() == 2, 10000);
        BookTextInfo app = (BookTextInfo) market.appList.get(0);
        assertEquals("com.example.sample.reader", app.title);
        assertEquals("示例阅读：分级英语读物，每天一篇。", app.subtitle);
    }

    @Test
    public void contactUsFromTheDrawerShowsTheContactAndIssuesAServiceCode() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        drawer(main, R.id.menu_contactus);
        ContactUs contact = (ContactUs) AppDriver.waitForPage(main, "ContactUs");
        AppDriver.idleUntil(() -> contact.wxLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals("sample_service", contact.wxCodeText.getText().toString());
        assertEquals("service@stand-in.example", contact.emailText.getText().toString());
        assertNotNull(contact.wxCodeImage.getDrawable());

        contact.rootView.findViewById(R.id.llService).performClick();
        // Tag Integer 1 marks that the code has been fetched and shown; the pattern is six digits
        // with no leading zero.
        AppDriver.idleUntil(() -> Integer.valueOf(1).equals(contact.serviceCodeText.getTag()), 10000);
        assertTrue(contact.serviceCodeText.getText().toString().matches("[1-9]\\d{5}"));
        // A second tap hides the code again behind six asterisks without another request.
        contact.rootView.findViewById(R.id.llService).performClick();
        assertEquals("******", contact.serviceCodeText.getText().toString());

        contact.rootView.findViewById(R.id.llReport).performClick();
        AppDriver.idleUntil(() -> contact.reportContent.getVisibility() == View.VISIBLE, 10000);
        assertTrue(contact.reportContent.getText().length() > 0);
    }

    @Test
    public void productInfoFromTheDrawerShowsBookAndUserAndOpensTheLicence() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        drawer(main, R.id.menu_productinfo);
        ImageFragment info = AppDriver.waitForPage(main, "ProductInfo");
        assertEquals("当前课本：示例英语 七年级上册", text(info.rootView, R.id.tvBook));
        // The user line joins "E", the user id, "-B" and the current book id, so user 7 on book
        // 1001 reads "E7-B1001".
        assertEquals("用户ID：E" + MainApp.settings.userId + "-B1001", text(info.rootView, R.id.tvUser));
        Dialog before = ShadowDialog.getLatestDialog();
        info.rootView.findViewById(R.id.llLicense).performClick();
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The product row leads to the book chooser.
        info.rootView.findViewById(R.id.llProduct).performClick();
        AppDriver.waitForPage(main, "SelectBook");
    }

    @Test
    public void sysInfoFromTheDrawerShowsTheVersionAndFindsNoNewerOne() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        drawer(main, R.id.menu_sysinfo);
        ImageFragment sys = AppDriver.waitForPage(main, "SysInfo");
        assertEquals("当前版本：" + MainApp.appVersion, text(sys.rootView, R.id.tvVersion));
        assertEquals(View.GONE, sys.rootView.findViewById(R.id.pbUpdate).getVisibility());
        // a normal permission, which the system grants the installed app
        shadowOf(main.getApplication()).grantPermissions("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
        sys.rootView.findViewById(R.id.llUpdate).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the version check, whose server answer shows the up-to-date
        // toast.
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleUntil(() -> "已经是最新版本。".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void soundSettingFromSystemSettingsKeepsTheChoices() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        drawer(main, R.id.menu_sysinfo);
        ImageFragment sys = AppDriver.waitForPage(main, "SysInfo");
        sys.rootView.findViewById(R.id.llSoundSetting).performClick();
        ImageFragment sound = AppDriver.waitForPage(main, "SoundSetting");
        Switch auto = sound.rootView.findViewById(R.id.swAutonext);
        assertEquals(MainApp.settings.autoNext, auto.isChecked());
        boolean was = auto.isChecked();
        // performClick toggles the switch and its listener writes the new value into settings at
        // once.
        auto.performClick();
        assertEquals(!was, MainApp.settings.autoNext);
        SeekBar repeat = sound.rootView.findViewById(R.id.sbRepeat);
        // The label and stored value are the progress plus one: progress 2 gives 3 repeats, kept
        // both in settings and in the AutoNextRepeat preference.
        repeat.setProgress(2);
        assertEquals("重复次数：3次", text(sound.rootView, R.id.tvRepeat));
        assertEquals(3, MainApp.settings.autoNextRepeat);
        assertEquals(3, main.getSharedPreferences("WSCZYYTBKTFiles", Context.MODE_PRIVATE).getInt("AutoNextRepeat", 0));
    }
}
