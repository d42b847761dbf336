// Stand-in for the app's HR back-end, which cannot be had: the photo feed, uploads, likes, reports and comments.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PhotoApi {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.US);

    private PhotoApi() {
    }

    static void register(StubServer s) {
        s.route("/api/photos", (req, st) -> photos(s, req, st));
        s.route("/api/photolikes", (req, st) -> likes(req, st));
        s.route("/api/photosreport", PhotoApi::report);
        s.route("/api/photocomments", PhotoApi::comments);
    }

    /** showall {nik}, showmine {nik}, showphotodetail {idphoto, nik}, upload {nik, photo, caption}. */
    private static Reply photos(StubServer s, Req req, Store st) {
        String action = req.s("action");
        List<Map<String, Object>> out = new ArrayList<>();
        if (action.equals("upload")) {
            String id = nextId(st.table("photos"), "idphoto");
            String file = "photo" + id + ".jpg";
            byte[] jpeg = Base64.getMimeDecoder().decode(URLDecoder.decode(req.s("photo"), StandardCharsets.UTF_8));
            st.files.put(file, jpeg);
            Map<String, Object> p = Api.row("idphoto", id, "nik", req.nik(), "file", file, "caption", req.s("caption"),
                    "createdon", LocalDateTime.now().withNano(0).toString());
            st.table("photos").add(p);
            out.add(photoRow(s, st, p, req.nik()));
            return Reply.json(Api.d0("photos", out));
        }
        if (!action.equals("showall") && !action.equals("showmine") && !action.equals("showphotodetail")) {
            return Reply.json(Api.fail("Unknown action " + action));
        }
        List<Map<String, Object>> photos = st.table("photos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            Map<String, Object> p = photos.get(i);
            if (action.equals("showmine") && !req.nik().equals(p.get("nik"))) continue;
            if (action.equals("showphotodetail") && !req.s("idphoto").equals(p.get("idphoto"))) continue;
            out.add(photoRow(s, st, p, req.nik()));
        }
        return Reply.json(Api.d0("photos", out));
    }

    private static Map<String, Object> photoRow(StubServer s, Store st, Map<String, Object> p, String viewer) {
        String id = Api.str(p.get("idphoto"));
        Map<String, Object> e = st.employee(Api.str(p.get("nik")));
        // A blank caption is sent back as "null", which the app takes as "no caption".
        String caption = Api.str(p.get("caption"));
        String text = new String(Base64.getMimeDecoder().decode(caption), StandardCharsets.UTF_8);
        int likes = 0;
        String likebyme = "0";
        for (Map<String, Object> l : st.table("photo_likes")) {
            if (!id.equals(l.get("idphoto"))) continue;
            likes++;
            if (viewer.equals(l.get("nik"))) likebyme = "1";
        }
        int comments = 0;
        for (Map<String, Object> c : st.table("photo_comments")) if (id.equals(c.get("idphoto"))) comments++;
        String file = Api.str(p.get("file"));
        return Api.row("idphoto", id, "nik", p.get("nik"), "createdon_char", shown(p.get("createdon")),
                "photopath", s.baseUrl() + "/files/" + file, "uploadby", nickname(e), "caption",
                text.isBlank() ? "null" : caption, "likes", likes, "likebyme", likebyme, "elapsed", elapsed(p.get("createdon")),
                "profilepicpath", "-", "comments", comments, "namalokasi", e == null ? "" : e.get("namalokasi"));
    }

    /** save {idphoto, nik, like "1"/"0"} answers the new total; show {idphoto} lists the likers. */
    private static Reply likes(Req req, Store st) {
        String id = req.s("idphoto");
        List<Map<String, Object>> likes = st.table("photo_likes");
        List<Map<String, Object>> out = new ArrayList<>();
        if (req.s("action").equals("save")) {
            likes.removeIf(l -> id.equals(l.get("idphoto")) && req.nik().equals(l.get("nik")));
            if (req.s("like").equals("1")) {
                likes.add(Api.row("idphoto", id, "nik", req.nik(), "createdon", LocalDateTime.now().withNano(0).toString()));
            }
            out.add(Api.row("idphoto", id, "total", likes.stream().filter(l -> id.equals(l.get("idphoto"))).count()));
            return Reply.json(Api.d0("photo_likes", out));
        }
        for (int i = likes.size() - 1; i >= 0; i--) {
            Map<String, Object> l = likes.get(i);
            if (!id.equals(l.get("idphoto"))) continue;
            Map<String, Object> e = st.employee(Api.str(l.get("nik")));
            out.add(Api.row("idphoto", id, "nik", l.get("nik"), "likebyname", e == null ? "" : e.get("nama"),
                    "likebynickname", nickname(e), "createdon_char", shown(l.get("createdon")),
                    "elapsed", elapsed(l.get("createdon")), "profilepicpath", "-"));
        }
        return Reply.json(Api.d0("photo_likes", out));
    }

    /** save {idphoto, nik}: one report per user and photo. */
    private static Reply report(Req req, Store st) {
        List<Map<String, Object>> reports = st.table("photo_reports");
        for (Map<String, Object> r : reports) {
            if (req.s("idphoto").equals(r.get("idphoto")) && req.nik().equals(r.get("nik"))) {
                return Reply.json(Api.fail("You have already reported this post"));
            }
        }
        reports.add(Api.row("idphoto", req.s("idphoto"), "nik", req.nik(), "createdon", LocalDateTime.now().withNano(0).toString()));
        return Reply.json(Api.ok("Thank you, the post has been reported"));
    }

    /** show {idphoto}; save {idphoto, nik, comment (Base64)} answers the photo's comments as show does. */
    private static Reply comments(Req req, Store st) {
        String id = req.s("idphoto");
        List<Map<String, Object>> comments = st.table("photo_comments");
        if (req.s("action").equals("save")) {
            comments.add(Api.row("idcomment", nextId(comments, "idcomment"), "idphoto", id, "nik", req.nik(),
                    "commentphoto", req.s("comment"), "createdon", LocalDateTime.now().withNano(0).toString()));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (!id.equals(c.get("idphoto"))) continue;
            Map<String, Object> e = st.employee(Api.str(c.get("nik")));
            out.add(Api.row("idcomment", c.get("idcomment"), "idphoto", id, "nik", c.get("nik"), "nickname", nickname(e),
                    "commentphoto", c.get("commentphoto"), "createdon", shown(c.get("createdon")),
                    "elapsed", elapsed(c.get("createdon")), "profilepicpath", "-"));
        }
        return Reply.json(Api.d0("photo_comments", out));
    }

    private static String nextId(List<Map<String, Object>> rows, String key) {
        long max = 0;
        for (Map<String, Object> r : rows) max = Math.max(max, Long.parseLong(Api.str(r.get(key))));
        return String.valueOf(max + 1);
    }

    /** The first name. */
    private static String nickname(Map<String, Object> e) {
        return e == null ? "" : Api.str(e.get("nama")).split(" ")[0];
    }

    private static String shown(Object createdon) {
        return LocalDateTime.parse(Api.str(createdon)).format(SHOWN);
    }

    /** "days,hours,minutes,seconds" since createdon. */
    private static String elapsed(Object createdon) {
        return Api.elapsed(LocalDateTime.parse(Api.str(createdon)));
    }
}
