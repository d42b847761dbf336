// Stand-in for the app's HR back-end, which cannot be had: the answer envelopes the app reads.
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private Api() {
    }

    /** {"isSuccess":"ok","status":"1","msg":"","data":[{arrayName: rows}]} */
    public static Map<String, Object> d0(String arrayName, List<?> rows) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put(arrayName, rows);
        return envelope("ok", "1", "", inner);
    }

    public static Map<String, Object> ok(String msg) {
        return envelope("ok", "1", msg, new LinkedHashMap<>());
    }

    public static Map<String, Object> fail(String msg) {
        return envelope("0", "0", msg, new LinkedHashMap<>());
    }

    private static Map<String, Object> envelope(String isSuccess, String status, String msg, Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", isSuccess);
        m.put("status", status);
        m.put("msg", msg);
        List<Object> data = new ArrayList<>();
        data.add(d);
        m.put("data", data);
        return m;
    }

    /** row("nik", "1001", "count", 3) -> {"nik":"1001","count":"3"} */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(String.valueOf(kv[k]), str(kv[k + 1]));
        return m;
    }

    /** Text of a value: "" for null, integral numbers without ".0". */
    public static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double d && d == Math.rint(d) && !d.isInfinite() && Math.abs(d) < 1e15) return String.valueOf(d.longValue());
        if (v instanceof Map || v instanceof List) return Json.write(v);
        return v.toString();
    }

    /** The day of a "dd-MM-yyyy" (or "dd/MM/yyyy") text, a time after it left aside; null when it does not read. */
    public static LocalDate day(Object text) {
        String s = str(text).replace('/', '-');
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Whether the day of tgl lies in [from, to]; true when one of the three does not read. */
    public static boolean between(Object tgl, Object from, Object to) {
        LocalDate d = day(tgl), a = day(from), b = day(to);
        return d == null || a == null || b == null || !d.isBefore(a) && !d.isAfter(b);
    }

    /** "days,hours,minutes,seconds" from then until now. */
    public static String elapsed(LocalDateTime since) {
        Duration d = Duration.between(since, LocalDateTime.now());
        return d.toDays() + "," + d.toHoursPart() + "," + d.toMinutesPart() + "," + d.toSecondsPart();
    }
}
