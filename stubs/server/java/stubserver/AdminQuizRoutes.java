// Part of the stub backend: the admin's quizzes of his organisation (by state, delete, restore,
// clone) and the students' attempts at a quiz that he can let them resume. They are the quizzes and
// attempts the students take (QuizRoutes); a quiz without a status or deleted flag is published.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

final class AdminQuizRoutes {
    private AdminQuizRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "quiz/fetch/organisation", call -> {
            String orgId = call.required("orgId");
            adminOf(call.user, orgId);
            JsonArray ongoing = new JsonArray();
            JsonArray upcoming = new JsonArray();
            JsonArray completed = new JsonArray();
            JsonArray deleted = new JsonArray();
            JsonArray drafts = new JsonArray();
            for (JsonElement e : store.list("quizzes")) {
                JsonObject quiz = e.getAsJsonObject();
                if (!quiz.get("orgId").getAsString().equals(orgId)) continue;
                if (QuizRoutes.deleted(quiz)) {
                    deleted.add(brief(quiz));
                } else if (QuizRoutes.draft(quiz)) {
                    drafts.add(brief(quiz));
                } else if (QuizRoutes.status(quiz).equals("upcoming")) {
                    upcoming.add(scheduled(quiz));
                } else if (QuizRoutes.status(quiz).equals("completed")) {
                    completed.add(scheduled(quiz));
                } else {
                    ongoing.add(scheduled(quiz));
                }
            }
            JsonObject quizzes = new JsonObject();
            quizzes.add("ongoing", ongoing);
            quizzes.add("upcoming", upcoming);
            quizzes.add("completed", completed);
            quizzes.add("deleted", deleted);
            quizzes.add("drafts", drafts);
            JsonObject reply = new JsonObject();
            reply.add("quiz", quizzes);
            return reply;
        });
        server.route("POST", "quiz/delete", call -> {
            quizOf(store, call).addProperty("deleted", true);
            return AuthRoutes.message("Quiz deleted");
        });
        server.route("POST", "quiz/restore", call -> {
            quizOf(store, call).addProperty("deleted", false);
            return AuthRoutes.message("Quiz restored");
        });
        server.route("POST", "quiz/clone", call -> {
            JsonObject quiz = quizOf(store, call);
            JsonObject copy = quiz.deepCopy();
            copy.remove("_id");
            copy.addProperty("quizName", quiz.get("quizName").getAsString() + " (copy)");
            copy.addProperty("status", "draft");
            copy.remove("quizStarts");
            copy.remove("quizEnds");
            store.insert("quizzes", copy);
            return AuthRoutes.message("Quiz cloned to drafts");
        });
        server.route("POST", "attempt/fetch/quiz/attempt", call -> {
            JsonObject quiz = quizOf(store, call);
            JsonArray students = new JsonArray();
            Set<String> listed = new HashSet<>();
            for (JsonElement e : store.list("attempts")) {
                JsonObject attempt = e.getAsJsonObject();
                if (!attempt.get("quizId").getAsString().equals(quiz.get("_id").getAsString())) continue;
                if (!listed.add(attempt.get("userId").getAsString())) continue;
                JsonObject user = Store.byId(store.list("users"), attempt.get("userId").getAsString());
                JsonObject users = new JsonObject();
                users.add("_id", user.get("_id"));
                users.add("name", user.get("name"));
                JsonObject item = new JsonObject();
                item.add("users", users);
                students.add(item);
            }
            return students;
        });
        server.route("POST", "attempt/bulkresume/v2", call -> {
            JsonObject quiz = quizOf(store, call);
            JsonElement userIds = call.body.get("userIds");
            if (userIds == null || !userIds.isJsonArray() || userIds.getAsJsonArray().size() == 0) {
                throw new StubServer.Failure(422, "userIds is required");
            }
            int resumed = 0;
            for (JsonElement userId : userIds.getAsJsonArray()) {
                JsonObject last = null;
                for (JsonElement e : store.list("attempts")) {
                    JsonObject attempt = e.getAsJsonObject();
                    if (attempt.get("quizId").getAsString().equals(quiz.get("_id").getAsString())
                            && attempt.get("userId").getAsString().equals(userId.getAsString())) {
                        last = attempt;
                    }
                }
                if (last != null) {
                    last.addProperty("finished", false);
                    last.addProperty("resumed", true);
                    resumed++;
                }
            }
            if (resumed == 0) throw new StubServer.Failure(404, "No attempt of these students at this quiz");
            return AuthRoutes.message(resumed + " attempts resumed");
        });
    }

    /** The quiz the body's quizId names, which must be of an organisation the caller runs. */
    private static JsonObject quizOf(Store store, StubServer.Call call) {
        JsonObject quiz = Store.byId(store.list("quizzes"), call.required("quizId"));
        if (quiz == null) throw new StubServer.Failure(404, "Quiz not found");
        adminOf(call.user, quiz.get("orgId").getAsString());
        return quiz;
    }

    /** Refuses a caller who is not an admin or teacher (any role but 1, a student) of the organisation. */
    static void adminOf(JsonObject user, String orgId) {
        for (JsonElement e : user.getAsJsonArray("roles")) {
            JsonObject role = e.getAsJsonObject();
            if (role.get("orgId").getAsString().equals(orgId) && role.get("role").getAsInt() != 1) return;
        }
        throw new StubServer.Failure(403, "Not an admin of this organisation");
    }

    private static JsonObject brief(JsonObject quiz) {
        JsonObject out = new JsonObject();
        out.add("_id", quiz.get("_id"));
        out.add("name", quiz.get("quizName"));
        return out;
    }

    private static JsonObject scheduled(JsonObject quiz) {
        JsonObject details = brief(quiz);
        details.addProperty("instructions", quiz.has("instructions") ? quiz.get("instructions").getAsString() : "");
        JsonObject out = new JsonObject();
        out.add("quizDetails", details);
        out.addProperty("scheduleStart", utc(quiz.get("quizStarts").getAsString()));
        out.addProperty("scheduleEnd", utc(quiz.get("quizEnds").getAsString()));
        return out;
    }

    /** A quiz time as the students' quizzes hold it (local "yyyy-MM-dd HH:mm") in the UTC form the admin's screens read. */
    private static String utc(String local) {
        return LocalDateTime.parse(local, QuizRoutes.TIME).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC));
    }
}
