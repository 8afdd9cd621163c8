// Stand-in for the app's server: the Ufiles controller (version check, documents, file downloads).
package stubs.server;

import java.util.List;

final class UfilesArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.route("Ufiles/maxversion", this::maxVersion);
        s.route("Ufiles/gethtml", this::html);
        s.route("Ufiles/download", this::download);
        s.route("Ufiles/downloadmax", this::downloadMax);
    }

    /** A link to a file served by download, for replies that carry URLs. */
    static String link(Request r, String name) {
        return r.base + "/v3/Ufiles/download?filename=" + name;
    }

    /**
     * Funcid 90, read by sysInfo: [file name of a newer package], "" when the app's version
     * (appversion) is the newest the data names or the data holds no package.
     */
    private Reply maxVersion(Request r) {
        String newest = Content.text(r.server.content.app, "versionName");
        String file = Content.text(r.server.content.app, "updateFile");
        boolean newer = compare(newest, r.str("appversion")) > 0 && !file.isEmpty();
        return Reply.ok(List.of(newer ? file : ""));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try { return i < p.length ? Integer.parseInt(p[i].trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    /** Funcids 101/102 (policy, licence): [document text] from data/html/<filename>. */
    private Reply html(Request r) throws Exception {
        String text = r.server.content.html(r.str("filename"));
        return text == null ? Reply.error(1, "没有这个文件：" + r.str("filename")) : Reply.ok(List.of(text));
    }

    /** Funcid 97 (sysInfo's browser download): the newest package the data names, 404 when none. */
    private Reply downloadMax(Request r) throws Exception {
        String file = Content.text(r.server.content.app, "updateFile");
        byte[] bytes = file.isEmpty() ? null : r.server.content.media(file);
        if (bytes == null) return Reply.error(404, "no newer package");
        return Reply.raw("application/vnd.android.package-archive", bytes);
    }

    /** The bytes of data/media/<filename> (or its placeholder): covers, pictures, sounds. */
    private Reply download(Request r) throws Exception {
        String name = r.str("filename");
        byte[] bytes = r.server.content.media(name);
        if (bytes == null) return Reply.error(404, "no such file: " + name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return Reply.raw(type, bytes);
    }
}
