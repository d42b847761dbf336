// Stand-in for the app's HR back-end, which cannot be had: points (SPILPoint) outlets, items, one ledger per employee,
// GoPay cash-out bookkeeping and purchases by virtual account.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class PointsApi {
    private PointsApi() {
    }

    static void register(StubServer s) {
        s.route("/api/SPILPoint", PointsApi::point);
        s.route("/api/SPILPointMaster", PointsApi::master);
        s.route("/api/SPILPointProcess", PointsApi::save);
        s.route("/api/SPILPointProcessReedem", PointsApi::redeem);
        s.route("/api/SPILPointProcessReedemBank", PointsApi::bank);
        s.route("/api/RedeemVerification", PointsApi::verify);
        s.route("/api/DataKaryawan", PointsApi::dataKaryawan);
        s.route("/api/SPILPointVABuy", PointsApi::vaBuy);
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
        add(st, req.nik(), "IN", amount, topUp ? "Top-Up" : "Cashback " + item.get("namaproduct"), "Success", null);
        return Reply.json(Api.ok(Api.str(amount) + " points added"));
    }

    /** REEDEMSPILPOINT: debits pointreedem for the item, refused above the balance. */
    private static Reply redeem(Req req, Store st) {
        Map<String, Object> item = item(st, req.s("itemid"));
        if (item == null) return Reply.json(Api.fail("Item not found !"));
        String remarks = "Redeem " + item.get("namaproduct") + " x" + req.s("qty") + " for " + req.s("tgl")
                + (req.s("remarks").isEmpty() ? "" : " - " + req.s("remarks"));
        return debit(req, st, remarks, "Success", null);
    }

    /** PROCESS_ONSPILPOINT debits a GoPay cash-out under its payout reference; REJECT_ONSPILPOINT refunds what that reference debited. */
    private static Reply bank(Req req, Store st) {
        if (req.s("action").equals("PROCESS_ONSPILPOINT")) {
            return debit(req, st, "GoPay " + req.s("numberto"), req.s("autoapprove").equals("1") ? "Success" : "On Process", req.s("refnumb"));
        }
        if (!req.s("action").equals("REJECT_ONSPILPOINT")) return Reply.json(Api.fail("Unknown action " + req.s("action")));
        for (Map<String, Object> t : ledger(st, req.nik())) if (req.s("refnumb").equals(t.get("refnumb"))) t.put("trans_sts", "Reject");
        return Reply.json(Api.ok("Transaction canceled"));
    }

    /** RedeemVerification: login_ok "1" when usern and pass are the employee's own. */
    private static Reply verify(Req req, Store st) {
        Map<String, Object> e = st.employee(req.nik());
        boolean ok = e != null && req.s("usern").equals(e.get("username")) && req.s("pass").equals(e.get("password"));
        return Reply.json(Api.d0("DataKaryawan", List.of(Api.row("nik", req.nik(), "login_ok", ok ? "1" : "0"))));
    }

    /** getDatakaryawan: the employee's phone and a new verification number. */
    private static Reply dataKaryawan(Req req, Store st) {
        Map<String, Object> e = st.employee(req.nik());
        List<Map<String, Object>> rows = new ArrayList<>();
        if (e != null) {
            e.put("verifynumb", String.format("%06d", new Random().nextInt(1000000)));
            rows.add(Api.row("nik", e.get("nik"), "nama", e.get("nama"), "nohp", e.get("nohp"), "verifynumb", e.get("verifynumb")));
        }
        return Reply.json(Api.d0("DataKaryawan", rows));
    }

    /** add (cart of itemid/itemquantity; msg = transaction number), list, cancel, details (a row per item, with the purchase's fields); data is a flat array. */
    private static Reply vaBuy(Req req, Store st) {
        List<Map<String, Object>> data = new ArrayList<>();
        String user = req.s("user");
        Map<String, Object> trans = null;
        for (Map<String, Object> t : st.table("va_purchases")) if (user.equals(t.get("user")) && req.s("notrans").equals(t.get("notrans"))) trans = t;
        switch (req.s("action")) {
            case "add":
                long total = 0;
                String seq = st.next("va_purchases");
                String notrans = "VA" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "-" + seq;
                for (Object o : req.list("cart")) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    Map<String, Object> item = item(st, Api.str(c.get("itemid")));
                    if (item == null) return va("0", "Item not found !", data);
                    long qty = number(c.get("itemquantity"));
                    total += number(item.get("point_price")) * qty;
                    data.add(Api.row("notrans", notrans, "itemid", item.get("idproduct"), "itemname", item.get("namaproduct"),
                            "itemprice", item.get("point_price"), "itemquantity", qty));
                }
                if (data.isEmpty()) return va("0", "Cart is empty !", data);
                st.table("va_purchase_items").addAll(data);
                st.table("va_purchases").add(Api.row("notrans", notrans, "user", user, "tgl", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        "nova", "8808" + String.format("%08d", Long.parseLong(seq)), "total", total, "status", "open"));
                return va("ok", notrans, new ArrayList<>());
            case "list":
                for (Map<String, Object> t : st.table("va_purchases")) {
                    if (user.equals(t.get("user")) && "open".equals(t.get("status"))) {
                        data.add(purchase(t));
                    }
                }
                return va("ok", "", data);
            case "cancel":
                if (trans == null || !"open".equals(trans.get("status"))) return va("0", "Transaction not found !", data);
                trans.put("status", "cancelled");
                return va("ok", "Order canceled", data);
            case "details":
                if (trans == null) return va("0", "Transaction not found !", data);
                for (Map<String, Object> i : st.table("va_purchase_items")) {
                    if (trans.get("notrans").equals(i.get("notrans"))) {
                        Map<String, Object> row = purchase(trans);
                        row.putAll(Api.row("namaitem", i.get("itemname"), "qty", i.get("itemquantity")));
                        data.add(row);
                    }
                }
                return va("ok", "", data);
            default:
                return va("0", "Unknown action " + req.s("action"), data);
        }
    }

    /** A purchase as the list and the details show it. */
    private static Map<String, Object> purchase(Map<String, Object> t) {
        return Api.row("notrans", t.get("notrans"), "tgl", t.get("tgl"), "nova", t.get("nova"), "total", t.get("total"));
    }

    private static Reply va(String isSuccess, String msg, List<Map<String, Object>> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", isSuccess);
        m.put("msg", msg);
        m.put("data", data);
        return Reply.json(m);
    }

    private static Reply debit(Req req, Store st, String remarks, String sts, String refnumb) {
        long amount = number(req.s("pointreedem"));
        if (amount <= 0) return Reply.json(Api.fail("Insert All Data !"));
        if (amount > balance(st, req.nik())) return Reply.json(Api.fail("Not enough point !"));
        add(st, req.nik(), "OUT", amount, remarks, sts, refnumb);
        return Reply.json(Api.ok("Transaction saved"));
    }

    /** A ledger row; refnumb (a payout reference) only for GoPay cash-outs. */
    private static void add(Store st, String nik, String trans, long amount, String remarks, String sts, String refnumb) {
        String on = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        Map<String, Object> row = Api.row("nik", nik, "trans", trans, "amount", amount, "trans_on", on, "trans_remarks", remarks, "trans_sts", sts);
        if (refnumb != null) row.put("refnumb", refnumb);
        st.table("point_ledger").add(row);
    }

    private static long balance(Store st, String nik) {
        long b = opening(st, nik);
        for (Map<String, Object> t : ledger(st, nik)) if (!"Reject".equals(t.get("trans_sts"))) b += signed(t);
        return b;
    }

    private static long opening(Store st, String nik) {
        Map<String, Object> e = st.employee(nik);
        return e == null ? 0 : number(e.get("points"));
    }

    private static List<Map<String, Object>> ledger(Store st, String nik) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : st.table("point_ledger")) if (nik.equals(t.get("nik"))) rows.add(t);
        return rows;
    }

    private static long signed(Map<String, Object> t) {
        return "IN".equals(t.get("trans")) ? number(t.get("amount")) : -number(t.get("amount"));
    }

    /** The item of a code "SPILPOINT_<id>" (or a bare id). */
    private static Map<String, Object> item(Store st, String code) {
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

    private static long number(Object v) {
        String s = Api.str(v);
        return s.isEmpty() ? 0 : Math.round(Double.parseDouble(s));
    }
}
