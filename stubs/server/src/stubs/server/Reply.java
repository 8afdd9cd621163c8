// Stand-in for the app's server: what an endpoint answers.
package stubs.server;

/**
 * code 0 is success (the app shows message otherwise); list goes to index 4 of the reply array
 * and may be any Gson-serialisable value, usually a List. file, when set, follows the JSON (the
 * app's download modes 2 and 4). raw replaces the array altogether (plain file downloads).
 */
public final class Reply {
    public final int code;
    public final String message;
    public final Object list;
    /** HTTP status: 200, or the error code when that is 400 or more. */
    public final int status;
    public byte[] file;
    public byte[] raw;
    public String contentType;

    private Reply(int code, String message, Object list) {
        this.code = code;
        this.message = message;
        this.list = list;
        this.status = code >= 400 ? code : 200;
    }

    public static Reply ok(Object list) { return new Reply(0, "", list); }

    /** Success with a message the app checks (e.g. "OK"). */
    public static Reply ok(String message, Object list) { return new Reply(0, message, list); }

    public static Reply error(int code, String message) { return new Reply(code, message, null); }

    public static Reply withFile(Object list, byte[] file) {
        Reply r = ok(list);
        r.file = file;
        return r;
    }

    public static Reply raw(String contentType, byte[] bytes) {
        Reply r = ok(null);
        r.raw = bytes;
        r.contentType = contentType;
        return r;
    }
}
