// Stand-in for the app's server: the WXpay and ALIpay controllers and the order history. No payment
// is ever taken: every order the app asks for is kept unpaid, and every query answers "NOTPAY".
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PayArea implements StubServer.Area {
    /** Pay types as goBuy's order history names them: 0 WeChat, 1 Alipay, 2 WeChat code, 3 Alipay code. */
    static final int WX = 0, ALI = 1, WX_CODE = 2, ALI_CODE = 3;
    private static final String LOCAL_KEY = "stand-in signing key";
    private final AtomicInteger serial = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private JsonObject account;

    @Override
    public void register(StubServer s) {
        account = Samples.load(s, "account.json");
        s.route("WXpay/wxreqpay", r -> wxOrder(r));
        s.route("ALIpay/alireqpay", r -> aliOrder(r));
        s.route("WXpay/getpaycode", r -> payCode(r, WX_CODE));
        s.route("ALIpay/getpaycode", r -> payCode(r, ALI_CODE));
        s.route("WXpay/querypay", this::query);
        s.route("ALIpay/querypay", this::query);
        s.route("Serve/orderhistory", this::history);
        s.route("ALIpay/findaliauth", this::aliAuth);
        s.route("WXpay/findpay", this::findPay);
        s.route("ALIpay/findpay", this::findPay);
        s.route("WXpay/qrcode", this::wxLoginCode);
    }

    /** Remembers that the user used the device the request names (deviceid), for findpay. */
    static void device(Request r) {
        String id = r.str("deviceid");
        if (id.isEmpty() || r.userId() <= 0) return;
        Store.User u = r.server.store.user(r.userId());
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("deviceid", id);
        rec.put("userid", String.valueOf(r.userId()));
        rec.put("bookid", String.valueOf(u != null && u.bookId > 0 ? u.bookId : r.num("bookid", 0)));
        rec.put("time", Samples.now());
        r.server.store.put(r.userId(), "device", id, rec);
        r.server.store.put(0, "device:" + id, String.valueOf(r.userId()), rec);
    }

    /** Keeps a new unpaid order for the book of the request and returns its trade number. */
    private String order(Request r, JsonObject book, int payType) {
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.userId()
                + String.format("%04d", serial.incrementAndGet() % 10000);
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("tradeno", tradeNo);
        rec.put("bookid", book.get("id").getAsString());
        rec.put("price", String.valueOf(Content.num(book, "price")));
        rec.put("saleprice", r.str("saleprice"));
        rec.put("paytype", String.valueOf(payType));
        rec.put("state", "NOTPAY");
        rec.put("time", Samples.now());
        r.server.store.put(r.userId(), "order", tradeNo, rec);
        device(r);
        return tradeNo;
    }

    private String nonce() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        return b.toString();
    }

    /**
     * Funcid 6 (goBuy): [0, "success", trade number, {appid, noncestr, package, partnerid,
     * prepayid, timestamp, sign}]. The order is kept unpaid; the stand-in holds no merchant
     * account, so the prepay id leads nowhere and querypay keeps answering NOTPAY.
     */
    private Reply wxOrder(Request r) {
        JsonObject book = BookdataArea.book(r);
        if (book == null) return Reply.error(1, "没有这本书。");
        String tradeNo = order(r, book, WX);
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", Content.text(account, "wxAppId"));
        pay.put("partnerid", Content.text(account, "wxMchId"));
        pay.put("prepayid", "wx" + Samples.hex("SHA-1", tradeNo).substring(0, 30));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", nonce());
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        pay.put("sign", Samples.hex("MD5", signed + "key=" + LOCAL_KEY).toUpperCase());
        return Reply.ok(Arrays.asList(0, "success", tradeNo, pay));
    }

    /**
     * Funcid 10 (goBuy): [trade number, order string]. The stand-in cannot sign a real order, so
     * the order string is "FAIL" and the app starts no payment; the order stays unpaid.
     */
    private Reply aliOrder(Request r) {
        JsonObject book = BookdataArea.book(r);
        if (book == null) return Reply.error(1, "没有这本书。");
        return Reply.ok(Arrays.asList(order(r, book, ALI), "FAIL"));
    }

    /**
     * Funcids 47/48 (Qcodepay): [0, "success", trade number, text of the pay code]. The code
     * names the unpaid order; nothing can pay it.
     */
    private Reply payCode(Request r, int payType) {
        JsonObject book = BookdataArea.book(r);
        if (book == null) return Reply.ok(Arrays.asList(1, "没有这本书。", "", ""));
        String tradeNo = order(r, book, payType);
        String code = "stand-in-order:" + tradeNo + "?amount=" + Content.num(book, "price") + "&state=NOTPAY";
        return Reply.ok(Arrays.asList(0, "success", tradeNo, code));
    }

    /**
     * Funcids 9/12 (WXPayEntryActivity, Alipayresult, Qcodepay): [trade state, rating flag,
     * rating text, rating title]. Every order stays unpaid: "NOTPAY", no rating prompt.
     */
    private Reply query(Request r) {
        String tradeNo = r.str("tradeno");
        for (Map<String, String> o : r.server.store.records(r.userId(), "order")) {
            if (o.get("tradeno").equals(tradeNo)) {
                o.put("queried", Samples.now());
                r.server.store.put(r.userId(), "order", tradeNo, o);
            }
        }
        return Reply.ok(Arrays.asList("NOTPAY", 0, "", ""));
    }

    /**
     * Funcid 7 (goBuy, order history): rows [book name, subtitle, cover file, order id, pay time,
     * valid until, -, -, pay type, book id, cover URL] for the user's paid orders. No order is
     * ever paid here, so the list is empty.
     */
    private Reply history(Request r) {
        device(r);
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, String> o : r.server.store.records(r.userId(), "order")) {
            if (!"SUCCESS".equals(o.get("state"))) continue;
            JsonObject b = r.server.content.book(Samples.num(o, "bookid"));
            String cover = b == null ? "" : Content.text(b, "cover");
            rows.add(Arrays.asList(b == null ? "" : Content.text(b, "name"), b == null ? "" : Content.text(b, "subtitle"),
                    cover, o.get("tradeno"), o.get("paytime"), o.get("validdate"), -1, 0, Samples.num(o, "paytype"),
                    Samples.num(o, "bookid"), Samples.link(r, cover)));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 43 (Alifind): [auth info], the signed string the app hands to the Alipay SDK to ask
     * the user's consent. The stand-in signs it with its own key; no Alipay account is behind it.
     */
    private Reply aliAuth(Request r) {
        String info = "app_id=" + Content.text(account, "aliAppId") + "&auth_type=AUTHACCOUNT&scope=kuaijie"
                + "&target_id=" + nonce() + "&sign_type=RSA2";
        return Reply.ok(List.of(info + "&sign=" + Samples.hex("SHA-256", info + LOCAL_KEY)));
    }

    /**
     * Funcids 93/96 (Alifind, WXEntryActivity, MainActivity into SelectUserDialog): rows [1,
     * user id, book id, book name, grade (subtitle), "yyyy-MM-dd HH:mm:ss", device id, devices
     * used, note] for the users who have used this device (deviceid) here, newest first. The date
     * is when the user was last seen on the device; no one has paid, so the note says unpaid.
     */
    private Reply findPay(Request r) {
        device(r);
        String id = r.str("deviceid");
        List<Map<String, String>> seen = r.server.store.records(0, "device:" + id);
        seen.sort((a, b) -> b.get("time").compareTo(a.get("time")));
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, String> d : seen) {
            int uid = Samples.num(d, "userid");
            Store.User u = r.server.store.user(uid);
            JsonObject b = r.server.content.book(u != null && u.bookId > 0 ? u.bookId : Samples.num(d, "bookid"));
            if (b == null) b = r.server.content.defaultBook();
            rows.add(Arrays.asList(1, uid, b == null ? 0 : b.get("id").getAsInt(), b == null ? "" : Content.text(b, "name"),
                    b == null ? "" : Content.text(b, "subtitle"), d.get("time"), id,
                    r.server.store.records(uid, "device").size(), "未付费"));
        }
        return Reply.ok(rows);
    }

    /**
     * Funcid 95 (MainActivity into QrLoginDialog, the WeChat scan login): [nonce string,
     * timestamp, signature] for the SDK's QR auth; the signature is SHA-1 over appid, noncestr,
     * a ticket of the stand-in and timestamp, as the SDK's scheme has it.
     */
    private Reply wxLoginCode(Request r) {
        String nonce = nonce(), time = String.valueOf(System.currentTimeMillis() / 1000);
        String ticket = Samples.hex("SHA-1", LOCAL_KEY + (System.currentTimeMillis() / 7_200_000L));
        String signature = Samples.hex("SHA-1", "appid=" + Content.text(account, "wxAppId") + "&noncestr=" + nonce
                + "&sdk_ticket=" + ticket + "&timestamp=" + time);
        return Reply.ok(List.of(nonce, time, signature));
    }
}
