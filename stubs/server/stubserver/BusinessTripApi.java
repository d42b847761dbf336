// Stand-in for the app's HR back-end, which cannot be had: business trip requests, their approval and the branch destinations.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BusinessTripApi {
    private BusinessTripApi() {
    }

    static void register(StubServer s) {
        s.route("/api/businesstrip", BusinessTripApi::lists);
        s.route("/api/btaction", BusinessTripApi::action);
        s.route("/api/destination", (req, st) -> Reply.json(Api.d0("destination", st.table("destinations"))));
    }

    /** historybusinesstrip (own, approved), businesstrippengajuan (own, pending), needyourapprove (pending, addressed to the caller). */
    private static Reply lists(Req req, Store st) {
        String action = req.s("action");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : st.table("businesstrips")) {
            boolean mine = req.nik().equals(t.get("nik"));
            Map<String, Object> owner = st.employee(Api.str(t.get("nik")));
            Map<String, Object> approver = st.employeeByKaryawan(Api.str(t.get("idapprove")));
            if (action.equals("historybusinesstrip") && mine && "approved".equals(t.get("status"))) {
                rows.add(Api.row("nomorsurat", t.get("nomorsurat"), "tglawal", t.get("tglmulai"), "tglakhir", t.get("tglselesai"),
                        "tglsurat", t.get("approveon"), "kota", places(t), "keperluan", t.get("keterangan")));
            } else if (action.equals("businesstrippengajuan") && mine && "pending".equals(t.get("status"))) {
                rows.add(Api.row("nosuratpengajuan", t.get("nosuratpengajuan"), "nomorsurat", t.get("nomorsurat"),
                        "tglawal", t.get("tglmulai"), "tglakhir", t.get("tglselesai"), "keperluan", t.get("keterangan"),
                        "approveon", t.get("approveon"), "approveby", t.get("approveby"),
                        "tanggalawl", part(t.get("tglmulai"), 0), "jamawl", part(t.get("tglmulai"), 1),
                        "tanggalakhr", part(t.get("tglselesai"), 0), "jamakhr", part(t.get("tglselesai"), 1),
                        "tujuan", t.get("idtujuan"), "tujuan_name", t.get("namatujuan"), "is_temporary", t.get("tugassementara"),
                        "idapprove", t.get("idapprove"), "namaapprove", approver == null ? "-" : approver.get("nama"),
                        "tanggal_buat", t.get("tglbuat"), "tempat_buat", t.get("tempatbuat"), "tujuan_lain", t.get("tujuanlain"),
                        "tujuan_name2", t.get("namatujuan")));
            } else if (action.equals("needyourapprove") && "pending".equals(t.get("status"))
                    && approver != null && req.nik().equals(approver.get("nik"))) {
                rows.add(Api.row("nosuratpengajuan", t.get("nosuratpengajuan"), "tglawal", t.get("tglmulai"), "tglakhir", t.get("tglselesai"),
                        "keperluan", t.get("keterangan"), "requeston", t.get("tglbuat"), "requestby", owner == null ? "-" : owner.get("nama"),
                        "tujuan", places(t)));
            }
        }
        return Reply.json(Api.d0("surattugas", rows));
    }

    /** savebusinesstrip, editbusinesstrip (owner, pending), approvebusinesstrip / rejectbusinesstrip (approver, pending) by nomor. */
    private static Reply action(Req req, Store st) {
        List<Map<String, Object>> trips = st.table("businesstrips");
        String action = req.s("action");
        if (action.equals("savebusinesstrip")) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("nosuratpengajuan", number("PST", trips.size() + 1));
            t.put("nomorsurat", "-");
            t.put("nik", req.nik());
            t.put("status", "pending");
            t.put("approveon", "-");
            t.put("approveby", "-");
            fill(t, req);
            trips.add(t);
            return Reply.json(Api.ok("Business trip request " + t.get("nosuratpengajuan") + " saved"));
        }
        Map<String, Object> t = null;
        for (Map<String, Object> r : trips) if (req.s("nomor").equals(r.get("nosuratpengajuan"))) t = r;
        boolean pending = t != null && "pending".equals(t.get("status"));
        if (action.equals("editbusinesstrip")) {
            if (!pending || !req.nik().equals(t.get("nik"))) return Reply.json(Api.fail("This request can no longer be edited"));
            fill(t, req);
            return Reply.json(Api.ok("Business trip request " + t.get("nosuratpengajuan") + " updated"));
        }
        boolean approve = action.equals("approvebusinesstrip");
        if (!approve && !action.equals("rejectbusinesstrip")) return Reply.json(Api.fail("Unknown action " + action));
        Map<String, Object> approver = pending ? st.employeeByKaryawan(Api.str(t.get("idapprove"))) : null;
        if (approver == null || !req.nik().equals(approver.get("nik"))) return Reply.json(Api.fail("This request is not waiting for your approval"));
        t.put("approveon", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        t.put("approveby", approver.get("nama"));
        t.put("status", approve ? "approved" : "rejected");
        if (!approve) return Reply.json(Api.ok("Business trip request " + t.get("nosuratpengajuan") + " rejected"));
        int letters = 0;
        for (Map<String, Object> r : trips) if (!"-".equals(r.get("nomorsurat"))) letters++;
        t.put("nomorsurat", number("ST", letters + 1));
        return Reply.json(Api.ok("Business trip approved: " + t.get("nomorsurat")));
    }

    private static void fill(Map<String, Object> t, Req req) {
        for (String k : new String[] {"tglmulai", "tglselesai", "keterangan", "tglbuat", "tempatbuat", "idapprove", "tugassementara"}) {
            t.put(k, req.s(k));
        }
        t.put("idtujuan", entries(req.s("idtujuan")));
        t.put("namatujuan", entries(req.s("namatujuan")));
        t.put("tujuanlain", req.s("tujuanlain").isEmpty() ? "-" : req.s("tujuanlain"));
    }

    /** "3;7;;" or "3;-;" -> "3;": the ';'-terminated list without blank or "-" entries. */
    private static String entries(String list) {
        StringBuilder b = new StringBuilder();
        for (String e : list.split(";")) if (!e.isEmpty() && !e.equals("-")) b.append(e).append(';');
        return b.toString();
    }

    /** "Jakarta;Bandung;" -> "Jakarta, Bandung" */
    private static String places(Map<String, Object> t) {
        return String.join(", ", Api.str(t.get("namatujuan")).split(";"));
    }

    /** Part i of "dd-MM-yyyy HH:mm" (0 date, 1 time). */
    private static String part(Object dateTime, int i) {
        String[] p = Api.str(dateTime).split(" ");
        return p.length > i ? p[i] : "";
    }

    private static String number(String prefix, int n) {
        return String.format("%s/%d/%04d", prefix, LocalDate.now().getYear(), n);
    }
}
