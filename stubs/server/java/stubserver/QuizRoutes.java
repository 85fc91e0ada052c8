// Part of the stub backend: a student's quizzes (the list of his batch, the questions, attempts
// with their responses, the finish), the scores, analysis and stats worked out from the quiz's
// answers, feedback on a quiz, flagged questions, and the address check the quiz screen polls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class QuizRoutes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private QuizRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.openRoute("GET", "", call -> message("ok"));

        server.route("POST", "user/organisation/batches", call -> {
            String orgId = call.required("orgId");
            JsonArray batches = new JsonArray();
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (orgId.equals(batch.get("orgId").getAsString()) && batch.getAsJsonArray("students").contains(call.user.get("_id"))) {
                    JsonObject out = new JsonObject();
                    out.add("_id", batch.get("_id"));
                    out.add("name", batch.get("name"));
                    batches.add(out);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("batches", batches);
            return reply;
        });

        server.route("POST", "quiz/fetch/batch", call -> {
            String batchId = call.required("batchId");
            JsonObject batch = Store.byId(store.list("batches"), batchId);
            if (batch == null) throw new StubServer.Failure(404, "No such batch");
            if (!batch.getAsJsonArray("students").contains(call.user.get("_id"))) throw new StubServer.Failure(403, "You are not in this batch");
            JsonObject reply = new JsonObject();
            reply.add("ongoing", new JsonArray());
            reply.add("upcoming", new JsonArray());
            reply.add("completed", new JsonArray());
            for (JsonElement e : store.list("quizzes")) {
                JsonObject quiz = e.getAsJsonObject();
                if (!quiz.getAsJsonArray("batches").contains(batch.get("_id")) || deleted(quiz) || draft(quiz)) continue;
                JsonObject out = new JsonObject();
                for (String field : new String[] {"_id", "quizName", "quizStarts", "quizEnds", "quizDuration"}) out.add(field, quiz.get(field));
                reply.getAsJsonArray(status(quiz)).add(out);
            }
            return reply;
        });

        server.route("POST", "quiz/show", call -> {
            JsonObject quiz = quiz(store, call.required("quizId"));
            JsonObject reply = new JsonObject();
            reply.add("questions", withoutAnswers(quiz.getAsJsonArray("questions")));
            return reply;
        });

        server.route("POST", "attempt/begin", call -> {
            JsonObject quiz = quiz(store, call.required("quizId"));
            if (deleted(quiz) || draft(quiz) || !"ongoing".equals(status(quiz))) throw new StubServer.Failure(422, "This quiz is not open now");
            long duration = Long.parseLong(quiz.get("quizDuration").getAsString());
            for (JsonElement e : store.list("attempts")) {
                JsonObject attempt = e.getAsJsonObject();
                if (!mine(attempt, call) || !attempt.get("quizId").equals(quiz.get("_id")) || attempt.get("finished").getAsBoolean()) continue;
                long left = duration - (System.currentTimeMillis() - attempt.get("startedAtMillis").getAsLong()) / 60000;
                if (left <= 0) {
                    attempt.addProperty("finished", true);
                    continue;
                }
                return attemptReply(attempt, true, left);
            }
            JsonObject attempt = new JsonObject();
            attempt.add("quizId", quiz.get("_id"));
            attempt.add("userId", call.user.get("_id"));
            attempt.addProperty("startedAt", LocalDateTime.now().format(TIME));
            attempt.addProperty("startedAtMillis", System.currentTimeMillis());
            attempt.addProperty("finished", false);
            attempt.add("responses", new JsonArray());
            store.insert("attempts", attempt);
            return attemptReply(attempt, false, duration);
        });

        server.route("POST", "attempt/response/submit", call -> {
            JsonObject attempt = openAttempt(store, call);
            String questionId = call.required("questionId");
            if (!leaves(quiz(store, attempt.get("quizId").getAsString())).containsKey(questionId)) {
                throw new StubServer.Failure(404, "No such question in this quiz");
            }
            keepResponse(attempt, call);
            JsonObject reply = message("response_saved");
            reply.addProperty("questionId", questionId);
            return reply;
        });

        server.route("POST", "attempt/finish", call -> {
            JsonObject attempt = attempt(store, call);
            if (!attempt.get("finished").getAsBoolean()) {
                String questionId = call.str("questionId");
                if (questionId != null && leaves(quiz(store, attempt.get("quizId").getAsString())).containsKey(questionId)) keepResponse(attempt, call);
                attempt.addProperty("finished", true);
                attempt.addProperty("finishedAt", LocalDateTime.now().format(TIME));
            }
            return attemptReply(attempt, false, 0);
        });

        server.route("POST", "analysis/subject", call -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (Result r : results(store, finishedAttempt(store, call))) {
                JsonObject s = subjects.computeIfAbsent(r.subject, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("subject", k);
                    o.addProperty("marks", 0.0);
                    for (String f : new String[] {"correct", "incorrect", "unattempted", "time"}) o.addProperty(f, 0);
                    return o;
                });
                s.addProperty("marks", s.get("marks").getAsDouble() + r.marks);
                add(s, r.attempted ? (r.correct ? "correct" : "incorrect") : "unattempted", 1);
                add(s, "time", r.time);
            }
            JsonArray reply = new JsonArray();
            subjects.values().forEach(reply::add);
            return reply;
        });

        server.route("POST", "analysis/chapter", call -> {
            Map<String, Map<String, JsonObject>> subjects = new LinkedHashMap<>();
            for (Result r : results(store, finishedAttempt(store, call))) {
                JsonObject c = subjects.computeIfAbsent(r.subject, k -> new LinkedHashMap<>()).computeIfAbsent(r.chapter, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", k);
                    o.addProperty("correct", 0);
                    o.addProperty("inCorrect", 0);
                    return o;
                });
                if (r.attempted) add(c, r.correct ? "correct" : "inCorrect", 1);
            }
            JsonArray reply = new JsonArray();
            subjects.forEach((subject, chapters) -> {
                JsonObject o = new JsonObject();
                o.addProperty("subject", subject);
                JsonArray list = new JsonArray();
                chapters.values().forEach(list::add);
                o.add("chapters", list);
                reply.add(o);
            });
            return reply;
        });

        server.route("POST", "analysis/individual", call -> {
            JsonObject attempt = finishedAttempt(store, call);
            JsonObject quiz = quiz(store, attempt.get("quizId").getAsString());
            Map<String, Result> byId = new LinkedHashMap<>();
            for (Result r : results(store, attempt)) byId.put(r.question.get("_id").getAsString(), r);
            JsonArray questions = new JsonArray();
            for (JsonElement e : quiz.getAsJsonArray("questions")) questions.add(review(e.getAsJsonObject(), byId));
            JsonObject reply = message("");
            reply.add("questions", questions);
            return reply;
        });

        server.route("POST", "attempt/quiz/all", call -> {
            String quizId = call.required("quizId");
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("attempts")) {
                JsonObject a = e.getAsJsonObject();
                if (mine(a, call) && quizId.equals(a.get("quizId").getAsString())) reply.add(summary(store, a));
            }
            return reply;
        });

        server.route("POST", "attempt/fetch/quiz/scores", call -> {
            String quizId = call.required("quizId");
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("attempts")) {
                JsonObject a = e.getAsJsonObject();
                if (mine(a, call) && quizId.equals(a.get("quizId").getAsString()) && a.get("finished").getAsBoolean()) reply.add(summary(store, a));
            }
            return reply;
        });

        server.route("GET", "analysis/stats/subject", call -> {
            Map<String, int[]> subjects = new LinkedHashMap<>();
            for (JsonObject a : finishedAttempts(store, call)) {
                for (Result r : results(store, a)) {
                    int[] counts = subjects.computeIfAbsent(r.subject, k -> new int[2]);
                    if (r.attempted) counts[r.correct ? 0 : 1]++;
                }
            }
            JsonArray reply = new JsonArray();
            subjects.forEach((subject, counts) -> {
                JsonObject o = new JsonObject();
                o.addProperty("subject", subject);
                o.addProperty("acc", counts[0] + counts[1] == 0 ? 0.0 : 100.0 * counts[0] / (counts[0] + counts[1]));
                reply.add(o);
            });
            return reply;
        });

        server.route("GET", "analysis/stats/combined", call -> {
            JsonArray reply = new JsonArray();
            for (JsonObject a : finishedAttempts(store, call)) {
                int correct = 0;
                int answered = 0;
                double time = 0;
                for (Result r : results(store, a)) {
                    if (!r.attempted) continue;
                    answered++;
                    time += r.time;
                    if (r.correct) correct++;
                }
                JsonObject o = new JsonObject();
                o.add("name", quiz(store, a.get("quizId").getAsString()).get("quizName"));
                o.addProperty("responseTime", answered == 0 ? 0.0 : time / answered);
                o.addProperty("accuracy", answered == 0 ? 0.0 : 100.0 * correct / answered);
                reply.add(o);
            }
            return reply;
        });


        server.route("POST", "flag/store", call -> {
            JsonObject flag = call.body.deepCopy();
            flag.addProperty("flagableId", call.required("flagableId"));
            flag.add("userId", call.user.get("_id"));
            store.insert("flags", flag);
            return message("flagged");
        });
    }

    /** What a question earned in an attempt: the leaf questions only (a passage's questions stand for it). */
    private static final class Result {
        JsonObject question;
        JsonObject response;
        String subject;
        String chapter;
        boolean attempted;
        boolean correct;
        double marks;
        int time;
    }

    /** Scores each question of the attempt's quiz from the quiz's answers: right +marks, wrong -negativeMarks. */
    private static List<Result> results(Store store, JsonObject attempt) {
        List<Result> results = new ArrayList<>();
        for (JsonObject q : leaves(quiz(store, attempt.get("quizId").getAsString())).values()) {
            Result r = new Result();
            r.question = q;
            r.response = Store.find(attempt.getAsJsonArray("responses"), "questionId", q.get("_id").getAsString());
            r.subject = q.get("subject").getAsString();
            r.chapter = q.get("chapter").getAsString();
            Set<String> chosen = r.response == null ? new HashSet<>() : texts(r.response.getAsJsonArray("options"));
            String answer = r.response == null || !r.response.has("answer") || r.response.get("answer").isJsonNull() ? "" : r.response.get("answer").getAsString().trim();
            boolean numeric = "Numeric".equals(q.get("questionType").getAsString());
            r.attempted = numeric ? !answer.isEmpty() : !chosen.isEmpty();
            if (r.attempted) {
                if (numeric) {
                    try {
                        r.correct = Math.abs(Double.parseDouble(answer) - q.get("answer").getAsDouble()) < 1e-9;
                    } catch (NumberFormatException wrongNumber) {
                        r.correct = false;
                    }
                } else {
                    Set<String> right = new HashSet<>();
                    for (JsonElement o : q.getAsJsonArray("options")) {
                        if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(o.getAsJsonObject().get("_id").getAsString());
                    }
                    r.correct = right.equals(chosen);
                }
                r.marks = r.correct ? q.get("marks").getAsDouble() : -q.get("negativeMarks").getAsDouble();
            }
            r.time = r.response == null || !r.response.has("responseTime") ? 0 : r.response.get("responseTime").getAsInt();
            results.add(r);
        }
        return results;
    }

    /** The quiz's answerable questions by id, in order: a passage gives its own questions. */
    private static Map<String, JsonObject> leaves(JsonObject quiz) {
        Map<String, JsonObject> leaves = new LinkedHashMap<>();
        for (JsonElement e : quiz.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("questions")) {
                for (JsonElement sub : q.getAsJsonArray("questions")) leaves.put(sub.getAsJsonObject().get("_id").getAsString(), sub.getAsJsonObject());
            } else {
                leaves.put(q.get("_id").getAsString(), q);
            }
        }
        return leaves;
    }

    /** A question as the review shows it: the correct options, the student's responses, the marks and the solution; a passage the time of its questions. */
    private static JsonObject review(JsonObject q, Map<String, Result> byId) {
        JsonObject out = new JsonObject();
        out.add("_id", q.get("_id"));
        out.add("body", q.get("body"));
        out.add("questionType", q.get("questionType"));
        out.add("options", q.has("options") ? q.get("options") : new JsonArray());
        if (q.has("solution")) out.add("solution", q.get("solution"));
        Result r = byId.get(q.get("_id").getAsString());
        if (r != null) {
            out.add("responses", r.response != null && r.response.has("options") ? r.response.get("options") : new JsonArray());
            if (r.response != null) out.add("attmptedAnswer", r.response.get("answer"));
            out.addProperty("isVisit", r.response != null);
            out.addProperty("isCorrect", r.correct);
            out.addProperty("marks", (int) r.marks);
            out.addProperty("responseTime", r.time);
        }
        if (q.has("questions")) {
            JsonArray subs = new JsonArray();
            int time = 0;
            for (JsonElement sub : q.getAsJsonArray("questions")) {
                JsonObject shown = review(sub.getAsJsonObject(), byId);
                subs.add(shown);
                time += shown.get("responseTime").getAsInt();
            }
            out.add("questions", subs);
            out.addProperty("responseTime", time);
        }
        return out;
    }

    private static JsonArray withoutAnswers(JsonArray questions) {
        JsonArray out = new JsonArray();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            for (String field : new String[] {"_id", "body", "questionType"}) shown.add(field, q.get(field));
            JsonArray options = new JsonArray();
            if (q.has("options")) {
                for (JsonElement o : q.getAsJsonArray("options")) {
                    JsonObject option = new JsonObject();
                    option.add("_id", o.getAsJsonObject().get("_id"));
                    option.add("value", o.getAsJsonObject().get("value"));
                    options.add(option);
                }
            }
            shown.add("options", options);
            if (q.has("questions")) shown.add("questions", withoutAnswers(q.getAsJsonArray("questions")));
            out.add(shown);
        }
        return out;
    }

    private static void keepResponse(JsonObject attempt, StubServer.Call call) {
        JsonArray responses = attempt.getAsJsonArray("responses");
        JsonObject old = Store.find(responses, "questionId", call.str("questionId"));
        if (old != null) responses.remove(old);
        JsonObject response = new JsonObject();
        response.addProperty("questionId", call.str("questionId"));
        response.add("options", call.body.has("options") && call.body.get("options").isJsonArray() ? call.body.get("options") : new JsonArray());
        response.addProperty("answer", call.str("answer") == null ? "" : call.str("answer"));
        response.addProperty("responseTime", call.body.has("responseTime") ? call.body.get("responseTime").getAsLong() : 0);
        responses.add(response);
    }

    private static JsonObject attemptReply(JsonObject attempt, boolean resume, long timeLeft) {
        JsonObject reply = new JsonObject();
        reply.add("_id", attempt.get("_id"));
        reply.addProperty("resume", resume);
        reply.addProperty("timeLeft", timeLeft);
        reply.add("responses", attempt.get("responses"));
        return reply;
    }

    private static JsonObject summary(Store store, JsonObject attempt) {
        JsonObject out = new JsonObject();
        out.add("_id", attempt.get("_id"));
        out.add("startedAt", attempt.get("startedAt"));
        out.add("finished", attempt.get("finished"));
        double marks = 0;
        int[] counts = new int[3];
        if (attempt.get("finished").getAsBoolean()) {
            for (Result r : results(store, attempt)) {
                marks += r.marks;
                counts[!r.attempted ? 2 : r.correct ? 0 : 1]++;
            }
        }
        out.addProperty("marks", marks);
        out.addProperty("correct", counts[0]);
        out.addProperty("incorrect", counts[1]);
        out.addProperty("unattempted", counts[2]);
        return out;
    }

    /** Whether the admin deleted the quiz (AdminQuizRoutes); the students see it no more. */
    static boolean deleted(JsonObject quiz) {
        return quiz.has("deleted") && quiz.get("deleted").getAsBoolean();
    }

    /** Whether the admin left the quiz a draft, with no schedule yet; the students don't see it. */
    static boolean draft(JsonObject quiz) {
        return "draft".equals(PracticeRoutes.str(quiz, "status"));
    }

    /** "ongoing", "upcoming" or "completed", from the quiz's start and end and the time now. */
    static String status(JsonObject quiz) {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        if (now.isBefore(LocalDateTime.parse(quiz.get("quizStarts").getAsString(), TIME))) return "upcoming";
        if (now.isAfter(LocalDateTime.parse(quiz.get("quizEnds").getAsString(), TIME))) return "completed";
        return "ongoing";
    }

    private static JsonObject quiz(Store store, String quizId) {
        JsonObject quiz = Store.byId(store.list("quizzes"), quizId);
        if (quiz == null) throw new StubServer.Failure(404, "No such quiz");
        return quiz;
    }

    private static JsonObject attempt(Store store, StubServer.Call call) {
        JsonObject attempt = Store.byId(store.list("attempts"), call.required("attemptId"));
        if (attempt == null || !mine(attempt, call)) throw new StubServer.Failure(404, "No such attempt");
        return attempt;
    }

    private static JsonObject openAttempt(Store store, StubServer.Call call) {
        JsonObject attempt = attempt(store, call);
        if (attempt.get("finished").getAsBoolean()) throw new StubServer.Failure(422, "This attempt is already finished");
        return attempt;
    }

    private static JsonObject finishedAttempt(Store store, StubServer.Call call) {
        JsonObject attempt = attempt(store, call);
        if (!attempt.get("finished").getAsBoolean()) throw new StubServer.Failure(422, "This attempt is not finished yet");
        return attempt;
    }

    private static List<JsonObject> finishedAttempts(Store store, StubServer.Call call) {
        List<JsonObject> attempts = new ArrayList<>();
        for (JsonElement e : store.list("attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (mine(a, call) && a.get("finished").getAsBoolean()) attempts.add(a);
        }
        return attempts;
    }

    private static boolean mine(JsonObject attempt, StubServer.Call call) {
        return attempt.get("userId").equals(call.user.get("_id"));
    }

    private static Set<String> texts(JsonArray array) {
        Set<String> texts = new HashSet<>();
        if (array != null) {
            for (JsonElement e : array) texts.add(e.getAsString());
        }
        return texts;
    }

    private static void add(JsonObject o, String field, int by) {
        o.addProperty(field, o.get(field).getAsInt() + by);
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }
}
