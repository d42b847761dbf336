// Stand-in for the app's HR back-end, which cannot be had: points (SPILPoint) outlets, items and one ledger per employee.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PointsApi {
    private PointsApi() {
    }

    static void register(StubServer s) {
        s.route("/api/SPILPoint", PointsApi::point);
        s.route("/api/SPILPointMaster", PointsApi::master);
        s.route("/api/SPILPointProcess", PointsApi::save);
        s.route("/api/SPILPointProcessReedem", PointsApi::redeem);
    }

    /** getItemDetail (iditem "SPILPOINT_<id>"), getMyPoint (nik: balance), getHistory (nik: transactions, newest first). */
    private static Reply point(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (req.s("action")) {
            case "getItemDetail":
                Map<String, Object> item = item(st, req.s("iditem"));
                if (item != null) rows.add(itemRow(st, item));
                break;
            case "getMyPoint":
                rows.add(Api.row("nik", req.nik(), "mypoint", balance(st, req.nik())));
                break;
            case "getHistory":
                long running = opening(st, req.nik());
                for (Map<String, Object> t : ledger(st, req.nik())) {
                    long from = running;
                    if (!"Reject".equals(t.get("trans_sts"))) running += signed(t);
                    rows.add(Api.row("trans", t.get("trans"), "trans_on", t.get("trans_on"), "trans_remarks", t.get("trans_remarks"),
                            "trans_pointfrom", from, "trans_pointto", running, "trans_sts", t.get("trans_sts")));
                }
                Collections.reverse(rows);
                break;
            default:
                return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
        return Reply.json(Api.d0("SPILPoint", rows));
    }

    /** getOutlet; getItemOnOutlet (idoutlet). */
    private static Reply master(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (req.s("action").equals("getOutlet")) {
            for (Map<String, Object> o : st.table("point_outlets")) rows.add(Api.row("idoutlet", o.get("idoutlet"), "namaoutlet", o.get("namaoutlet")));
        } else if (req.s("action").equals("getItemOnOutlet")) {
            for (Map<String, Object> i : st.table("point_items")) if (req.s("idoutlet").equals(i.get("idoutlet"))) rows.add(itemRow(st, i));
        } else {
            return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
        return Reply.json(Api.d0("SPILPoint", rows));
    }

    /** saveSPILPOINT: the top-up item (cash price 0) credits the amount paid, a product its cashback. */
    private static Reply save(Req req, Store st) {
        Map<String, Object> item = item(st, req.s("itemid"));
        if (item == null) return Reply.json(Api.fail("Item not found !"));
        boolean topUp = number(item.get("cash_price")) == 0;
        long amount = topUp ? number(req.s("price")) : number(item.get("point_get"));
        if (amount <= 0) return Reply.json(Api.fail("Insert nominal top-up !"));
        add(st, req.nik(), "IN", amount, topUp ? "Top-Up" : "Cashback " + item.get("namaproduct"), "Success", "-");
        return Reply.json(Api.ok(Api.str(amount) + " points added"));
    }

    /** REEDEMSPILPOINT: debits pointreedem for the item, refused above the balance. */
    private static Reply redeem(Req req, Store st) {
        Map<String, Object> item = item(st, req.s("itemid"));
        if (item == null) return Reply.json(Api.fail("Item not found !"));
        String remarks = "Redeem " + item.get("namaproduct") + " x" + req.s("qty") + " for " + req.s("tgl")
                + (req.s("remarks").isEmpty() ? "" : " - " + req.s("remarks"));
        return debit(req, st, remarks, "Success", "-");
    }

    static Reply debit(Req req, Store st, String remarks, String sts, String refnumb) {
        long amount = number(req.s("pointreedem"));
        if (amount <= 0) return Reply.json(Api.fail("Insert All Data !"));
        if (amount > balance(st, req.nik())) return Reply.json(Api.fail("Not enough point !"));
        add(st, req.nik(), "OUT", amount, remarks, sts, refnumb);
        return Reply.json(Api.ok("Transaction saved"));
    }

    private static void add(Store st, String nik, String trans, long amount, String remarks, String sts, String refnumb) {
        String on = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        st.table("point_ledger").add(Api.row("nik", nik, "trans", trans, "amount", amount, "trans_on", on,
                "trans_remarks", remarks, "trans_sts", sts, "refnumb", refnumb));
    }

    static long balance(Store st, String nik) {
        long b = opening(st, nik);
        for (Map<String, Object> t : ledger(st, nik)) if (!"Reject".equals(t.get("trans_sts"))) b += signed(t);
        return b;
    }

    private static long opening(Store st, String nik) {
        Map<String, Object> e = st.employee(nik);
        return e == null ? 0 : number(e.get("points"));
    }

    static List<Map<String, Object>> ledger(Store st, String nik) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : st.table("point_ledger")) if (nik.equals(t.get("nik"))) rows.add(t);
        return rows;
    }

    private static long signed(Map<String, Object> t) {
        return "IN".equals(t.get("trans")) ? number(t.get("amount")) : -number(t.get("amount"));
    }

    /** The item of a code "SPILPOINT_<id>" (or a bare id). */
    static Map<String, Object> item(Store st, String code) {
        String id = code.startsWith("SPILPOINT_") ? code.substring("SPILPOINT_".length()) : code;
        for (Map<String, Object> i : st.table("point_items")) if (id.equals(i.get("idproduct"))) return i;
        return null;
    }

    private static Map<String, Object> itemRow(Store st, Map<String, Object> i) {
        String outlet = "";
        for (Map<String, Object> o : st.table("point_outlets")) if (o.get("idoutlet").equals(i.get("idoutlet"))) outlet = Api.str(o.get("namaoutlet"));
        return Api.row("idproduct", i.get("idproduct"), "namaproduct", i.get("namaproduct"), "idoutlet", i.get("idoutlet"), "namaoutlet", outlet,
                "point_price", i.get("point_price"), "point_get", i.get("point_get"), "cash_price", i.get("cash_price"));
    }

    static long number(Object v) {
        String s = Api.str(v);
        return s.isEmpty() ? 0 : Math.round(Double.parseDouble(s));
    }
}
