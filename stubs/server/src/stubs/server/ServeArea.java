// Stand-in for the app's server: the Serve controller (login, app info, keys, device check).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ServeArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("Serve/userlogin3", this::login);
        s.route("Serve/appinfo", this::appInfo);
        s.route("Serve/gethwkey", this::hwKey);
        s.route("Serve/getlastdevice2", this::lastDevice);
    }

    /**
     * Funcid 1, read by SplashActivity: [userId, bookId, unlocked, logCount, LogTimes,
     * newest version code, update file name, update type, update text, adverts]. The adverts
     * (asked for with advs=1) are data/app.json's: rows of [advId, type (1 image, 2 video), file
     * name (served by Ufiles/download), link type, link]. The book is the one the
     * user last opened here, for a new user the default book. unlocked is always 0: the stand-in
     * never activates the app or unlocks a book.
     */
    private Reply login(Request r) {
        Store.User u = r.server.store.login(r.userId(), r.str("unionuuid"));
        JsonObject app = r.server.content.app;
        JsonObject book = r.server.content.defaultBook();
        int bookId = u.bookId > 0 ? u.bookId : book == null ? 0 : book.get("id").getAsInt();
        return Reply.ok(Arrays.asList(u.id, bookId, 0, u.logins, Content.text(app, "logTimes"),
                Content.num(app, "versionCode"), Content.text(app, "updateFile"),
                Content.num(app, "updateType"), Content.text(app, "updateText"), adverts(r, app)));
    }

    private static List<List<Object>> adverts(Request r, JsonObject app) {
        List<List<Object>> rows = new ArrayList<>();
        if (!"1".equals(r.str("advs"))) return rows;
        for (JsonObject a : Content.objects(app, "adverts")) {
            rows.add(Arrays.asList(Content.num(a, "advId"), Content.num(a, "type"), Content.text(a, "file"),
                    Content.num(a, "linkType"), Content.text(a, "link")));
        }
        return rows;
    }

    /** Funcid 92, read by sysInfo ("find back user"): [text shown in the login dialog]. */
    private Reply appInfo(Request r) {
        return Reply.ok(List.of(Content.text(r.server.content.app, "appInfo")));
    }

    /**
     * Funcid 52, read by MainActivity.onPaymentResult: [userId, key1, key2, key3, key4]. The
     * stand-in has no cloud speech or translation service, so the keys are empty: keys of 3
     * characters or fewer leave keyReady false, and the translate page uses the app's own
     * Ufiles2 endpoints instead.
     */
    private Reply hwKey(Request r) {
        return Reply.ok(List.of(r.userId(), "", "", "", ""));
    }

    /**
     * Funcid 152, read by elnorix.ServerResponseHandler: [userId, state]; state 2 (the account
     * has since been used on another device) when the device index the app holds is set and
     * differs from the user's, else 1.
     */
    private Reply lastDevice(Request r) {
        Store.User u = r.server.store.user(r.userId());
        int held = r.num("userindex", 0);
        return Reply.ok(List.of(r.userId(), u != null && held > 0 && held != u.deviceIndex ? 2 : 1));
    }
}
