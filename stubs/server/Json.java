// Part of the stand-in for the app's backend servers (PHP and Node APIs), for runs and tests on this machine.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Small null-safe readers and builders for Gson trees. */
final class Json {

    private Json() {
    }

    /** The value as text, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The value as an integer, or null when absent or JSON null; throws NumberFormatException when not a number. */
    static Integer integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : Integer.valueOf(e.getAsInt());
    }

    /** The value as a number, or null when absent or JSON null; throws NumberFormatException when not a number. */
    static Double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : Double.valueOf(e.getAsDouble());
    }

    /** The number, or 0 when absent. */
    static double numberOrZero(JsonObject o, String key) {
        Double d = number(o, key);
        return d == null ? 0 : d;
    }

    /** A shallow copy; Gson primitives are immutable, so this is safe to change at the top level. */
    static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        return c;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** An object with one key holding a list, the shape every list answer has. */
    static JsonObject listOf(String key, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add(key, array(items));
        return o;
    }
}
