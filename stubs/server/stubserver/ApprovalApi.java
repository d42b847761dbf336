// Stand-in for the app's HR back-end, which cannot be had: the approver picker's list of employees.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApprovalApi {
    private ApprovalApi() {
    }

    static void register(StubServer s) {
        s.route("/api/ListApproval", ApprovalApi::show);
        s.route("/api/ListApprovalleave", ApprovalApi::show);
    }

    /** {'action':'show','nik':n}: every employee but the caller. */
    private static Reply show(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : st.table("employees")) {
            if (req.nik().equals(e.get("nik"))) continue;
            rows.add(Api.row("idkaryawan", e.get("idkaryawan"), "nama", e.get("nama"), "namajabatan", e.get("namajabatan"),
                    "namalokasi", e.get("namalokasi"), "namadivisi", e.get("namadivisi"), "namaunit", e.get("namaunit")));
        }
        return Reply.json(Api.d0("listapprove", rows));
    }
}
