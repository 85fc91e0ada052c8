package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** Test helper: what the stub server holds, read as its routes see it. */
public final class Held {
    private Held() {
    }

    /** A copy of the items of a collection whose field has the value. */
    public static List<JsonObject> where(StubServer server, String collection, String field, String value) {
        synchronized (server.data) {
            List<JsonObject> found = new ArrayList<>();
            JsonArray items = server.data.has(collection) ? server.data.getAsJsonArray(collection) : new JsonArray();
            for (JsonElement e : items) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) found.add(e.getAsJsonObject().deepCopy());
            }
            return found;
        }
    }
}
