package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** One server function: the request's args in, the reply body out (or an ApiError). */
public interface Api {
    JsonElement handle(JsonObject body, Store store, Req req) throws ApiError;

    /** Arg as text, "" when missing or null. Names match case-insensitively (file requests send args as headers). */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null)
            for (Map.Entry<String, JsonElement> en : o.entrySet())
                if (en.getKey().equalsIgnoreCase(key)) e = en.getValue();
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Copy of o with just the given fields (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    /** Paged reply {pageTotal, list}: pb is the offset of the first row, ps the page size. */
    static JsonObject page(List<JsonObject> all, JsonObject body) {
        int pb = Math.max(0, num(body, "pb", 0)), ps = num(body, "ps", 20);
        JsonArray list = new JsonArray();
        for (int i = pb; i < all.size() && i < pb + ps; i++) list.add(all.get(i).deepCopy());
        JsonObject r = new JsonObject();
        r.addProperty("pageTotal", all.size());
        r.add("list", list);
        return r;
    }

    /** True when the array field of o holds value. */
    static boolean holds(JsonObject o, String arrayField, String value) {
        if (!o.has(arrayField) || !o.get(arrayField).isJsonArray()) return false;
        for (JsonElement e : o.getAsJsonArray(arrayField)) if (e.getAsString().equals(value)) return true;
        return false;
    }
}
