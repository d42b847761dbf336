// Stand-in for the app's HR back-end, which cannot be had: one request as the endpoints see it.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public String method;
    public String path;
    /** The "url" header naming the endpoint, e.g. "/api/Leave"; null on path routes. */
    public String url;
    /** Header names in lower case. */
    public Map<String, String> headers = new LinkedHashMap<>();
    public Map<String, Object> body = new LinkedHashMap<>();

    public String s(String key) {
        return Api.str(body.get(key));
    }

    public String nik() {
        return s("nik");
    }

    @SuppressWarnings("unchecked")
    public List<Object> list(String key) {
        Object v = body.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }
}
