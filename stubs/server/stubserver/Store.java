// Stand-in for the app's HR back-end, which cannot be had: its data, in memory, seeded from stubs/server/seed.json.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Uploaded images by file name, served at /files/<name>. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public Store() {
        reset();
    }

    /** Reloads the seed (system property rakernas.seed, default stubs/server/seed.json), clears counters and puts back the seed's pictures (files/ beside it). */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        Path seed = Path.of(System.getProperty("rakernas.seed", "stubs/server/seed.json"));
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) Json.parse(Files.readString(seed, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed " + seed.toAbsolutePath(), e);
        }
        tables.clear();
        counters.clear();
        files.clear();
        data.forEach((name, rows) -> {
            List<Map<String, Object>> t = table(name);
            for (Object r : (List<Object>) rows) t.add((Map<String, Object>) r);
        });
        try (DirectoryStream<Path> pictures = Files.newDirectoryStream(seed.resolveSibling("files"))) {
            for (Path p : pictures) files.put(p.getFileName().toString(), Files.readAllBytes(p));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the seed's pictures", e);
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> employee(String nik) {
        return find("employees", "nik", nik);
    }

    public Map<String, Object> employeeByKaryawan(String idkaryawan) {
        return find("employees", "idkaryawan", idkaryawan);
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> r : table(table)) if (value != null && value.equals(r.get(key))) return r;
        return null;
    }

    /** "1", "2", ... per counter name. */
    public String next(String counterName) {
        return String.valueOf(counters.merge(counterName, 1, Integer::sum));
    }
}
