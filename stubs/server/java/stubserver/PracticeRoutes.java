// Part of the stub backend: what a student practises (the courses of his batches, their subjects,
// chapters and sub-topics, reference material), his practice attempts and scores, challenges on a
// chapter or sub-topic and their comparison, and feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class PracticeRoutes {
    private PracticeRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "batch/fetch/batch/users", call -> {
            String userId = call.str("userId") == null || call.str("userId").isEmpty() ? id(call.user) : call.str("userId");
            String orgId = call.str("orgId");
            JsonArray out = new JsonArray();
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if ((orgId == null || orgId.isEmpty() || orgId.equals(str(batch, "orgId"))) && contains(batch.getAsJsonArray("students"), userId)) {
                    JsonObject item = new JsonObject();
                    item.add("batches", pick(batch, "_id", "name"));
                    out.add(item);
                }
            }
            return out;
        });
        server.route("POST", "course/fetch/batch", call -> {
            String batchId = call.required("batchId");
            JsonArray offered = new JsonArray();
            for (JsonElement e : store.list("courses")) {
                if (contains(e.getAsJsonObject().getAsJsonArray("batches"), batchId)) offered.add(pick(e.getAsJsonObject(), "_id", "name", "image"));
            }
            JsonObject reply = new JsonObject();
            reply.add("courseOffered", offered);
            return reply;
        });
        server.route("POST", "course/details", call -> {
            JsonObject course = found(Store.byId(store.list("courses"), call.required("courseId")), "Course not found");
            JsonArray subjects = new JsonArray();
            for (JsonElement id : course.getAsJsonArray("subjects")) {
                JsonObject subject = Store.byId(store.list("subjects"), id.getAsString());
                if (subject != null) subjects.add(pick(subject, "_id", "name"));
            }
            JsonObject reply = pick(course, "_id", "name");
            reply.add("subjects", subjects);
            return reply;
        });
        server.route("POST", "subject/chapters", call -> {
            String subjectId = call.required("subjectId");
            found(Store.byId(store.list("subjects"), subjectId), "Subject not found");
            JsonArray chapters = new JsonArray();
            for (JsonElement e : store.list("chapters")) {
                if (subjectId.equals(str(e.getAsJsonObject(), "subjectId"))) chapters.add(pick(e.getAsJsonObject(), "_id", "name"));
            }
            JsonObject reply = new JsonObject();
            reply.add("chapters", chapters);
            return reply;
        });
        server.route("POST", "chapter/subtopics", call -> {
            String chapterId = call.required("chapterId");
            JsonObject chapter = found(Store.byId(store.list("chapters"), chapterId), "Chapter not found");
            JsonArray subTopics = new JsonArray();
            for (JsonElement e : store.list("subtopics")) {
                if (chapterId.equals(str(e.getAsJsonObject(), "chapterId"))) subTopics.add(pick(e.getAsJsonObject(), "_id", "name"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("chapter", str(chapter, "name"));
            reply.add("subTopics", subTopics);
            return reply;
        });
        server.route("POST", "reference-material/topic/fetch", call -> {
            String subTopicId = call.required("subTopicId");
            JsonArray videos = new JsonArray();
            for (JsonElement e : store.list("referenceMaterials")) {
                if (subTopicId.equals(str(e.getAsJsonObject(), "subTopicId"))) videos.add(pick(e.getAsJsonObject(), "title", "url"));
            }
            JsonObject reply = new JsonObject();
            reply.add("videos", videos);
            return reply;
        });

        server.route("POST", "practiceAttempt/begin", call -> {
            String type = call.required("practicableType");
            String practicableId = call.required("practicableId");
            topicName(store, type, practicableId);
            JsonObject attempt = newAttempt(store, call, type, practicableId);
            JsonObject reply = new JsonObject();
            reply.addProperty("practiceAttemptId", id(attempt));
            return reply;
        });
        server.route("POST", "practiceAttempt/fetch/practice", call -> {
            JsonObject attempt = attemptOf(store, call, call.required("practiceAttemptId"));
            JsonObject reply = new JsonObject();
            reply.add("questions", questions(store, str(attempt, "practicableType"), str(attempt, "practicableId")));
            return reply;
        });
        server.route("POST", "practiceAttempt/finish", call -> {
            JsonObject attempt = attemptOf(store, call, call.required("practiceAttemptId"));
            finish(store, attempt, count(call, "correct"), count(call, "incorrect"));
            attempt.addProperty("timeTaken", count(call, "timeTaken"));
            return AuthRoutes.message("Practice submitted");
        });
        server.route("POST", "practiceAttempt/fetch/score", call -> {
            String orgId = call.str("orgId");
            Map<String, int[]> byChapter = new LinkedHashMap<>();
            for (JsonElement e : store.list("practiceAttempts")) {
                JsonObject attempt = e.getAsJsonObject();
                if (!id(call.user).equals(str(attempt, "userId")) || !"finished".equals(str(attempt, "status"))) continue;
                if (orgId != null && !orgId.isEmpty() && !orgId.equals(str(attempt, "orgId"))) continue;
                String chapterId = str(attempt, "practicableId");
                if ("Subtopic".equals(str(attempt, "practicableType"))) chapterId = str(Store.byId(store.list("subtopics"), chapterId), "chapterId");
                int[] sums = byChapter.computeIfAbsent(chapterId, k -> new int[2]);
                sums[0] += attempt.get("correct").getAsInt();
                sums[1] += attempt.get("correct").getAsInt() + attempt.get("incorrect").getAsInt();
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, int[]> entry : byChapter.entrySet()) {
                if (entry.getValue()[1] == 0) continue;
                JsonObject score = new JsonObject();
                score.addProperty("chapter", str(Store.byId(store.list("chapters"), entry.getKey()), "name"));
                score.addProperty("percent", 100.0 * entry.getValue()[0] / entry.getValue()[1]);
                out.add(score);
            }
            return out;
        });

        server.route("POST", "challenge/create", call -> {
            String type = call.required("practicableType");
            String practicableId = call.required("practicableId");
            JsonObject challenge = new JsonObject();
            challenge.addProperty("orgId", orgOf(call));
            challenge.addProperty("practicableType", type);
            challenge.addProperty("practicableId", practicableId);
            challenge.addProperty("topicName", topicName(store, type, practicableId));
            challenge.addProperty("createdBy", id(call.user));
            challenge.addProperty("created_at", now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            challenge.add("participants", new JsonArray());
            store.insert("challenges", challenge);
            JsonObject reply = AuthRoutes.message("Challenge created");
            reply.addProperty("challengeId", id(challenge));
            return reply;
        });
        server.route("POST", "challenge/fetch/my", call -> {
            String orgId = call.str("orgId") == null || call.str("orgId").isEmpty() ? orgOf(call) : call.str("orgId");
            JsonArray challenges = new JsonArray();
            for (JsonElement e : store.list("challenges")) {
                JsonObject challenge = e.getAsJsonObject();
                if (!orgId.equals(str(challenge, "orgId"))) continue;
                JsonObject item = pick(challenge, "_id", "practicableType", "practicableId", "topicName");
                item.add("createdBy", person(store, str(challenge, "createdBy")));
                JsonObject mine = participant(challenge, id(call.user));
                item.addProperty("completed", mine != null && mine.has("finishedAt"));
                challenges.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("challenges", challenges);
            return reply;
        });
        server.route("POST", "challenge/attempt/begin", call -> {
            JsonObject challenge = found(Store.byId(store.list("challenges"), call.required("challengeId")), "Challenge not found");
            JsonObject mine = participant(challenge, id(call.user));
            if (mine != null && mine.has("finishedAt")) throw new StubServer.Failure(422, "Challenge already completed");
            JsonObject attempt = newAttempt(store, call, str(challenge, "practicableType"), str(challenge, "practicableId"));
            attempt.addProperty("challengeId", id(challenge));
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("userId", id(call.user));
                challenge.getAsJsonArray("participants").add(mine);
            }
            mine.addProperty("practiceAttemptId", id(attempt));
            mine.addProperty("acceptedAt", now("yyyy-MM-dd'T'HH:mm:ss"));
            JsonObject reply = new JsonObject();
            reply.addProperty("practiceAttemptId", id(attempt));
            return reply;
        });
        server.route("POST", "challenge/details", call -> {
            JsonObject challenge = found(Store.byId(store.list("challenges"), call.required("challengeId")), "Challenge not found");
            JsonObject reply = pick(challenge, "_id", "topicName");
            reply.add("questions", questions(store, str(challenge, "practicableType"), str(challenge, "practicableId")));
            return reply;
        });
        server.route("POST", "challenge/attempt/finish", call -> {
            JsonObject challenge = found(Store.byId(store.list("challenges"), call.required("challengeId")), "Challenge not found");
            JsonObject mine = participant(challenge, id(call.user));
            String attemptId = call.required("practiceAttemptId");
            if (mine == null || !attemptId.equals(str(mine, "practiceAttemptId"))) throw new StubServer.Failure(422, "Challenge not begun");
            if (mine.has("finishedAt")) throw new StubServer.Failure(422, "Challenge already completed");
            int correct = count(call, "correct");
            int incorrect = count(call, "incorrect");
            finish(store, attemptOf(store, call, attemptId), correct, incorrect);
            mine.addProperty("correct", correct);
            mine.addProperty("incorrect", incorrect);
            mine.addProperty("finishedAt", now("yyyy-MM-dd'T'HH:mm:ss"));
            return AuthRoutes.message("Challenge submitted");
        });
        server.route("POST", "challenge/compare", call -> {
            JsonObject challenge = found(Store.byId(store.list("challenges"), call.required("challengeId")), "Challenge not found");
            JsonArray users = new JsonArray();
            for (JsonElement e : challenge.getAsJsonArray("participants")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("finishedAt")) continue;
                JsonObject item = pick(p, "correct", "incorrect", "acceptedAt", "finishedAt");
                item.add("userId", person(store, str(p, "userId")));
                users.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("users", users);
            return reply;
        });

        server.route("POST", "feedback/store", call -> {
            call.required("feedbackType");
            call.required("rating");
            JsonObject feedback = call.body.deepCopy();
            feedback.addProperty("userId", id(call.user));
            store.insert("feedbacks", feedback);
            return AuthRoutes.message("Feedback stored");
        });
    }

    /** The questions of a chapter (with those of its sub-topics) or of one sub-topic, as the app reads them. */
    static JsonArray questions(Store store, String type, String practicableId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("practiceQuestions")) {
            JsonObject q = e.getAsJsonObject();
            String field = "Subtopic".equals(type) ? "subtopicId" : "chapterId";
            if (practicableId.equals(str(q, field))) out.add(pick(q, "_id", "question", "options", "answer"));
        }
        return out;
    }

    private static String topicName(Store store, String type, String practicableId) {
        String collection;
        if ("Chapter".equals(type)) collection = "chapters";
        else if ("Subtopic".equals(type)) collection = "subtopics";
        else throw new StubServer.Failure(422, "practicableType must be Chapter or Subtopic");
        return str(found(Store.byId(store.list(collection), practicableId), type + " not found"), "name");
    }

    private static JsonObject newAttempt(Store store, StubServer.Call call, String type, String practicableId) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("userId", id(call.user));
        attempt.addProperty("orgId", orgOf(call));
        attempt.addProperty("practicableType", type);
        attempt.addProperty("practicableId", practicableId);
        attempt.addProperty("status", "started");
        return store.insert("practiceAttempts", attempt);
    }

    private static JsonObject attemptOf(Store store, StubServer.Call call, String attemptId) {
        JsonObject attempt = found(Store.byId(store.list("practiceAttempts"), attemptId), "Practice attempt not found");
        if (!id(call.user).equals(str(attempt, "userId"))) throw new StubServer.Failure(403, "Not your attempt");
        return attempt;
    }

    /** Ends the attempt with its counts, which may not be more than it had questions. */
    private static void finish(Store store, JsonObject attempt, int correct, int incorrect) {
        if ("finished".equals(str(attempt, "status"))) throw new StubServer.Failure(422, "Practice already submitted");
        int asked = questions(store, str(attempt, "practicableType"), str(attempt, "practicableId")).size();
        if (correct + incorrect > asked) throw new StubServer.Failure(422, "More answers than questions");
        attempt.addProperty("correct", correct);
        attempt.addProperty("incorrect", incorrect);
        attempt.addProperty("status", "finished");
    }

    private static int count(StubServer.Call call, String name) {
        try {
            int n = Integer.parseInt(call.required(name));
            if (n < 0) throw new NumberFormatException();
            return n;
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(422, name + " must be a count");
        }
    }

    static JsonObject participant(JsonObject challenge, String userId) {
        return Store.find(challenge.getAsJsonArray("participants"), "userId", userId);
    }

    /** A user as challenges show him: name and avatar. */
    static JsonObject person(Store store, String userId) {
        JsonObject user = Store.byId(store.list("users"), userId);
        JsonObject out = new JsonObject();
        if (user == null) return out;
        out.add("name", user.get("name"));
        JsonObject extras = new JsonObject();
        JsonObject userExtras = user.has("extras") ? user.getAsJsonObject("extras") : new JsonObject();
        extras.add("avatar", userExtras.has("avatar") ? userExtras.get("avatar") : new com.google.gson.JsonPrimitive(""));
        out.add("extras", extras);
        return out;
    }

    /** The organisation the call names, else the signed-in user's first. */
    static String orgOf(StubServer.Call call) {
        String orgId = call.str("orgId");
        if (orgId != null && !orgId.isEmpty()) return orgId;
        return call.user.getAsJsonArray("roles").get(0).getAsJsonObject().get("orgId").getAsString();
    }

    static JsonObject found(JsonObject item, String message) {
        if (item == null) throw new StubServer.Failure(404, message);
        return item;
    }

    static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (from.has(f)) out.add(f, from.get(f));
        return out;
    }

    static boolean contains(JsonArray items, String value) {
        if (items == null) return false;
        for (JsonElement e : items) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
