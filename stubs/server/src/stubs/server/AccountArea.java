// Stand-in for the app's server: account recovery, contact page, service code and the app market.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountArea implements StubServer.Area {
    private JsonObject account;

    @Override
    public void register(StubServer s) {
        account = Samples.load(s, "account.json");
        s.route("Serve/saveuserinfo", this::saveUser);
        s.route("Ufiles/getqcode2", this::contact);
        s.route("Serve/servicecode", this::serviceCode);
        s.route("Ufiles/marketapp", this::market);
        s.route("Ufiles/wxlink", this::wxLink);
    }

    /**
     * Funcid 151 (SelectUserDialog's login, after the app switched to the chosen user id):
     * [userId, device index]. The account moves to this device: its device index moves on (an
     * older device holding the old index is then told by getlastdevice2), and the next login
     * from here keeps the new index.
     */
    private Reply saveUser(Request r) {
        Store.User u = r.server.store.user(r.userId());
        if (u == null) return Reply.error(1, "没有这个用户。");
        synchronized (r.server.store) {
            u.deviceIndex++;
            u.device = "";
        }
        PayArea.device(r);
        return Reply.ok(List.of(u.id, u.deviceIndex));
    }

    /** Funcid 98 (ContactUs): [WeChat id, QR image file name, QR text, email]. */
    private Reply contact(Request r) {
        JsonObject c = account.getAsJsonObject("contact");
        return Reply.ok(List.of(Content.text(c, "wx"), Content.text(c, "qrImage"), Content.text(c, "qrText"),
                Content.text(c, "email")));
    }

    /**
     * Funcid 68 (ContactUs): [service code]. The app proposes a six-digit code (servcode); the
     * stand-in issues it to the user when no other user holds it and answers with the code it
     * issued, 0 when it issued none.
     */
    private Reply serviceCode(Request r) {
        String code = r.str("servcode").trim();
        if (!code.matches("[1-9]\\d{5}") || r.userId() <= 0) return Reply.ok(List.of(0));
        synchronized (r.server.store) {
            for (Map<String, String> held : r.server.store.records(0, "servicecode"))
                if (held.get("code").equals(code) && Samples.num(held, "userid") != r.userId()) return Reply.ok(List.of(0));
            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("code", code);
            rec.put("userid", String.valueOf(r.userId()));
            rec.put("bookid", r.str("bookid"));
            rec.put("deviceid", r.str("deviceid"));
            rec.put("mobileinfo", r.str("mobileinfo"));
            rec.put("time", Samples.now());
            r.server.store.put(0, "servicecode", code, rec);
            r.server.store.put(r.userId(), "servicecode", code, rec);
        }
        PayArea.device(r);
        return Reply.ok(List.of(Integer.parseInt(code)));
    }

    /**
     * Funcid 34 (AppMarket): rows [package, introduction, "", "", package file, its download
     * link, picture names ("##"), picture links ("##")].
     */
    private Reply market(Request r) {
        List<List<Object>> rows = new ArrayList<>();
        for (JsonObject app : Content.objects(account, "marketApps")) {
            List<String> images = Samples.strings(app, "images");
            List<String> links = new ArrayList<>();
            for (String i : images) links.add(Samples.link(r, i));
            String apk = Content.text(app, "apk");
            rows.add(Arrays.asList(Content.text(app, "package"), Content.text(app, "intro"), "", "", apk,
                    Samples.link(r, apk), String.join("##", images), String.join("##", links)));
        }
        return Reply.ok(rows);
    }

    /**
     * The link in the QR codes of productInfo (the app itself) and of AppMarket (each market app,
     * appid its package), opened by a phone that scans them: a page naming the app and linking its
     * package file (for the app itself the newest package the data names, if any).
     */
    private Reply wxLink(Request r) {
        String appid = r.str("appid"), name = "本应用", apk = Content.text(r.server.content.app, "updateFile");
        for (JsonObject app : Content.objects(account, "marketApps")) {
            if (Content.text(app, "package").equals(appid)) {
                name = Content.text(app, "intro");
                apk = Content.text(app, "apk");
            }
        }
        String link = apk.isEmpty() ? "" : "<p><a href=\"" + Samples.link(r, apk) + "\">下载安装包</a></p>";
        String page = "<html><head><meta charset=\"utf-8\"></head><body><p>" + name + "</p>" + link + "</body></html>";
        return Reply.raw("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
