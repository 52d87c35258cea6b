/*
 * The replacement backend's data (see BackendServer): tables of rows, seeded from the
 * tab-separated files in stubs/data (first line: the column names), and the files it serves
 * (images under stubs/data/files, and those uploaded). Kept in memory while the server runs.
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    static Store load(String folder) throws IOException {
        Store store = new Store();
        Path dir = Paths.get(folder);
        try (Stream<Path> list = Files.list(dir)) {
            for (Path file : list.filter(p -> p.toString().endsWith(".tsv")).collect(Collectors.toList())) {
                List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                String[] columns = lines.get(0).split("\t", -1);
                String name = file.getFileName().toString().replace(".tsv", "");
                List<Map<String, String>> rows = store.table(name);
                for (String line : lines.subList(1, lines.size())) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] values = line.split("\t", -1);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < columns.length; i++) {
                        row.put(columns[i], i < values.length ? values[i] : "");
                    }
                    rows.add(row);
                }
            }
        }
        Path graphics = dir.resolve("files");
        if (Files.isDirectory(graphics)) {
            try (Stream<Path> walk = Files.walk(graphics)) {
                for (Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    store.files.put(graphics.relativize(file).toString().replace('\\', '/').toLowerCase(), Files.readAllBytes(file));
                }
            }
        }
        return store;
    }

    /** The rows of a table (created empty when new). */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows that match. */
    public synchronized List<Map<String, String>> select(String name, Predicate<Map<String, String>> where) {
        return table(name).stream().filter(where).collect(Collectors.toList());
    }

    /** The first row whose column has the value, or null. */
    public synchronized Map<String, String> find(String name, String column, String value) {
        for (Map<String, String> row : table(name)) {
            if (value.equals(row.get(column))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving its id column the next number when the row has none. */
    public synchronized Map<String, String> insert(String name, String idColumn, Map<String, String> row) {
        if (idColumn != null && (row.get(idColumn) == null || row.get(idColumn).isEmpty() || "0".equals(row.get(idColumn)))) {
            int max = 0;
            for (Map<String, String> r : table(name)) {
                try {
                    max = Math.max(max, Integer.parseInt(r.get(idColumn)));
                } catch (NumberFormatException ignored) {
                }
            }
            row.put(idColumn, String.valueOf(max + 1));
        }
        table(name).add(row);
        return row;
    }

    public synchronized void file(String path, byte[] bytes) {
        files.put(path.toLowerCase(), bytes);
    }

    public synchronized byte[] file(String path) {
        return files.get(path.toLowerCase());
    }
}
