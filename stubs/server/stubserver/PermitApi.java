// Stand-in for the app's HR back-end, which cannot be had: permit letters (ijin online).
// Status: 1 waiting for approver 1, 2 waiting for approver 2, 3 approved (the owner scans the last
// approver's security code), 4 finished, 9 rejected.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PermitApi {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Map<String, String> STATUS = Map.of("1", "Waiting for approval 1", "2", "Waiting for approval 2",
            "3", "Approved, scan the security code", "4", "Finished", "9", "Rejected");

    private PermitApi() {
    }

    static void register(StubServer s) {
        s.route("/api/IjinOnlineData", PermitApi::data);
        s.route("/api/IjinOnlineProses", PermitApi::proses);
    }

    private static Reply data(Req req, Store st) {
        String action = req.s("action");
        Map<String, Object> self = st.employee(req.nik());
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (action) {
            case "History", "ListApprove" -> {
                for (Map<String, Object> l : st.table("permitletters")) {
                    boolean listed = action.equals("History") ? req.nik().equals(l.get("nik")) : self.get("idkaryawan").equals(holder(l));
                    if (listed && Api.between(l.get("tgl"), req.s("start"), req.s("finish"))) rows.add(show(st, l));
                }
            }
            case "MasterType" -> rows.addAll(st.table("permittypes"));
            case "MasterReason" -> rows.addAll(st.table("permitreasons"));
            case "MasterApproval1", "MasterApproval2" -> {
                if (action.equals("MasterApproval2")) rows.add(Api.row("nama", "Auto approve", "namajabatan", "-", "idkaryawan", "0"));
                for (Map<String, Object> e : st.table("employees")) {
                    if (e == self) continue;
                    Map<String, Object> r = Api.row("nama", e.get("nama"), "namajabatan", e.get("namajabatan"), "idkaryawan", e.get("idkaryawan"));
                    // The superior comes first, so a new form proposes them as the first approver.
                    rows.add(action.equals("MasterApproval1") && e.get("nik").equals(self.get("atasan")) ? 0 : rows.size(), r);
                }
            }
            case "LoaddataEdit" -> {
                Map<String, Object> l = letter(st, req.s("nomor"));
                if (l != null && req.nik().equals(l.get("nik"))) {
                    rows.add(Api.row("reasonid", l.get("reasonid"), "typeid", l.get("typeid"), "approve1", l.get("approve1"),
                            "approve2", l.get("approve2"), "remarks", l.get("remarks"), "tglrequest", l.get("tgl"),
                            "tglmulai", l.get("jam1"), "tglselesai", l.get("jam2")));
                }
            }
            case "MasterSecurityCode" -> rows.add(Api.row("securitycode", self.get("securitycode")));
            default -> {
                return Reply.json(Api.fail("Unknown action " + action));
            }
        }
        return Reply.json(Api.d0("dataSuratIjin", rows));
    }

    private static Reply proses(Req req, Store st) {
        String action = req.s("action");
        if (action.equals("savePermitLetter")) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("requestnumber", "IJIN/" + LocalDate.now().getYear() + "/" + String.format("%04d", Integer.parseInt(st.next("permit"))));
            l.put("nik", req.nik());
            l.put("status", "1");
            fill(l, req);
            st.table("permitletters").add(l);
            return Reply.json(Api.ok("Permit letter " + l.get("requestnumber") + " saved"));
        }
        Map<String, Object> l = letter(st, req.s("nomer"));
        if (l == null) return Reply.json(Api.fail("Permit letter not found"));
        String status = Api.str(l.get("status"));
        boolean owner = req.nik().equals(l.get("nik"));
        boolean holder = st.employee(req.nik()).get("idkaryawan").equals(holder(l));
        switch (action) {
            case "updatePermitLetter", "deletePermitLetter" -> {
                if (!owner || !status.equals("1")) return Reply.json(Api.fail("Only a letter waiting for its first approval can be changed"));
                if (action.equals("deletePermitLetter")) st.table("permitletters").remove(l);
                else fill(l, req);
                return Reply.json(Api.ok(action.equals("deletePermitLetter") ? "Permit letter deleted" : "Permit letter updated"));
            }
            case "ApprovePermitLetter" -> {
                if (owner && status.equals("3")) {
                    l.put("status", "4");
                    return Reply.json(Api.ok("Permit letter finished"));
                }
                if (!holder || status.equals("3")) return Reply.json(Api.fail("You cannot approve this permit letter"));
                l.put("status", status.equals("1") && !"0".equals(l.get("approve2")) ? "2" : "3");
                return Reply.json(Api.ok("Permit letter approved"));
            }
            case "RejectPermitLetter" -> {
                if (!holder) return Reply.json(Api.fail("You cannot reject this permit letter"));
                l.put("status", "9");
                return Reply.json(Api.ok("Permit letter rejected"));
            }
            default -> {
                return Reply.json(Api.fail("Unknown action " + action));
            }
        }
    }

    /** tgl1/tgl2 are "<dd/MM/yyyy or dd-MM-yyyy> HH:mm" on the same day. */
    private static void fill(Map<String, Object> l, Req req) {
        String[] start = req.s("tgl1").split(" ");
        l.put("tgl", DATE.format(LocalDate.parse(start[0].replace('/', '-'), DATE)));
        l.put("jam1", start[1]);
        l.put("jam2", req.s("tgl2").split(" ")[1]);
        l.put("typeid", req.s("type"));
        l.put("reasonid", req.s("reason"));
        l.put("remarks", req.s("remark"));
        l.put("approve1", req.s("apr1"));
        l.put("approve2", req.s("apr2"));
    }

    /** Whose turn it is (idkaryawan): approver 1, approver 2, or at status 3 the last approver, whose code the owner scans. */
    private static Object holder(Map<String, Object> l) {
        return switch (Api.str(l.get("status"))) {
            case "1" -> l.get("approve1");
            case "2" -> l.get("approve2");
            case "3" -> lastApprover(l);
            default -> null;
        };
    }

    private static Object lastApprover(Map<String, Object> l) {
        return "0".equals(l.get("approve2")) ? l.get("approve1") : l.get("approve2");
    }

    private static Map<String, Object> show(Store st, Map<String, Object> l) {
        Map<String, Object> owner = st.employee(Api.str(l.get("nik")));
        Map<String, Object> last = st.employeeByKaryawan(Api.str(lastApprover(l)));
        return Api.row("requestnumber", l.get("requestnumber"), "tglmulai", l.get("tgl") + " " + l.get("jam1"),
                "tglselesai", l.get("tgl") + " " + l.get("jam2"), "tglrequest", l.get("tgl"), "reasonid", l.get("reasonid"),
                "typeid", l.get("typeid"), "remarks", l.get("remarks"), "approve1", l.get("approve1"), "approve2", l.get("approve2"),
                "reasonname", name(st.table("permitreasons"), "reasonid", l.get("reasonid"), "reasonname"),
                "typename", name(st.table("permittypes"), "typeid", l.get("typeid"), "typename"),
                "status", l.get("status"), "status_nama", STATUS.get(Api.str(l.get("status"))),
                "securitycode", last == null ? "" : last.get("securitycode"), "ket_", owner.get("nama"));
    }

    private static Object name(List<Map<String, Object>> rows, String idKey, Object id, String nameKey) {
        for (Map<String, Object> r : rows) if (r.get(idKey).equals(id)) return r.get(nameKey);
        return "";
    }

    private static Map<String, Object> letter(Store st, String number) {
        for (Map<String, Object> l : st.table("permitletters")) if (number.equals(l.get("requestnumber"))) return l;
        return null;
    }
}
