// Stand-in for the payouts service (GlobalVariable.HTTP_URL_MIDTRANS and HTTP_URL_MIDTRANS_DEV), which cannot be had:
// beneficiaries and payouts that are queued, then approved or rejected. Both bases share one store.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PayoutsApi {
    private PayoutsApi() {
    }

    static void register(StubServer s) {
        s.path("/api/v1/beneficiaries", PayoutsApi::beneficiaries);
        s.path("/api/v1/payouts", PayoutsApi::create);
        s.path("/api/v1/payouts/approve", (req, st) -> decide(req, st, "approved"));
        s.path("/api/v1/payouts/reject", (req, st) -> decide(req, st, "rejected"));
    }

    /** GET: all beneficiaries as a top-level array; POST: adds one. */
    private static Reply beneficiaries(Req req, Store st) {
        List<Map<String, Object>> all = st.table("payout_beneficiaries");
        if (req.method.equals("GET")) return Reply.json(all);
        all.add(Api.row("name", req.s("name"), "bank", req.s("bank"), "account", req.s("account"),
                "alias_name", req.s("alias_name"), "email", req.s("email")));
        return Reply.of(201, Map.of("status", "created"));
    }

    /** {"payouts":[{beneficiary_name, beneficiary_account, beneficiary_bank, amount, notes}]}: each is queued under a new reference_no. */
    private static Reply create(Req req, Store st) {
        List<Object> out = new ArrayList<>();
        for (Object o : req.list("payouts")) {
            Map<?, ?> p = (Map<?, ?>) o;
            String ref = "PYO" + String.format("%06d", Long.parseLong(st.next("payouts")));
            st.table("payouts").add(Api.row("reference_no", ref, "beneficiary_name", p.get("beneficiary_name"),
                    "beneficiary_account", p.get("beneficiary_account"), "beneficiary_bank", p.get("beneficiary_bank"),
                    "amount", p.get("amount"), "notes", p.get("notes"), "status", "queued"));
            out.add(Api.row("status", "queued", "reference_no", ref));
        }
        return Reply.of(201, Map.of("payouts", out));
    }

    /** {"reference_nos":[...]}: only queued payouts can be approved or rejected. */
    private static Reply decide(Req req, Store st, String status) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Object ref : req.list("reference_nos")) {
            Map<String, Object> found = null;
            for (Map<String, Object> p : st.table("payouts")) if (p.get("reference_no").equals(ref) && "queued".equals(p.get("status"))) found = p;
            if (found == null) return Reply.of(400, Map.of("error_message", "Payout " + ref + " is not queued"));
            chosen.add(found);
        }
        for (Map<String, Object> p : chosen) p.put("status", status);
        return Reply.of(202, Map.of("status", "ok"));
    }
}
