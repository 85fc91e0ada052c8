// Part of the stub backend: the student's own profile (stats and update; the photo goes through
// HomeworkRoutes' file upload), another user's profile, the institute's details and the
// student's bookmarks.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "user/profile/stats", call -> {
            String userId = call.user.get("_id").getAsString();
            String orgId = call.str("orgId");
            JsonObject personal = new JsonObject();
            personal.add("name", call.user.get("name"));
            personal.addProperty("follow", FollowRoutes.count(store, "to", userId, orgId));
            personal.addProperty("following", FollowRoutes.count(store, "by", userId, orgId));
            personal.addProperty("subscriptions", String.valueOf(batchesOf(store, userId, orgId)));
            JsonObject reply = stats(store, userId);
            reply.add("personalData", personal);
            return reply;
        });
        server.route("POST", "user/profile/other", call -> {
            JsonObject user = Store.byId(store.list("users"), call.required("userId"));
            if (user == null) throw new StubServer.Failure(404, "User not found");
            String userId = user.get("_id").getAsString();
            String orgId = call.str("orgId");
            JsonObject personal = new JsonObject();
            personal.add("name", user.get("name"));
            personal.add("avatar", extras(user).get("avatar"));
            personal.addProperty("following", FollowRoutes.count(store, "by", userId, orgId));
            JsonObject reply = stats(store, userId);
            reply.add("personalData", personal);
            reply.addProperty("followers", FollowRoutes.count(store, "to", userId, orgId));
            reply.addProperty("batches", batchesOf(store, userId, orgId));
            return reply;
        });
        server.route("POST", "user/profile/update/student", call -> {
            call.user.addProperty("name", call.required("name"));
            JsonElement sent = call.body.get("extras");
            if (sent != null && sent.isJsonObject()) {
                JsonObject extras = extras(call.user);
                for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) extras.add(e.getKey(), e.getValue());
            }
            return AuthRoutes.message("Profile updated");
        });
        server.route("POST", "organisation/search", call -> {
            JsonObject org = Store.byId(store.list("organisations"), call.required("orgId"));
            if (org == null) throw new StubServer.Failure(404, "Organisation not found");
            JsonObject reply = org.deepCopy();
            reply.add("id", org.get("_id"));
            return reply;
        });
        server.route("GET", "bookmark/all", call -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject bookmark : bookmarksOf(store, call.user)) {
                counts.merge(bookmark.get("category").getAsString(), 1, Integer::sum);
            }
            JsonArray reply = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject count = new JsonObject();
                count.addProperty("_id", e.getKey());
                count.addProperty("count", e.getValue());
                reply.add(count);
            }
            return reply;
        });
        server.route("POST", "bookmark/category", call -> {
            String category = call.required("category");
            JsonArray reply = new JsonArray();
            for (JsonObject bookmark : bookmarksOf(store, call.user)) {
                if (!bookmark.get("category").getAsString().equals(category)) continue;
                JsonObject item = new JsonObject();
                item.add("title", bookmark.get("comments"));
                reply.add(item);
            }
            return reply;
        });
    }

    /**
     * The user's counts from what the server holds: the doubts he asked and those of them answered,
     * his finished practice attempts and the questions in them, the challenges he created and those
     * he took up.
     */
    static JsonObject stats(Store store, String userId) {
        int asked = 0, answered = 0, attempted = 0, questions = 0, created = 0, accepted = 0;
        for (JsonElement e : store.list("doubts")) {
            JsonObject doubt = e.getAsJsonObject();
            if (!userId.equals(PracticeRoutes.str(doubt, "askedBy"))) continue;
            asked++;
            if (doubt.getAsJsonArray("solutions").size() > 0) answered++;
        }
        for (JsonElement e : store.list("practiceAttempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (!userId.equals(PracticeRoutes.str(attempt, "userId")) || !"finished".equals(PracticeRoutes.str(attempt, "status"))) continue;
            attempted++;
            questions += PracticeRoutes.questions(store, PracticeRoutes.str(attempt, "practicableType"), PracticeRoutes.str(attempt, "practicableId")).size();
        }
        for (JsonElement e : store.list("challenges")) {
            JsonObject challenge = e.getAsJsonObject();
            if (userId.equals(PracticeRoutes.str(challenge, "createdBy"))) created++;
            if (PracticeRoutes.participant(challenge, userId) != null) accepted++;
        }
        JsonObject doubts = new JsonObject();
        doubts.addProperty("asked", asked);
        doubts.addProperty("answered", answered);
        JsonObject practice = new JsonObject();
        practice.addProperty("practiceAttempted", attempted);
        practice.addProperty("noOfquestions", questions);
        JsonObject challenges = new JsonObject();
        challenges.addProperty("challengeCreated", created);
        challenges.addProperty("accepted", accepted);
        JsonObject reply = new JsonObject();
        reply.add("doubts", doubts);
        reply.add("practice", practice);
        reply.add("challengeData", challenges);
        return reply;
    }

    /** How many batches of the organisation (of any, when orgId is blank) the user studies in. */
    static int batchesOf(Store store, String userId, String orgId) {
        int count = 0;
        for (JsonElement b : store.list("batches")) {
            JsonObject batch = b.getAsJsonObject();
            boolean inOrg = orgId == null || orgId.isEmpty() || batch.get("orgId").getAsString().equals(orgId);
            if (inOrg && batch.getAsJsonArray("students").contains(new JsonPrimitive(userId))) count++;
        }
        return count;
    }

    static JsonObject extras(JsonObject user) {
        if (!user.has("extras") || !user.get("extras").isJsonObject()) user.add("extras", new JsonObject());
        return user.getAsJsonObject("extras");
    }

    private static List<JsonObject> bookmarksOf(Store store, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("bookmarks")) {
            JsonObject bookmark = e.getAsJsonObject();
            if (bookmark.get("userId").getAsString().equals(user.get("_id").getAsString())) mine.add(bookmark);
        }
        return mine;
    }
}
