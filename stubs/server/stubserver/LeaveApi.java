// Stand-in for the app's HR back-end, which cannot be had: leave requests, their approval, the leave quota and the approver lists.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LeaveApi {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private LeaveApi() {
    }

    static void register(StubServer s) {
        s.route("/api/Leave", LeaveApi::leave);
        s.route("/api/LeaveGetTotalDay", LeaveApi::totalDay);
        s.route("/api/LeaveUpdStatus", LeaveApi::updStatus);
        s.route("/api/ListApprovalleave", (req, st) -> approvers(req, st, true));
        s.route("/api/ListApproval", (req, st) -> approvers(req, st, false));
    }

    /** {'action': historyleave | leaverequtition | leaveneedyourapprove | leavetype, 'nik', 'nomorsurat':'-'} */
    private static Reply leave(Req req, Store st) {
        String nik = req.nik();
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (req.s("action")) {
            case "leavetype":
                for (Map<String, Object> t : st.table("leavetypes")) {
                    rows.add(Api.row("idketerangancuti", t.get("idketerangancuti"), "namaketerangancuti", t.get("namaketerangancuti"),
                            "freeday", t.get("freeday")));
                }
                break;
            case "historyleave":
                for (Map<String, Object> l : st.table("leaves")) {
                    if (nik.equals(l.get("nik")) && "approved".equals(l.get("status"))) {
                        Map<String, Object> t = type(st, l);
                        rows.add(Api.row("nomorsurat", l.get("nosurat"), "tglmulai", l.get("tglmulai"), "tglsampai", l.get("tglsampai"),
                                "jumlahhari", l.get("jumlah_hari"), "ptgcuti", t.get("ptgcuti"), "keterangan", l.get("keterangan"),
                                "namaketerangancuti", t.get("namaketerangancuti")));
                    }
                }
                break;
            case "leaverequtition":
                for (Map<String, Object> l : st.table("leaves")) {
                    if (nik.equals(l.get("nik")) && !"approved".equals(l.get("status"))) rows.add(request(st, l));
                }
                break;
            case "leaveneedyourapprove":
                for (Map<String, Object> l : st.table("leaves")) {
                    if (!nik.equals(approverNik(st, l))) continue;
                    Map<String, Object> r = request(st, l);
                    Map<String, Object> owner = st.employee((String) l.get("nik"));
                    r.put("ket_pengajuan", owner == null ? l.get("nik") : owner.get("nama"));
                    r.put("sisacuti", String.valueOf(remaining(st, (String) l.get("nik"), year((String) l.get("tglmulai")))));
                    r.put("cutiterakhir", lastLeave(st, (String) l.get("nik")));
                    r.put("is_outstanding", "pending".equals(l.get("status")) ? "1" : "0");
                    rows.add(r);
                }
                break;
            default:
                return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
        return Reply.json(Api.d0("Leave", rows));
    }

    /** {'action': getjumlahhari | submitleave | editleave | deleteleave, 'nik', 'tanggalawal', 'tanggalakhir', 'idketerangancuti', 'tujuan', 'catatan', 'idapprove', 'nomorsurat', 'totalhari', 'session', 'riskpoint'} */
    private static Reply totalDay(Req req, Store st) {
        String nik = req.nik();
        Map<String, Object> l = find(st.table("leaves"), "nosurat", req.s("nomorsurat"));
        switch (req.s("action")) {
            case "getjumlahhari":
                Map<String, Object> m = Api.ok(workingDays(req.s("tanggalawal"), req.s("tanggalakhir")));
                m.put("sisaCuti", String.valueOf(remaining(st, nik, year(req.s("tanggalawal")))));
                return Reply.json(m);
            case "submitleave":
                l = new LinkedHashMap<>();
                String no;
                do {
                    no = String.format("CUTI/%d/%04d", year(req.s("tanggalawal")), Integer.parseInt(st.next("leave")));
                } while (find(st.table("leaves"), "nosurat", no) != null);
                l.put("nosurat", no);
                l.put("nik", nik);
                l.put("status", "pending");
                l.put("approve1_on", "-");
                l.put("ket_approve1", "Waiting for approval");
                l.put("approve2_on", "-");
                l.put("ket_approve2", "-");
                l.put("tglbuat", LocalDate.now().format(DMY));
                fill(l, req);
                st.table("leaves").add(l);
                return Reply.json(Api.ok("Leave request " + no + " saved"));
            case "editleave":
                if (l == null || !nik.equals(l.get("nik")) || !"pending".equals(l.get("status"))) {
                    return Reply.json(Api.fail("This leave request can no longer be changed"));
                }
                fill(l, req);
                return Reply.json(Api.ok("Leave request " + l.get("nosurat") + " updated"));
            case "deleteleave":
                if (l == null || !nik.equals(l.get("nik")) || "approved".equals(l.get("status"))) {
                    return Reply.json(Api.fail("This leave request can no longer be deleted"));
                }
                st.table("leaves").remove(l);
                return Reply.json(Api.ok("Leave request " + l.get("nosurat") + " deleted"));
            default:
                return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
    }

    /** {'action': APPROVE | REJECT, 'nik' (the approver), 'nosurat'} */
    private static Reply updStatus(Req req, Store st) {
        Map<String, Object> l = find(st.table("leaves"), "nosurat", req.s("nosurat"));
        String action = req.s("action");
        if (!action.equals("APPROVE") && !action.equals("REJECT")) return Reply.json(Api.fail("Unknown action " + action));
        if (l == null || !req.nik().equals(approverNik(st, l)) || !"pending".equals(l.get("status"))) {
            return Reply.json(Api.fail("This leave request is not waiting for your approval"));
        }
        boolean approve = action.equals("APPROVE");
        Map<String, Object> me = st.employee(req.nik());
        l.put("status", approve ? "approved" : "rejected");
        l.put("approve1_on", LocalDate.now().format(DMY));
        l.put("ket_approve1", (approve ? "Approved by " : "Rejected by ") + me.get("nama"));
        return Reply.json(Api.ok("Leave request " + l.get("nosurat") + (approve ? " approved" : " rejected")));
    }

    /** {'action':'show','nik'}: for leave the caller's superior, for other requests every other employee. */
    private static Reply approvers(Req req, Store st, boolean leave) {
        Map<String, Object> me = st.employee(req.nik());
        Object atasan = me == null ? null : me.get("atasan");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : st.table("employees")) {
            if (leave ? e.get("nik").equals(atasan) : !e.get("nik").equals(req.nik())) {
                rows.add(Api.row("idkaryawan", e.get("idkaryawan"), "nama", e.get("nama"), "namajabatan", e.get("namajabatan"),
                        "namalokasi", e.get("namalokasi"), "namadivisi", e.get("namadivisi"), "namaunit", e.get("namaunit")));
            }
        }
        return Reply.json(Api.d0("listapprove", rows));
    }

    private static void fill(Map<String, Object> l, Req req) {
        l.put("tglmulai", req.s("tanggalawal"));
        l.put("tglsampai", req.s("tanggalakhir"));
        l.put("idketerangancuti", req.s("idketerangancuti"));
        l.put("tujuan", req.s("tujuan"));
        l.put("keterangan", req.s("catatan"));
        l.put("idapprove", req.s("idapprove"));
        l.put("jumlah_hari", workingDays(req.s("tanggalawal"), req.s("tanggalakhir")));
        l.put("hse_riskpoint", req.s("riskpoint"));
    }

    /** A stored request with the names its type and approver carry, as the request lists read it. */
    private static Map<String, Object> request(Store st, Map<String, Object> l) {
        Map<String, Object> r = new LinkedHashMap<>(l);
        Map<String, Object> t = type(st, l);
        Map<String, Object> a = st.employeeByKaryawan((String) l.get("idapprove"));
        r.put("namaketerangancuti", Api.str(t.get("namaketerangancuti")));
        r.put("freeday", Api.str(t.get("freeday")));
        r.put("namaapprove", a == null ? "-" : a.get("nama"));
        r.put("hse_riskket", "-");
        return r;
    }

    private static Map<String, Object> type(Store st, Map<String, Object> l) {
        Map<String, Object> t = find(st.table("leavetypes"), "idketerangancuti", (String) l.get("idketerangancuti"));
        return t == null ? new LinkedHashMap<>() : t;
    }

    private static String approverNik(Store st, Map<String, Object> l) {
        Map<String, Object> a = st.employeeByKaryawan((String) l.get("idapprove"));
        return a == null ? null : (String) a.get("nik");
    }

    /** Annual quota less the approved days, in that year, of the types that deduct from it (ptgcuti "1"). */
    private static int remaining(Store st, String nik, int year) {
        int left = Integer.parseInt((String) st.table("leavequota").get(0).get("days"));
        for (Map<String, Object> l : st.table("leaves")) {
            if (nik.equals(l.get("nik")) && "approved".equals(l.get("status")) && "1".equals(type(st, l).get("ptgcuti"))
                    && year((String) l.get("tglmulai")) == year) {
                left -= Integer.parseInt((String) l.get("jumlah_hari"));
            }
        }
        return left;
    }

    private static String lastLeave(Store st, String nik) {
        LocalDate last = null;
        String text = "-";
        for (Map<String, Object> l : st.table("leaves")) {
            LocalDate d = Api.day(l.get("tglmulai"));
            if (nik.equals(l.get("nik")) && "approved".equals(l.get("status")) && d != null && (last == null || d.isAfter(last))) {
                last = d;
                text = l.get("tglmulai") + " - " + l.get("tglsampai");
            }
        }
        return text;
    }

    /** Monday to Friday from a to b, both included; "0" when a date is missing or a is after b. */
    private static String workingDays(String a, String b) {
        LocalDate from = Api.day(a);
        LocalDate to = Api.day(b);
        int n = 0;
        for (LocalDate d = from; from != null && to != null && !d.isAfter(to); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) n++;
        }
        return String.valueOf(n);
    }

    private static int year(String s) {
        LocalDate d = Api.day(s);
        return (d == null ? LocalDate.now() : d).getYear();
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) if (value.equals(r.get(key))) return r;
        return null;
    }
}
