// Part of the stub backend: a student's doubts (the courses and subjects they are browsed by,
// asking one, its details and replies; the admin's list of them with their replies), bookmarks on
// them, and the file upload that their images go through.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DoubtRoutes {
    private DoubtRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "user/organisation/courses", call -> {
            String orgId = PracticeRoutes.orgOf(call);
            JsonArray courses = new JsonArray();
            for (JsonElement e : store.list("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (orgId.equals(PracticeRoutes.str(course, "orgId")) && inAnyBatch(store, course, PracticeRoutes.id(call.user))) {
                    courses.add(PracticeRoutes.pick(course, "_id", "name", "image"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("courses", courses);
            return reply;
        });
        server.route("POST", "doubt/fetch/all", call -> {
            String subjectId = call.str("subjectId");
            JsonArray doubts = new JsonArray();
            JsonArray all = store.list("doubts");
            // Newest first.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject doubt = all.get(i).getAsJsonObject();
                if (!PracticeRoutes.orgOf(call).equals(PracticeRoutes.str(doubt, "orgId"))) continue;
                if (subjectId != null && !subjectId.equals(PracticeRoutes.str(doubt, "subject"))) continue;
                JsonObject item = asRead(store, doubt);
                item.add("solutions", solutionsOf(store, doubt));
                doubts.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("doubts", doubts);
            return reply;
        });
        server.route("POST", "doubt/ask", call -> {
            JsonObject doubt = new JsonObject();
            doubt.addProperty("title", call.required("title"));
            doubt.addProperty("description", call.required("description"));
            String subject = call.required("subject");
            String chapter = call.required("chapter");
            PracticeRoutes.found(Store.byId(store.list("subjects"), subject), "Subject not found");
            JsonObject ch = PracticeRoutes.found(Store.byId(store.list("chapters"), chapter), "Chapter not found");
            if (!subject.equals(PracticeRoutes.str(ch, "subjectId"))) throw new StubServer.Failure(422, "The chapter is not of this subject");
            doubt.addProperty("subject", subject);
            doubt.addProperty("chapter", chapter);
            doubt.addProperty("orgId", PracticeRoutes.orgOf(call));
            doubt.addProperty("image", call.str("image") == null ? "" : call.str("image"));
            doubt.addProperty("askedBy", PracticeRoutes.id(call.user));
            doubt.addProperty("created_at", PracticeRoutes.now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            doubt.add("solutions", new JsonArray());
            store.insert("doubts", doubt);
            return AuthRoutes.message("Doubt posted successfully");
        });
        server.route("POST", "doubt/details", call -> {
            JsonObject doubt = PracticeRoutes.found(Store.byId(store.list("doubts"), call.required("doubtId")), "Doubt not found");
            JsonObject data = asRead(store, doubt);
            data.add("solutions", solutionsOf(store, doubt));
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
        server.route("POST", "doubt/store/solution", call -> {
            JsonObject doubt = PracticeRoutes.found(Store.byId(store.list("doubts"), call.required("doubtId")), "Doubt not found");
            String text = call.str("solution") == null ? "" : call.str("solution");
            String image = call.str("image") == null ? "" : call.str("image");
            if (text.trim().isEmpty() && image.trim().isEmpty()) throw new StubServer.Failure(422, "A reply needs a text or an image");
            JsonObject solution = new JsonObject();
            solution.addProperty("solution", text);
            solution.addProperty("image", image);
            solution.addProperty("answeredBy", PracticeRoutes.id(call.user));
            solution.addProperty("created_at", PracticeRoutes.now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            doubt.getAsJsonArray("solutions").add(solution);
            return AuthRoutes.message("Solution posted");
        });
        server.route("POST", "bookmark/store", call -> {
            String bookmarkId = call.required("bookmarkId");
            String category = call.required("category");
            for (JsonElement e : store.list("bookmarks")) {
                JsonObject b = e.getAsJsonObject();
                if (PracticeRoutes.id(call.user).equals(PracticeRoutes.str(b, "userId")) && bookmarkId.equals(PracticeRoutes.str(b, "bookmarkId"))) {
                    return AuthRoutes.message("Already bookmarked");
                }
            }
            JsonObject bookmark = new JsonObject();
            bookmark.addProperty("userId", PracticeRoutes.id(call.user));
            bookmark.addProperty("bookmarkId", bookmarkId);
            bookmark.addProperty("category", category);
            bookmark.addProperty("comments", call.str("comments"));
            store.insert("bookmarks", bookmark);
            return AuthRoutes.message("Bookmarked");
        });
    }

    /** A doubt as the app reads it, who asked it given by name and avatar. */
    private static JsonObject asRead(Store store, JsonObject doubt) {
        JsonObject out = PracticeRoutes.pick(doubt, "_id", "title", "description", "image", "subject", "chapter", "created_at");
        out.add("askedBy", askedBy(store, PracticeRoutes.str(doubt, "askedBy")));
        return out;
    }

    /** The doubt's replies, who gave each by name and avatar. */
    private static JsonArray solutionsOf(Store store, JsonObject doubt) {
        JsonArray solutions = new JsonArray();
        for (JsonElement e : doubt.getAsJsonArray("solutions")) {
            JsonObject solution = PracticeRoutes.pick(e.getAsJsonObject(), "solution", "image", "created_at");
            solution.add("answeredBy", askedBy(store, PracticeRoutes.str(e.getAsJsonObject(), "answeredBy")));
            solutions.add(solution);
        }
        return solutions;
    }

    private static JsonObject askedBy(Store store, String userId) {
        JsonObject person = PracticeRoutes.person(store, userId);
        JsonObject out = new JsonObject();
        out.add("name", person.get("name"));
        out.add("avatar", person.has("extras") ? person.getAsJsonObject("extras").get("avatar") : null);
        return out;
    }

    private static boolean inAnyBatch(Store store, JsonObject course, String userId) {
        for (JsonElement b : course.getAsJsonArray("batches")) {
            JsonObject batch = Store.byId(store.list("batches"), b.getAsString());
            if (batch != null && PracticeRoutes.contains(batch.getAsJsonArray("students"), userId)) return true;
        }
        return false;
    }
}
