// Stand-in for the app's HR back-end, which cannot be had: one answer (JSON text or file bytes).
package stubserver;

public class Reply {
    public int status = 200;
    public String body;
    public String contentType = "application/json";
    public byte[] bytes;

    public static Reply json(Object o) {
        return of(200, o);
    }

    public static Reply of(int status, Object o) {
        Reply r = new Reply();
        r.status = status;
        r.body = Json.write(o);
        return r;
    }

    public static Reply bytes(byte[] b, String type) {
        Reply r = new Reply();
        r.bytes = b;
        r.contentType = type;
        return r;
    }
}
