// Stands in for the mall app's backend in this project: JSON and money helpers of the stand-in.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

final class Json {
    private Json() {
    }

    /** An object from key/value pairs; a null value becomes "". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof BigDecimal) o.addProperty(k, money((BigDecimal) v));
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v == null ? "" : v.toString());
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal d(JsonObject o, String k) {
        return dec(s(o, k));
    }

    static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static int i(JsonObject o, String k) {
        return d(o, k).intValue();
    }

    static long l(JsonObject o, String k) {
        return d(o, k).longValue();
    }

    static boolean is(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()));
    }

    /** Money as the app shows it: at most two decimals, no trailing zeros ("390", "12.5"). */
    static String money(BigDecimal v) {
        BigDecimal r = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return (r.scale() < 0 ? r.setScale(0) : r).toPlainString();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strs(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /** A comma list as its trimmed, non-empty items. */
    static List<String> csv(String v) {
        List<String> out = new ArrayList<>();
        for (String s : v.split(",")) if (!s.trim().isEmpty() && !"null".equals(s.trim())) out.add(s.trim());
        return out;
    }
}
