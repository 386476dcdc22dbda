package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** The server's data in memory: named collections of JSON objects, plus text values (SMS codes …) and uploaded files. */
public class Store {
    private final Map<String, List<JsonObject>> colls = new HashMap<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq = 1000;

    /** Each top-level array of the seed becomes a collection of that name. */
    public static Store load(Path seed) {
        Store s = new Store();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet())
                if (e.getValue().isJsonArray())
                    for (JsonElement o : e.getValue().getAsJsonArray()) s.add(e.getKey(), o.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed, e);
        }
        return s;
    }

    /** A snapshot of the collection (the objects themselves are live). */
    public synchronized List<JsonObject> list(String name) {
        return new ArrayList<>(colls.getOrDefault(name, List.of()));
    }

    public synchronized List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : colls.getOrDefault(name, List.of())) if (p.test(o)) r.add(o);
        return r;
    }

    /** First object whose field key has the text value, or null. */
    public synchronized JsonObject find(String coll, String key, String value) {
        for (JsonObject o : colls.getOrDefault(coll, List.of()))
            if (value != null && o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) return o;
        return null;
    }

    public synchronized void add(String coll, JsonObject o) {
        colls.computeIfAbsent(coll, k -> new ArrayList<>()).add(o);
    }

    /** Removes the objects whose field key has the value; returns how many. */
    public synchronized int remove(String coll, String key, String value) {
        List<JsonObject> l = colls.getOrDefault(coll, new ArrayList<>());
        int n = l.size();
        l.removeIf(o -> o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value));
        return n - l.size();
    }

    /** A new id, e.g. newId("P") gives "P1001". */
    public synchronized String newId(String prefix) {
        return prefix + (++seq);
    }

    /** Text values: "sms:<mobile>" holds the last SMS code sent, "verified:<mobile>" is set once it was checked. */
    public Map<String, String> values() {
        return values;
    }

    /** Uploaded files by URL path (served back on GET). */
    public Map<String, byte[]> files() {
        return files;
    }
}
