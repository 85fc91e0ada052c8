package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Test helper for the admin quiz and doubt tests: reads and resets what the stub server holds. */
public final class AdminStubData {
    private AdminStubData() {
    }

    /** A copy of the first item of the collection whose field has the value, or null. */
    public static JsonObject find(StubServer server, String collection, String field, String value) {
        return Store.find(server.collection(collection), field, value);
    }

    /** Removes the item with the _id from the collection. */
    public static void remove(StubServer server, String collection, String id) {
        synchronized (server.data) {
            JsonArray items = new Store(server.data).list(collection);
            items.remove(Store.byId(items, id));
        }
    }

    /** Puts the collections back as stub-data.json seeds them. */
    public static void reseed(StubServer server, String... collections) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (server.data) {
            for (String name : collections) server.data.add(name, seed.get(name));
        }
    }
}
