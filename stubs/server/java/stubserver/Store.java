// Part of the stub backend: the collections that stub-data.json seeds, and how the routes read
// and change them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Store {
    final JsonObject data;

    Store(JsonObject data) {
        this.data = data;
    }

    JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** Adds the object to the collection under a new _id and returns it. */
    JsonObject insert(String name, JsonObject object) {
        object.addProperty("_id", name + "-" + (list(name).size() + 1) + "-" + Long.toHexString(System.nanoTime()));
        list(name).add(object);
        return object;
    }

    static JsonObject byId(JsonArray items, String id) {
        return find(items, "_id", id);
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }
}
