// Stand-in for the app's HR back-end, which cannot be had: the lenient (org.json-style) body reader and strict JSON writer.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Accepts ' or " strings, bare keys and words, escapes, raw newlines; blank text is an empty object. */
    public static Object parse(String text) {
        // An empty or blank body yields an empty map here, whereas org.json's JSONObject
        // constructor rejects such text with a JSONException because it does not begin with '{'.
        if (text == null || text.isBlank()) return new LinkedHashMap<String, Object>();
        return new Json(text).value();
    }

    private IllegalArgumentException err(String what) {
        return new IllegalArgumentException(what + " at " + i + " in body");
    }

    private char peek() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        if (i >= s.length()) throw err("Unexpected end");
        return s.charAt(i);
    }

    private Object value() {
        char c = peek();
        if (c == '{') {
            i++;
            Map<String, Object> m = new LinkedHashMap<>();
            while (peek() != '}') {
                char q = peek();
                String key = q == '"' || q == '\'' ? string() : word();
                if (peek() != ':' && s.charAt(i) != '=') throw err("Expected ':'");
                i++;
                if (i < s.length() && s.charAt(i) == '>') i++;
                m.put(key, value());
                if (peek() == ',' || s.charAt(i) == ';') i++;
                else if (s.charAt(i) != '}') throw err("Expected ',' or '}'");
            }
            i++;
            return m;
        }
        if (c == '[') {
            i++;
            List<Object> l = new ArrayList<>();
            while (peek() != ']') {
                l.add(value());
                if (peek() == ',' || s.charAt(i) == ';') i++;
                else if (s.charAt(i) != ']') throw err("Expected ',' or ']'");
            }
            i++;
            return l;
        }
        if (c == '"' || c == '\'') return string();
        String w = word();
        if (w.equals("true")) return Boolean.TRUE;
        if (w.equals("false")) return Boolean.FALSE;
        if (w.equals("null")) return null;
        if (w.matches("-?(0|[1-9]\\d{0,17})")) return Long.parseLong(w);
        if (w.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][-+]?\\d+)?")) return Double.parseDouble(w);
        return w;
    }

    private String word() {
        int start = i;
        while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && ",:]}/\\\"'[{;=#".indexOf(s.charAt(i)) < 0) i++;
        if (i == start) throw err("Unexpected character '" + s.charAt(i) + "'");
        return s.substring(start, i);
    }

    private String string() {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        while (true) {
            if (i >= s.length()) throw err("Unterminated string");
            char c = s.charAt(i++);
            if (c == q) return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            if (i >= s.length()) throw err("Unterminated string");
            c = s.charAt(i++);
            switch (c) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u':
                    if (i + 4 > s.length()) throw err("Bad \\u escape");
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                    break;
                default: b.append(c);
            }
        }
    }

    /** Strict JSON of Map, List, String, Number, Boolean and null. */
    public static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                quote(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int k = 0; k < l.size(); k++) {
                if (k > 0) b.append(',');
                write(l.get(k), b);
            }
            b.append(']');
        } else if (o instanceof Double d && (d.isNaN() || d.isInfinite())) {
            b.append("null");
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            quote(o.toString(), b);
        }
    }

    private static void quote(String t, StringBuilder b) {
        b.append('"');
        for (char c : t.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }
}
