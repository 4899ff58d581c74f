/*
 * The backend stand-in's in-memory store: named tables of JSON rows, seeded from seed.json beside it.
 * Endpoints read and change it; reset() brings back the seed.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    private final String seed;
    private JSONObject data;

    private Store(String seed) {
        this.seed = seed;
        reset();
    }

    static Store seeded() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            return new Store(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
        }
    }

    public synchronized void reset() {
        data = JSON.parseObject(seed);
    }

    /** The rows of a table (created empty when missing); callers synchronize on the store to change them. */
    public synchronized JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** Rows of a table that pass the filter, in stored order. */
    public synchronized List<JSONObject> find(String table, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (filter.test(row)) out.add(row);
        }
        return out;
    }

    /** The first row whose field equals value (as text), or null. */
    public synchronized JSONObject one(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(row.getString(field))) return row;
        }
        return null;
    }

    public synchronized JSONObject add(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** Next free integer id for a table, by its id field. */
    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (Object o : table(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(idField));
        }
        return max + 1;
    }

    /** A page of rows (pageIndex from 1). */
    public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        if (pageSize <= 0) return rows;
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }
}
