// Part of the stub backend: a student's homework: his batches, the assignments of a batch sorted
// into ongoing, upcoming and completed, his submission to one, and the file uploads it carries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;

final class HomeworkRoutes {
    /** Files that one submission may hold. */
    private static final int MAX_FILES = 10;

    private HomeworkRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "file/upload", call -> {
            JsonObject reply = AuthRoutes.message("File uploaded");
            reply.addProperty("url", call.required("file"));
            return reply;
        });
        server.route("POST", "batch/fetch/batch/users", call -> {
            JsonElement userId = call.body.get("userId");
            String orgId = call.str("orgId");
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (batch.get("orgId").getAsString().equals(orgId) && batch.getAsJsonArray("students").contains(userId)) {
                    JsonObject out = new JsonObject();
                    JsonObject batches = new JsonObject();
                    batches.add("_id", batch.get("_id"));
                    batches.add("name", batch.get("name"));
                    out.add("batches", batches);
                    reply.add(out);
                }
            }
            return reply;
        });
        server.route("POST", "homework/submission/assignment/student", call -> {
            String batchId = call.required("batchId");
            JsonObject batch = Store.byId(store.list("batches"), batchId);
            if (batch == null || !batch.getAsJsonArray("students").contains(call.user.get("_id"))) {
                throw new StubServer.Failure(403, "You are not a student of this batch");
            }
            JsonObject reply = new JsonObject();
            reply.add("ongoing", new JsonArray());
            reply.add("upcoming", new JsonArray());
            reply.add("completed", new JsonArray());
            for (JsonElement e : store.list("assignments")) {
                JsonObject assignment = e.getAsJsonObject();
                if (!assignment.getAsJsonArray("batches").contains(batch.get("_id"))) continue;
                String state = stateOf(assignment);
                JsonObject item = new JsonObject();
                item.add("assignmentId", assignment.get("_id"));
                for (String field : new String[] {"title", "description", "startDate", "endDate", "marks"}) {
                    item.add(field, assignment.get(field));
                }
                if (!state.equals("upcoming")) item.add("attachements", assignment.get("attachements"));
                reply.getAsJsonArray(state).add(item);
            }
            return reply;
        });
        server.route("POST", "homework/submission/fetch/student", call -> {
            JsonObject submission = submissionOf(store, call.user, call.required("assignmentId"));
            if (submission == null) throw new StubServer.Failure(404, "Nothing submitted yet");
            JsonObject reply = new JsonObject();
            reply.add("_id", submission.get("_id"));
            reply.add("attachements", submission.get("attachements"));
            return reply;
        });
        server.route("POST", "homework/submission/store", call -> {
            JsonObject assignment = openAssignment(store, call.user, call.required("assignmentId"));
            JsonArray files = call.body.has("attachements") ? call.body.getAsJsonArray("attachements") : new JsonArray();
            if (files.isEmpty()) throw new StubServer.Failure(422, "Add a file to submit");
            JsonObject submission = submissionOf(store, call.user, assignment.get("_id").getAsString());
            if (submission == null) {
                submission = new JsonObject();
                submission.add("assignmentId", assignment.get("_id"));
                submission.add("userId", call.user.get("_id"));
                submission.add("orgId", assignment.get("orgId"));
                submission.add("attachements", new JsonArray());
                store.insert("submissions", submission);
            }
            JsonArray held = submission.getAsJsonArray("attachements");
            if (held.size() + files.size() > MAX_FILES) {
                throw new StubServer.Failure(422, "At most " + MAX_FILES + " files can be submitted");
            }
            for (JsonElement f : files) {
                JsonObject file = f.getAsJsonObject().deepCopy();
                if (!file.has("url") || file.get("url").getAsString().isEmpty()) throw new StubServer.Failure(422, "A file has no upload");
                file.addProperty("_id", "attachment-" + Long.toHexString(System.nanoTime()));
                held.add(file);
            }
            submission.addProperty("submittedAt", FeeRoutes.now());
            JsonObject reply = new JsonObject();
            reply.add("submission_id", submission.get("_id"));
            return reply;
        });
        server.route("POST", "homework/submission/delete", call -> {
            JsonObject submission = Store.byId(store.list("submissions"), call.required("submissionId"));
            if (submission == null || !submission.get("userId").equals(call.user.get("_id"))) {
                throw new StubServer.Failure(404, "Submission not found");
            }
            openAssignment(store, call.user, submission.get("assignmentId").getAsString());
            JsonArray held = submission.getAsJsonArray("attachements");
            JsonObject file = Store.byId(held, call.required("attachmentId"));
            if (file == null) throw new StubServer.Failure(404, "File not found");
            held.remove(file);
            return AuthRoutes.message("File deleted");
        });
    }

    /** "upcoming" before its start, "completed" after its end, else "ongoing". */
    private static String stateOf(JsonObject assignment) {
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(assignment.get("startDate").getAsString()))) return "upcoming";
        if (now.isAfter(Instant.parse(assignment.get("endDate").getAsString()))) return "completed";
        return "ongoing";
    }

    /** An assignment of one of the user's batches that takes submissions now. */
    private static JsonObject openAssignment(Store store, JsonObject user, String assignmentId) {
        JsonObject assignment = Store.byId(store.list("assignments"), assignmentId);
        boolean his = false;
        if (assignment != null) {
            for (JsonElement b : assignment.getAsJsonArray("batches")) {
                JsonObject batch = Store.byId(store.list("batches"), b.getAsString());
                his |= batch != null && batch.getAsJsonArray("students").contains(user.get("_id"));
            }
        }
        if (!his) throw new StubServer.Failure(404, "Homework not found");
        if (!stateOf(assignment).equals("ongoing")) throw new StubServer.Failure(422, "This homework is not open for submission");
        return assignment;
    }

    private static JsonObject submissionOf(Store store, JsonObject user, String assignmentId) {
        for (JsonElement e : store.list("submissions")) {
            JsonObject submission = e.getAsJsonObject();
            if (submission.get("assignmentId").getAsString().equals(assignmentId) && submission.get("userId").equals(user.get("_id"))) {
                return submission;
            }
        }
        return null;
    }
}
