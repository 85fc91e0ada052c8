// Part of the stub backend: the admin's list of the institute's events and announcements, and
// deleting one. They are the "events" that event/create (BatchRoutes) stores.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EventRoutes {
    private EventRoutes() {
    }

    static void register(StubServer server, Store store) {
        // The app sends an empty body: the institute is the one the signed-in user runs.
        server.route("POST", "event/fetch/org/details", call -> {
            String orgId = staffOrg(call);
            JsonArray events = new JsonArray();
            for (JsonElement e : store.list("events")) {
                JsonObject event = e.getAsJsonObject();
                if (!orgId.equals(str(event, "orgId")) || event.has("deletedAt")) continue;
                JsonObject out = event.deepCopy();
                out.add("id", event.get("_id"));
                events.add(out);
            }
            return events;
        });
        // Deleting an event that is deleted already answers as the first delete did.
        server.route("POST", "event/delete", call -> {
            JsonObject event = Store.byId(store.list("events"), call.required("eventId"));
            if (event == null) throw new StubServer.Failure(404, "Event not found");
            AdminHomeworkRoutes.staff(call, str(event, "orgId"));
            if (!event.has("deletedAt")) event.addProperty("deletedAt", FeeRoutes.now());
            return AuthRoutes.message("Event deleted");
        });
    }

    /** The institute the signed-in user is an admin (2) or teacher (3) of. */
    private static String staffOrg(StubServer.Call call) {
        for (JsonElement r : call.user.getAsJsonArray("roles")) {
            JsonObject role = r.getAsJsonObject();
            int kind = role.get("role").getAsInt();
            if (kind == 2 || kind == 3) return role.get("orgId").getAsString();
        }
        throw new StubServer.Failure(403, "Only the institute's staff can do this");
    }

    private static String str(JsonObject object, String field) {
        JsonElement e = object.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
