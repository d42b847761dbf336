// Stand-in for the app's HR back-end, which cannot be had: the user's permanent and temporary locations set on the map, and their history.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class MyLocationApi {
    private MyLocationApi() {
    }

    static void register(StubServer s) {
        s.route("/api/MyLocationProcess", (req, st) -> "SaveLatLong".equals(req.s("action")) ? save(req, st)
                : Reply.json(Api.fail("Unknown action " + req.s("action"))));
        s.route("/api/MyLocationHistory", (req, st) -> switch (req.s("action")) {
            case "GetHistoryMyLocation" -> history(req, st);
            case "GetMyLocation" -> current(req, st);
            default -> Reply.json(Api.fail("Unknown action " + req.s("action")));
        });
    }

    /** {'action':'SaveLatLong','nik','type' ("1" permanent, "2" temporary),'latlong','provinsi','kota','kecamatan'}; the app needs isSuccess "1". */
    private static Reply save(Req req, Store st) {
        // The geocoder's names, left out when the app sends "null"; the coordinates when none is left.
        String place = Stream.of(req.s("kecamatan"), req.s("kota"), req.s("provinsi"))
                .filter(v -> !v.isEmpty() && !v.equals("null")).collect(Collectors.joining(", "));
        st.table("mylocation").add(Api.row("nik", req.nik(), "type", req.s("type"), "latlong", req.s("latlong"),
                "place", place.isEmpty() ? req.s("latlong") : place,
                "tgl", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"))));
        Map<String, Object> m = Api.ok("Location saved");
        m.put("isSuccess", "1");
        return Reply.json(m);
    }

    /** {'action':'GetHistoryMyLocation','nik','tgl1','tgl2'} -> D0.MylocationHist[] {tgl, myloct, permanent_range, temporary_range}. */
    private static Reply history(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : st.table("mylocation")) {
            if (req.nik().equals(r.get("nik")) && Api.between(r.get("tgl"), req.s("tgl1"), req.s("tgl2"))) {
                boolean permanent = "1".equals(r.get("type"));
                rows.add(Api.row("tgl", r.get("tgl"), "myloct", (permanent ? "Permanent : " : "Temporary : ") + r.get("place"),
                        "permanent_range", permanent ? r.get("latlong") : "-", "temporary_range", permanent ? "-" : r.get("latlong")));
            }
        }
        return Reply.json(Api.d0("MylocationHist", rows));
    }

    /** {'action':'GetMyLocation','nik'} -> D0.MyLocation[] {type, latlong, myloct}: the latest saved location of each type. */
    private static Reply current(Req req, Store st) {
        Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> r : st.table("mylocation")) {
            if (req.nik().equals(r.get("nik"))) {
                latest.put(r.get("type"), Api.row("type", r.get("type"), "latlong", r.get("latlong"), "myloct", r.get("place")));
            }
        }
        return Reply.json(Api.d0("MyLocation", new ArrayList<>(latest.values())));
    }
}
