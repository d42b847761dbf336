// Stand-in for the app's HR back-end, which cannot be had: FTKK (trip letter) lists, approvals and check-in.
package stubserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FtkkApi {
    private FtkkApi() {
    }

    static void register(StubServer s) {
        s.route("/api/FtkkData", FtkkApi::data);
        s.route("/api/FtkkProses", FtkkApi::proses);
        s.route("/api/FtkkProsesLocation", FtkkApi::location);
    }

    private static Reply data(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (req.s("action")) {
            case "History":
                for (Map<String, Object> f : st.table("ftkk")) {
                    if (inRange(f, req) && (req.nik().equals(f.get("nik")) || members(f).contains(req.nik()))) rows.add(view(f, req.nik(), st));
                }
                break;
            case "ListApprove":
                for (Map<String, Object> f : st.table("ftkk")) {
                    if (inRange(f, req) && mayApprove(f, req.nik(), st)) rows.add(view(f, req.nik(), st));
                }
                break;
            case "DataDestination":
                rows.addAll(destinations(req.s("nosurat"), st));
                break;
            case "DataTransportation":
                for (Map<String, Object> t : st.table("ftkk_transports")) rows.add(Api.row("idtransport", t.get("idtransport"), "transport_name", t.get("transport_name")));
                break;
            case "DataTransportationOwner":
                // The app sends the FTKK number under "nik": the owners to choose from are its creator and members.
                Map<String, Object> f = ftkk(req.nik(), st);
                if (f != null) {
                    List<String> team = new ArrayList<>(List.of(Api.str(f.get("nik"))));
                    for (String m : members(f)) if (!team.contains(m)) team.add(m);
                    for (String nik : team) {
                        Map<String, Object> e = st.employee(nik);
                        if (e != null) rows.add(Api.row("nama", e.get("nama"), "idkaryawan", e.get("idkaryawan"), "transby", f.get("transportby")));
                    }
                }
                break;
            default:
                return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
        return Reply.json(Api.d0("dataFtkk", rows));
    }

    private static Reply proses(Req req, Store st) {
        Map<String, Object> f = ftkk(req.s("ftkknumber"), st);
        if (f == null) return Reply.json(Api.fail("FTKK not found"));
        String sts = Api.str(f.get("ftkk_sts"));
        String action = req.s("action");
        boolean superior = sts.equals("1") && mayApprove(f, req.nik(), st);
        boolean security = sts.equals("2") && mayApprove(f, req.nik(), st);
        switch (action) {
            case "ApproveFTKK":
                if (!superior) break;
                f.put("ftkk_sts", "2");
                return Reply.json(Api.ok("FTKK " + f.get("ftkknumber") + " approved"));
            case "reject":
            case "rejectsecurity":
                if (!(action.equals("reject") ? superior : security)) break;
                if (req.s("reason").isEmpty()) return Reply.json(Api.fail("Fill in a reject reason"));
                f.put("ftkk_sts", "5");
                f.put("reason", req.s("reason"));
                return Reply.json(Api.ok("FTKK " + f.get("ftkknumber") + " rejected"));
            case "ApproveSecurityWithNoted":
                if (!security) break;
                if (req.s("note").isEmpty() || req.s("nopol").isEmpty()) return Reply.json(Api.fail("Fill in all data !"));
                f.put("transportid", req.s("transportid"));
                // "null" is what the app sends when no owner was picked.
                f.put("transportby", req.s("transportby").equals("null") ? "" : req.s("transportby"));
                f.put("nopol", req.s("nopol"));
                f.put("security_note", req.s("note"));
                // fall through: the revision is also the approval
            case "ApproveSecurity":
                if (!security) break;
                f.put("ftkk_sts", "3");
                return Reply.json(Api.ok("FTKK " + f.get("ftkknumber") + " approved by security"));
            default:
                return Reply.json(Api.fail("Unknown action " + action));
        }
        return Reply.json(Api.fail("FTKK " + f.get("ftkknumber") + " is not waiting for your approval"));
    }

    /** SubmitLocation: destorder = "<dest_order>~~<device>". */
    private static Reply location(Req req, Store st) {
        if (!req.s("action").equals("SubmitLocation")) return Reply.json(Api.fail("Unknown action " + req.s("action")));
        Map<String, Object> f = ftkk(req.s("ftkknumber"), st);
        if (f == null || !"3".equals(f.get("ftkk_sts"))) return Reply.json(Api.fail("FTKK is not on trip"));
        String order = req.s("destorder").split("~~")[0];
        Map<String, Object> dest = null;
        for (Map<String, Object> d : st.table("ftkk_destinations")) {
            if (f.get("ftkknumber").equals(d.get("ftkknumber")) && order.equals(d.get("dest_order"))) dest = d;
        }
        if (dest == null) return Reply.json(Api.fail("Destination not found"));
        if (!" ".equals(dest.get("chk_on"))) return Reply.json(Api.fail("Already checked in"));
        Map<String, Object> e = st.employee(req.nik());
        dest.put("chk_on", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        dest.put("chk_by", e == null ? req.nik() : e.get("nama"));
        boolean done = true;
        for (Map<String, Object> d : destinations(Api.str(f.get("ftkknumber")), st)) done &= !" ".equals(d.get("chk_on"));
        if (done) f.put("ftkk_sts", "4");
        return Reply.json(Api.ok("Check-in at " + dest.get("namalokasi") + " saved"));
    }

    private static Map<String, Object> ftkk(String number, Store st) {
        for (Map<String, Object> f : st.table("ftkk")) if (number.equals(f.get("ftkknumber"))) return f;
        return null;
    }

    private static List<String> members(Map<String, Object> f) {
        return Arrays.asList(Api.str(f.get("members")).split(";"));
    }

    private static List<Map<String, Object>> destinations(String number, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : st.table("ftkk_destinations")) if (number.equals(d.get("ftkknumber"))) rows.add(d);
        rows.sort((a, b) -> Integer.compare(Integer.parseInt(Api.str(a.get("dest_order"))), Integer.parseInt(Api.str(b.get("dest_order")))));
        return rows;
    }

    /** Status 1 waits for the creator's superior, status 2 for security. */
    private static boolean mayApprove(Map<String, Object> f, String nik, Store st) {
        Map<String, Object> me = st.employee(nik);
        Map<String, Object> creator = st.employee(Api.str(f.get("nik")));
        if (me == null || creator == null) return false;
        if ("1".equals(f.get("ftkk_sts"))) return me.get("idkaryawan").equals(creator.get("atasan"));
        return "2".equals(f.get("ftkk_sts")) && "Security".equals(me.get("namaunit"));
    }

    /** The trip overlaps [start, finish] (dd-MM-yyyy); an unreadable range does not filter. */
    private static boolean inRange(Map<String, Object> f, Req req) {
        LocalDate from = Api.day(req.s("start")), to = Api.day(req.s("finish"));
        LocalDate start = Api.day(f.get("ftkk_start")), finish = Api.day(f.get("ftkk_finish"));
        return from == null || to == null || start == null || finish == null || !start.isAfter(to) && !finish.isBefore(from);
    }

    private static Map<String, Object> view(Map<String, Object> f, String nik, Store st) {
        String sts = Api.str(f.get("ftkk_sts"));
        String transport = "";
        for (Map<String, Object> t : st.table("ftkk_transports")) if (t.get("idtransport").equals(f.get("transportid"))) transport = Api.str(t.get("transport_name"));
        Map<String, Object> owner = st.employee(Api.str(f.get("transportby")));
        List<String> team = new ArrayList<>();
        for (String m : members(f)) {
            Map<String, Object> e = st.employee(m);
            if (e != null) team.add(Api.str(e.get("nama")));
        }
        List<String> places = new ArrayList<>();
        for (Map<String, Object> d : destinations(Api.str(f.get("ftkknumber")), st)) places.add(Api.str(d.get("namalokasi")));
        Map<String, Object> creator = st.employee(Api.str(f.get("nik")));
        return Api.row("ftkknumber", f.get("ftkknumber"), "ftkk_start", f.get("ftkk_start"), "ftkk_finish", f.get("ftkk_finish"),
                "add_on", f.get("add_on"), "purpose", f.get("purpose"), "transport_name", transport, "nopol", f.get("nopol"),
                "creator_name", creator == null ? "" : creator.get("nama"), "ftkk_sts_", statusText(sts, f),
                "transportby_name", owner == null ? "-" : owner.get("nama"), "security_note", f.get("security_note"),
                "member_list", String.join(", ", team), "destination_list", String.join(", ", places), "ftkk_sts", sts,
                "canedit", sts.equals("1") && nik.equals(f.get("nik")) ? "1" : "0");
    }

    private static String statusText(String sts, Map<String, Object> f) {
        switch (sts) {
            case "1": return "Waiting for superior approval";
            case "2": return "Waiting for security approval";
            case "3": return "Approved, on trip";
            case "4": return "Done";
            case "5": return "Rejected: " + f.get("reason");
            default: return sts;
        }
    }
}
