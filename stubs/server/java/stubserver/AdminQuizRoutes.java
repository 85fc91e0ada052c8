// Part of the stub backend: the admin's quizzes of his organisation (by state, delete, restore,
// clone) and the students' attempts at a quiz that he can let them resume.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;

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
            Instant now = Instant.now();
            for (JsonElement e : store.list("orgQuizzes")) {
                JsonObject quiz = e.getAsJsonObject();
                if (!quiz.get("orgId").getAsString().equals(orgId)) continue;
                if (quiz.get("deleted").getAsBoolean()) {
                    deleted.add(brief(quiz));
                } else if (quiz.get("status").getAsString().equals("draft")) {
                    drafts.add(brief(quiz));
                } else if (now.isBefore(Instant.parse(quiz.get("scheduleStart").getAsString()))) {
                    upcoming.add(scheduled(quiz));
                } else if (now.isAfter(Instant.parse(quiz.get("scheduleEnd").getAsString()))) {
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
            copy.addProperty("name", quiz.get("name").getAsString() + " (copy)");
            copy.addProperty("status", "draft");
            copy.remove("scheduleStart");
            copy.remove("scheduleEnd");
            store.insert("orgQuizzes", copy);
            return AuthRoutes.message("Quiz cloned to drafts");
        });
        server.route("POST", "attempt/fetch/quiz/attempt", call -> {
            JsonObject quiz = quizOf(store, call);
            JsonArray students = new JsonArray();
            for (JsonElement e : store.list("quizAttempts")) {
                JsonObject attempt = e.getAsJsonObject();
                if (!attempt.get("quizId").getAsString().equals(quiz.get("_id").getAsString())) continue;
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
                for (JsonElement e : store.list("quizAttempts")) {
                    JsonObject attempt = e.getAsJsonObject();
                    if (attempt.get("quizId").getAsString().equals(quiz.get("_id").getAsString())
                            && attempt.get("userId").getAsString().equals(userId.getAsString())) {
                        attempt.addProperty("finished", false);
                        attempt.addProperty("resumed", true);
                        resumed++;
                    }
                }
            }
            if (resumed == 0) throw new StubServer.Failure(404, "No attempt of these students at this quiz");
            return AuthRoutes.message(resumed + " attempts resumed");
        });
    }

    /** The quiz the body's quizId names, which must be of an organisation the caller runs. */
    private static JsonObject quizOf(Store store, StubServer.Call call) {
        JsonObject quiz = Store.byId(store.list("orgQuizzes"), call.required("quizId"));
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
        out.add("name", quiz.get("name"));
        return out;
    }

    private static JsonObject scheduled(JsonObject quiz) {
        JsonObject details = brief(quiz);
        details.add("instructions", quiz.get("instructions"));
        JsonObject out = new JsonObject();
        out.add("quizDetails", details);
        out.add("scheduleStart", quiz.get("scheduleStart"));
        out.add("scheduleEnd", quiz.get("scheduleEnd"));
        return out;
    }
}
