// Stand-in for the app's HR back-end, which cannot be had: sign-in, push-token refresh and GPS service status.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AuthApi {
    private AuthApi() {
    }

    static void register(StubServer s) {
        s.route("/api/Login", AuthApi::login);
        s.route("/api/RefreshToken", AuthApi::refreshToken);
        s.route("/api/gpsservicestatus", (req, st) -> gpsStatus(req.nik(), st));
    }

    /** {'action':'login','username':u,'password':p} */
    private static Reply login(Req req, Store st) {
        for (Map<String, Object> e : st.table("employees")) {
            if (req.s("username").equals(e.get("username")) && req.s("password").equals(e.get("password"))) {
                String token = UUID.randomUUID().toString();
                e.put("token", token);
                Map<String, Object> m = Api.d0("login", List.of(Api.row("nik", e.get("nik"), "nama", e.get("nama"),
                        "namalokasi", e.get("namalokasi"), "token", token, "logintype", e.get("logintype"))));
                m.put("msg", "Login success");
                return Reply.json(m);
            }
        }
        Map<String, Object> m = Api.d0("login", new ArrayList<>());
        m.put("isSuccess", "0");
        m.put("status", "0");
        m.put("msg", "Wrong user or password !");
        return Reply.json(m);
    }

    /** The app takes whichever of RefreshToken / gpsservicestatus answers first as the token reply: both answer the same. */
    private static Reply refreshToken(Req req, Store st) {
        Map<String, Object> e = st.employee(req.nik());
        if (e != null) e.put("token", req.s("token"));
        return gpsStatus(req.nik(), st);
    }

    private static Reply gpsStatus(String nik, Store st) {
        Map<String, Object> e = st.employee(nik);
        List<Map<String, Object>> gps = st.table("gps");
        Map<String, Object> g = gps.isEmpty() ? new LinkedHashMap<>() : gps.get(0);
        Map<String, Object> row = Api.row("gps_service_action", "stop");
        for (String k : new String[] {"latitude_geofence", "longitude_geofence", "radius", "interval"}) {
            row.put(k, Api.str(e != null && e.containsKey(k) ? e.get(k) : g.get(k)));
        }
        row.put("adminuser", e == null ? "0" : Api.str(e.get("adminuser")));
        return Reply.json(Api.d0("gps_status", List.of(row)));
    }
}
