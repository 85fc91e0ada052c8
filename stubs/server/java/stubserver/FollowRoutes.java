// Part of the stub backend: who follows whom. A follow request is pending until the user asked
// accepts it; followers and following count accepted ones only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class FollowRoutes {
    private FollowRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "follow/fetch/followers", call -> {
            JsonArray followers = new JsonArray();
            for (JsonObject follow : follows(store, "to", id(call.user), call.str("orgId"), "accepted")) {
                JsonObject item = new JsonObject();
                item.add("by", person(store, follow.get("by").getAsString()));
                followers.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("followers", followers);
            return reply;
        });
        server.route("POST", "follow/fetch/following", call -> {
            JsonArray following = new JsonArray();
            for (JsonObject follow : follows(store, "by", id(call.user), call.str("orgId"), "accepted")) {
                JsonObject item = new JsonObject();
                item.add("to", person(store, follow.get("to").getAsString()));
                following.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("following", following);
            return reply;
        });
        server.route("POST", "follow/fetch/pending", call -> {
            JsonArray pending = new JsonArray();
            for (JsonObject follow : follows(store, "to", id(call.user), call.str("orgId"), "pending")) {
                JsonObject item = new JsonObject();
                item.add("_id", follow.get("_id"));
                item.add("by", person(store, follow.get("by").getAsString()));
                pending.add(item);
            }
            return pending;
        });
        server.route("POST", "follow/accept", call -> {
            JsonObject follow = Store.byId(store.list("follows"), call.required("followRequestId"));
            if (follow == null || !follow.get("to").getAsString().equals(id(call.user))
                    || !follow.get("status").getAsString().equals("pending")) {
                throw new StubServer.Failure(404, "Follow request not found");
            }
            follow.addProperty("status", "accepted");
            return AuthRoutes.message("Request accepted");
        });
        server.route("POST", "follow/search", call -> {
            String orgId = call.str("orgId");
            String name = call.str("name") == null ? "" : call.str("name").toLowerCase(Locale.ROOT);
            JsonArray people = new JsonArray();
            for (JsonElement e : store.list("users")) {
                JsonObject user = e.getAsJsonObject();
                if (id(user).equals(id(call.user)) || !inOrg(user, orgId)) continue;
                if (!user.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name)) continue;
                JsonObject item = person(store, id(user));
                item.add("_id", user.get("_id"));
                JsonObject follow = followOf(store, id(call.user), id(user));
                item.addProperty("status", follow == null ? "none" : follow.get("status").getAsString());
                people.add(item);
            }
            return people;
        });
        server.route("POST", "follow/request", call -> {
            String orgId = call.required("orgId");
            JsonObject user = Store.byId(store.list("users"), call.required("userId"));
            if (user == null || !inOrg(user, orgId)) throw new StubServer.Failure(404, "User not found");
            if (id(user).equals(id(call.user))) throw new StubServer.Failure(422, "You can't follow yourself");
            if (followOf(store, id(call.user), id(user)) != null) throw new StubServer.Failure(422, "Already requested");
            JsonObject follow = new JsonObject();
            follow.addProperty("orgId", orgId);
            follow.addProperty("by", id(call.user));
            follow.addProperty("to", id(user));
            follow.addProperty("status", "pending");
            store.insert("follows", follow);
            return AuthRoutes.message("Follow request sent");
        });
    }

    /** The accepted follows whose field ("by" or "to") is the user, in the organisation if one is named. */
    static int count(Store store, String field, String userId, String orgId) {
        return follows(store, field, userId, orgId, "accepted").size();
    }

    private static List<JsonObject> follows(Store store, String field, String userId, String orgId, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("follows")) {
            JsonObject follow = e.getAsJsonObject();
            if (!follow.get(field).getAsString().equals(userId) || !follow.get("status").getAsString().equals(status)) continue;
            if (orgId != null && !orgId.isEmpty() && !follow.get("orgId").getAsString().equals(orgId)) continue;
            found.add(follow);
        }
        return found;
    }

    private static JsonObject followOf(Store store, String by, String to) {
        for (JsonElement e : store.list("follows")) {
            JsonObject follow = e.getAsJsonObject();
            if (follow.get("by").getAsString().equals(by) && follow.get("to").getAsString().equals(to)) return follow;
        }
        return null;
    }

    /** A user as the follow lists show him: his name and avatar. */
    private static JsonObject person(Store store, String userId) {
        JsonObject user = Store.byId(store.list("users"), userId);
        JsonObject extras = new JsonObject();
        extras.add("avatar", ProfileRoutes.extras(user).get("avatar"));
        JsonObject person = new JsonObject();
        person.add("name", user.get("name"));
        person.add("extras", extras);
        return person;
    }

    private static boolean inOrg(JsonObject user, String orgId) {
        if (orgId == null || orgId.isEmpty()) return true;
        for (JsonElement role : user.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("orgId").getAsString().equals(orgId)) return true;
        }
        return false;
    }

    private static String id(JsonObject object) {
        return object.get("_id").getAsString();
    }
}
