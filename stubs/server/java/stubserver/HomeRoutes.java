// Part of the stub backend: the student home. The institute's subscription check (a licence
// server stand-in that always answers payment due), the organisation's feature rights, and the
// dashboard: upcoming quizzes and the latest practised topic, the document folders and video
// classes, and the events to come.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeRoutes {
    private static final DateTimeFormatter QUIZ_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private HomeRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "organisation/payment/validity", call -> {
            throw new StubServer.Failure(426, "The institute's subscription payment is due");
        });
        server.route("POST", "organisation/user/rights", call -> {
            JsonObject org = organisation(store, call);
            JsonObject reply = new JsonObject();
            reply.add("right", org.has("rights") ? org.getAsJsonArray("rights") : new JsonArray());
            return reply;
        });
        server.route("POST", "user/dashboard/details", call -> {
            JsonObject org = organisation(store, call);
            JsonObject reply = new JsonObject();
            JsonObject quizzes = new JsonObject();
            quizzes.add("upcoming", upcomingQuizzes(store, call, org));
            reply.add("upcommingQuiz", quizzes);
            JsonObject topic = latestTopic(store, call, org);
            if (topic != null) reply.add("topicAccuracy", topic);
            return reply;
        });
        server.route("POST", "content-library/content/fetch/all", call -> {
            JsonObject org = organisation(store, call);
            JsonArray reply = new JsonArray();
            for (JsonObject folder : readable(store, call, org, "contentFolders", "batches")) {
                JsonObject item = new JsonObject();
                item.add("_id", folder.get("_id"));
                item.add("name", folder.get("name"));
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "content-library/videos/fetch/all", call -> {
            JsonObject org = organisation(store, call);
            JsonArray reply = new JsonArray();
            for (JsonObject videoClass : readable(store, call, org, "videoClasses", "classes")) {
                JsonObject item = new JsonObject();
                item.add("_id", videoClass.get("_id"));
                item.add("name", videoClass.get("title"));
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "event/fetch/dashboard", call -> {
            JsonObject org = organisation(store, call);
            String now = Instant.now().toString();
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : readable(store, call, org, "events", "batches")) {
                String end = PracticeRoutes.str(event, "scheduleEnd");
                if (end == null || end.compareTo(now) >= 0) events.add(event);
            }
            events.sort(Comparator.comparing(event -> String.valueOf(PracticeRoutes.str(event, "scheduleStart"))));
            JsonArray reply = new JsonArray();
            for (JsonObject event : events) reply.add(event);
            return reply;
        });
    }

    /** The organisation the body names, of which the signed-in user must be a member. */
    private static JsonObject organisation(Store store, StubServer.Call call) {
        JsonObject org = Store.byId(store.list("organisations"), call.required("orgId"));
        if (org == null) throw new StubServer.Failure(404, "Organisation not found");
        ContentRoutes.member(store, call, org.get("_id").getAsString());
        return org;
    }

    /**
     * The organisation's items of the collection: all of them for its staff, for a student those
     * of his batches (the field lists an item's batches; an item with no batches is for everyone).
     */
    private static List<JsonObject> readable(Store store, StubServer.Call call, JsonObject org, String collection, String batchField) {
        boolean student = ContentRoutes.member(store, call, org.get("_id").getAsString()) == ContentRoutes.STUDENT;
        JsonArray mine = batchesOf(store, call, org);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : store.list(collection)) {
            JsonObject item = e.getAsJsonObject();
            if (!org.get("_id").getAsString().equals(PracticeRoutes.str(item, "orgId")) || ContentRoutes.deleted(item)) continue;
            JsonArray batches = item.has(batchField) && item.get(batchField).isJsonArray() ? item.getAsJsonArray(batchField) : new JsonArray();
            if (student && batches.size() > 0 && !shares(batches, mine)) continue;
            items.add(item);
        }
        return items;
    }

    private static JsonArray batchesOf(Store store, StubServer.Call call, JsonObject org) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : store.list("batches")) {
            JsonObject batch = e.getAsJsonObject();
            if (batch.get("orgId").equals(org.get("_id")) && !ContentRoutes.deleted(batch)
                    && batch.getAsJsonArray("students").contains(call.user.get("_id"))) {
                ids.add(batch.get("_id"));
            }
        }
        return ids;
    }

    private static boolean shares(JsonArray a, JsonArray b) {
        for (JsonElement e : a) if (b.contains(e)) return true;
        return false;
    }

    /** The quizzes of the user's batches that have not started yet, soonest first, with their start in UTC. */
    private static JsonArray upcomingQuizzes(Store store, StubServer.Call call, JsonObject org) {
        JsonArray mine = batchesOf(store, call, org);
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        List<JsonObject> quizzes = new ArrayList<>();
        for (JsonElement e : store.list("quizzes")) {
            JsonObject quiz = e.getAsJsonObject();
            if (!org.get("_id").getAsString().equals(PracticeRoutes.str(quiz, "orgId")) || !shares(quiz.getAsJsonArray("batches"), mine)
                    || QuizRoutes.deleted(quiz) || QuizRoutes.draft(quiz)) continue;
            if (LocalDateTime.parse(quiz.get("quizStarts").getAsString(), QUIZ_TIME).isAfter(now)) quizzes.add(quiz);
        }
        quizzes.sort(Comparator.comparing(quiz -> quiz.get("quizStarts").getAsString()));
        JsonArray upcoming = new JsonArray();
        for (JsonObject quiz : quizzes) {
            JsonObject details = new JsonObject();
            details.add("name", quiz.get("quizName"));
            details.addProperty("duration", Integer.parseInt(quiz.get("quizDuration").getAsString()));
            JsonObject item = new JsonObject();
            item.add("quizDetails", details);
            Instant start = LocalDateTime.parse(quiz.get("quizStarts").getAsString(), QUIZ_TIME).atZone(ZoneId.systemDefault()).toInstant();
            item.addProperty("scheduleStart", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC")).format(start));
            upcoming.add(item);
        }
        return upcoming;
    }

    /**
     * The topic (sub-topic or chapter) of the user's last finished practice in the organisation, with
     * his accuracy over all his finished practice of it: correct answers out of those answered, in
     * per cent. Null before he has finished one.
     */
    private static JsonObject latestTopic(Store store, StubServer.Call call, JsonObject org) {
        String userId = call.user.get("_id").getAsString();
        String orgId = org.get("_id").getAsString();
        JsonObject last = null;
        for (JsonElement e : store.list("practiceAttempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (userId.equals(PracticeRoutes.str(attempt, "userId")) && orgId.equals(PracticeRoutes.str(attempt, "orgId"))
                    && "finished".equals(PracticeRoutes.str(attempt, "status"))) {
                last = attempt;
            }
        }
        if (last == null) return null;
        int correct = 0;
        int answered = 0;
        for (JsonElement e : store.list("practiceAttempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (userId.equals(PracticeRoutes.str(attempt, "userId")) && "finished".equals(PracticeRoutes.str(attempt, "status"))
                    && PracticeRoutes.str(last, "practicableId").equals(PracticeRoutes.str(attempt, "practicableId"))) {
                correct += attempt.get("correct").getAsInt();
                answered += attempt.get("correct").getAsInt() + attempt.get("incorrect").getAsInt();
            }
        }
        String collection = "Subtopic".equals(PracticeRoutes.str(last, "practicableType")) ? "subtopics" : "chapters";
        JsonObject topic = new JsonObject();
        topic.addProperty("name", PracticeRoutes.str(Store.byId(store.list(collection), PracticeRoutes.str(last, "practicableId")), "name"));
        topic.addProperty("accuracy", answered == 0 ? 0.0 : 100.0 * correct / answered);
        return topic;
    }
}
