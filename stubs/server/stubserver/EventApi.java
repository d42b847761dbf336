// Stand-in for the app's HR back-end, which cannot be had: the Rakernas event (guide book, sessions with
// ratings and comments, seating, venue and user maps, questions to divisions).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EventApi {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH);

    private EventApi() {
    }

    static void register(StubServer s) {
        s.route("/api/PhotosGuide", EventApi::guideBook);
        s.route("/api/AgendaDetail", EventApi::sessions);
        s.route("/api/ratings", EventApi::rate);
        s.route("/api/agendacomments", EventApi::comment);
        s.route("/api/RakerTable", EventApi::seating);
        s.route("/api/locations", (req, st) -> Reply.json(Api.d0("locations", st.table("locations"))));
        s.route("/api/gpsdata", EventApi::positions);
        s.route("/api/division", (req, st) -> Reply.json(Api.d0("division", st.table("divisions"))));
        s.route("/api/questions", EventApi::questions);
    }

    /** GETGUIDEBOOK: the guide's photos, served from this server's /files/. */
    private static Reply guideBook(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : st.table("guidebook")) {
            rows.add(Api.row("photopath", "http://" + req.headers.get("host") + "/files/" + g.get("photo"),
                    "idagenda", g.get("idagenda"), "notes", g.get("notes")));
        }
        return Reply.json(Api.d0("photos", rows));
    }

    /** getAgendaDetail: the sessions of idagenda with the caller's rating ("0" none) and comment ("-" none). */
    private static Reply sessions(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : st.table("agendadetails")) {
            if (!req.s("idagenda").equals(d.get("idagenda"))) continue;
            Map<String, Object> row = new LinkedHashMap<>(d);
            Map<String, Object> r = mine(st.table("agendaratings"), req.nik(), d.get("iddetail"));
            Map<String, Object> c = mine(st.table("agendacomments"), req.nik(), d.get("iddetail"));
            row.put("rating", r == null ? "0" : r.get("rating"));
            row.put("comment", c == null ? "-" : c.get("comment"));
            row.put("createdon_char", c == null ? "" : shown(c.get("createdon")));
            row.put("elapsed", c == null ? ",,," : elapsed(c.get("createdon")));
            row.put("showcomment", "YES");
            rows.add(row);
        }
        return Reply.json(Api.d0("agendadetail", rows));
    }

    /** One rating per employee and session; the reply holds no agendadetailcomment (the app reads it as a comment). */
    private static Reply rate(Req req, Store st) {
        Map<String, Object> r = mineOrNew(st.table("agendaratings"), req.nik(), req.s("idagendadetail"));
        r.put("rating", req.s("rating"));
        return Reply.json(Api.ok("Rating saved"));
    }

    /** One comment per employee and session. */
    private static Reply comment(Req req, Store st) {
        Map<String, Object> c = mineOrNew(st.table("agendacomments"), req.nik(), req.s("idagendadetail"));
        c.put("comment", req.s("comment"));
        c.put("createdon", LocalDateTime.now().format(STAMP));
        return Reply.json(Api.d0("agendadetailcomment", List.of(Api.row("idagendadetail", c.get("idagendadetail"),
                "nik", c.get("nik"), "commentagenda", c.get("comment"),
                "createdon_char", shown(c.get("createdon")), "elapsed", elapsed(c.get("createdon"))))));
    }

    /** getRakerTable: everyone's table, by name for sortby "name", else by table then name. */
    private static Reply seating(Req req, Store st) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : st.table("seating")) {
            Map<String, Object> e = st.employee(Api.str(s.get("nik")));
            rows.add(Api.row("meja", s.get("meja"), "nama", e == null ? s.get("nik") : e.get("nama")));
        }
        Comparator<Map<String, Object>> byName = Comparator.comparing(r -> Api.str(r.get("nama")));
        rows.sort(req.s("sortby").equals("name") ? byName
                : Comparator.<Map<String, Object>, String>comparing(r -> Api.str(r.get("meja"))).thenComparing(byName));
        return Reply.json(Api.d0("rakertable", rows));
    }

    /** show_position: each employee's latest known position, from the synced check-clock logs and the saved locations. */
    private static Reply positions(Req req, Store st) {
        if (!req.s("action").equals("show_position")) return Reply.json(Api.fail("Unknown action " + req.s("action")));
        Map<String, String[]> latest = new LinkedHashMap<>();
        for (Map<String, Object> r : st.table("checklog")) note(latest, r.get("nik"), r.get("tgl"), r.get("locationmaps"));
        for (Map<String, Object> r : st.table("mylocation")) note(latest, r.get("nik"), r.get("tgl"), r.get("latlong"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> p : latest.entrySet()) {
            Map<String, Object> e = st.employee(p.getKey());
            rows.add(Api.row("nik", p.getKey(), "nama", e == null ? "" : e.get("nama"),
                    "latitude", p.getValue()[1], "longitude", p.getValue()[2]));
        }
        return Reply.json(Api.d0("gps_data_loc", rows));
    }

    /** Keeps the position of the later "dd-MM-yyyy HH:mm[:ss]" time for each nik. */
    private static void note(Map<String, String[]> latest, Object nik, Object tgl, Object latlong) {
        String[] d = Api.str(tgl).split("[- :]");
        String[] at = Api.str(latlong).split(",");
        if (d.length < 5 || at.length != 2) return;
        String key = d[2] + d[1] + d[0] + d[3] + d[4] + (d.length > 5 ? d[5] : "00");
        String[] seen = latest.get(Api.str(nik));
        if (seen == null || key.compareTo(seen[0]) >= 0) latest.put(Api.str(nik), new String[]{key, at[0].trim(), at[1].trim()});
    }

    /** upload (one question per division named), show and showhide. */
    private static Reply questions(Req req, Store st) {
        List<Map<String, Object>> questions = st.table("questions");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (req.s("action")) {
            case "upload":
                List<Map<String, Object>> divisions = new ArrayList<>();
                for (String id : req.s("division").split(",")) {
                    Map<String, Object> d = division(st, id.trim());
                    if (d != null) divisions.add(d);
                }
                if (divisions.isEmpty() || req.s("question").isBlank()) return Reply.json(Api.fail("Question and division are required"));
                for (Map<String, Object> d : divisions) {
                    Map<String, Object> q = Api.row("idquestion", st.next("question"), "question", req.s("question"),
                            "nik", req.nik(), "iddivision", d.get("iddivisi"), "createdon", LocalDateTime.now().format(STAMP),
                            "hiddenby", "-", "hiddenon", "");
                    questions.add(q);
                    rows.add(shownQuestion(st, q, req.nik()));
                }
                return Reply.json(Api.d0("question", rows));
            case "show":
                // Admins see every question to their division, hidden ones too; others the visible ones and their own.
                for (Map<String, Object> q : questions) {
                    if (q.get("nik").equals(req.nik()) || "-".equals(q.get("hiddenby")) || isAdminOf(st, req.nik(), q)) {
                        rows.add(shownQuestion(st, q, req.nik()));
                    }
                }
                return Reply.json(Api.d0("question", rows));
            case "showhide":
                for (Map<String, Object> q : questions) {
                    if (!q.get("idquestion").equals(req.s("idquestion"))) continue;
                    if (!isAdminOf(st, req.nik(), q)) return Reply.json(Api.fail("Only the division's admin can hide a question"));
                    boolean hide = req.s("flag").equals("YES");
                    q.put("hiddenby", hide ? req.nik() : "-");
                    q.put("hiddenon", hide ? LocalDateTime.now().format(STAMP) : "");
                    return Reply.json(Api.d0("question", List.of(shownQuestion(st, q, req.nik()))));
                }
                return Reply.json(Api.fail("No question " + req.s("idquestion")));
            default:
                return Reply.json(Api.fail("Unknown action " + req.s("action")));
        }
    }

    private static Map<String, Object> shownQuestion(Store st, Map<String, Object> q, String viewer) {
        Map<String, Object> asker = st.employee(Api.str(q.get("nik")));
        Map<String, Object> hider = st.employee(Api.str(q.get("hiddenby")));
        Map<String, Object> d = division(st, Api.str(q.get("iddivision")));
        boolean hidden = !"-".equals(q.get("hiddenby"));
        return Api.row("idquestion", q.get("idquestion"), "question", q.get("question"), "nik", q.get("nik"),
                "uploadby", asker == null ? "" : asker.get("nama"), "iddivision", q.get("iddivision"),
                "createdon_char", shown(q.get("createdon")), "elapsed", elapsed(q.get("createdon")), "profilepicpath", "-",
                "adminuser", isAdminOf(st, viewer, q) ? "1" : "0", "divisioncode", d == null ? "" : d.get("kode"),
                "hiddenby", hidden ? (hider == null ? q.get("hiddenby") : hider.get("nama")) : "-",
                "hiddenon_char", hidden ? shown(q.get("hiddenon")) : "", "elapsed_hidden", hidden ? elapsed(q.get("hiddenon")) : "");
    }

    /** An employee with adminuser "1" administers the questions to the division he works in. */
    private static boolean isAdminOf(Store st, String nik, Map<String, Object> q) {
        Map<String, Object> e = st.employee(nik);
        Map<String, Object> d = division(st, Api.str(q.get("iddivision")));
        return e != null && d != null && "1".equals(e.get("adminuser")) && d.get("namadivisi").equals(e.get("namadivisi"));
    }

    private static Map<String, Object> division(Store st, String id) {
        for (Map<String, Object> d : st.table("divisions")) if (d.get("iddivisi").equals(id)) return d;
        return null;
    }

    private static Map<String, Object> mine(List<Map<String, Object>> table, String nik, Object iddetail) {
        for (Map<String, Object> r : table) if (nik.equals(r.get("nik")) && r.get("idagendadetail").equals(iddetail)) return r;
        return null;
    }

    private static Map<String, Object> mineOrNew(List<Map<String, Object>> table, String nik, String iddetail) {
        Map<String, Object> r = mine(table, nik, iddetail);
        if (r == null) {
            r = Api.row("nik", nik, "idagendadetail", iddetail);
            table.add(r);
        }
        return r;
    }

    private static String shown(Object stamp) {
        return LocalDateTime.parse(Api.str(stamp), STAMP).format(SHOWN);
    }

    /** "d,h,m,s" since the stamp. */
    private static String elapsed(Object stamp) {
        return Api.elapsed(LocalDateTime.parse(Api.str(stamp), STAMP));
    }
}
