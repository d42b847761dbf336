// Stand-in for the app's HR back-end, which cannot be had: check-clock logs synced from the device, their history and the allowed check-clock locations.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CheckClockApi {
    private CheckClockApi() {
    }

    static void register(StubServer s) {
        s.route("/api/ChecklogOnlineProcess", (req, st) -> switch (req.s("action")) {
            case "SinkronisasiCheckLog" -> sync(req, st);
            case "HistoryCheckLog" -> history(req, st);
            case "LokasiCheckLog" -> Reply.json(Api.d0("lokasichecklog", st.table("lokasichecklog")));
            default -> Reply.json(Api.fail("Unknown action " + req.s("action")));
        });
    }

    /** {'action':'SinkronisasiCheckLog','nik','tgl','jenischecklog','idlokasichecklog','devicename','locationmaps','locationbts','remarks'}: stores the attendance record. */
    private static Reply sync(Req req, Store st) {
        Map<String, Object> r = Api.row("nik", req.nik(), "tgl", req.s("tgl"), "jenischecklog", req.s("jenischecklog"),
                "idlokasichecklog", req.s("idlokasichecklog"), "devicename", req.s("devicename"),
                "locationmaps", req.s("locationmaps"), "locationbts", req.s("locationbts"), "remarks", req.s("remarks"));
        List<Map<String, Object>> t = st.table("checklog");
        // A log synced again replaces its earlier copy.
        t.removeIf(o -> r.get("nik").equals(o.get("nik")) && r.get("tgl").equals(o.get("tgl")) && r.get("jenischecklog").equals(o.get("jenischecklog")));
        t.add(r);
        return Reply.json(Api.ok("Check clock " + req.s("tgl") + " synchronized"));
    }

    /** {'action':'HistoryCheckLog','nik','tgl1','tgl2'} -> D0.checklog[] {tgl, type MASUK/PULANG, devicename}. */
    private static Reply history(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.table("checklog")) {
            if (req.nik().equals(r.get("nik")) && Api.between(r.get("tgl"), req.s("tgl1"), req.s("tgl2"))) {
                rows.add(Api.row("tgl", r.get("tgl"), "type", "CHECK IN".equals(r.get("jenischecklog")) ? "MASUK" : "PULANG",
                        "devicename", r.get("devicename")));
            }
        }
        return Reply.json(Api.d0("checklog", rows));
    }
}
