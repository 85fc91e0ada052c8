// Part of the stub backend: the admin's side of homework, on the same "assignments" and
// "submissions" collections the student's side reads and writes: a batch's assignments, creating,
// changing and deleting one and its attachments, the submissions made to one, evaluating a
// submission and reminding students.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.Instant;
import java.time.format.DateTimeParseException;

final class AdminHomeworkRoutes {
    private AdminHomeworkRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "homework/assignments/show", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject batch = batchOf(store, orgId, call.required("batchId"));
            JsonObject reply = new JsonObject();
            reply.add("ongoing", new JsonArray());
            reply.add("upcoming", new JsonArray());
            reply.add("completed", new JsonArray());
            for (JsonElement e : store.list("assignments")) {
                JsonObject assignment = e.getAsJsonObject();
                if (!assignment.getAsJsonArray("batches").contains(batch.get("_id"))) continue;
                reply.getAsJsonArray(stateOf(assignment)).add(out(store, assignment));
            }
            return reply;
        });
        server.route("POST", "homework/assignments/store", call -> {
            String orgId = call.required("orgId");
            JsonObject assignment = new JsonObject();
            assignment.addProperty("orgId", orgId);
            assignment.add("createdBy", staff(call, orgId).get("_id"));
            fill(store, call, orgId, assignment);
            assignment.addProperty("created_at", FeeRoutes.now());
            store.insert("assignments", assignment);
            JsonObject reply = AuthRoutes.message("Homework created");
            reply.add("assignmentId", assignment.get("_id"));
            return reply;
        });
        server.route("POST", "homework/assignments/update", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            fill(store, call, orgId, assignmentOf(store, orgId, call.required("assignmentId")));
            return AuthRoutes.message("Homework updated");
        });
        server.route("POST", "homework/assignments/delete", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject assignment = assignmentOf(store, orgId, call.required("assignmentId"));
            store.list("assignments").remove(assignment);
            JsonArray submissions = store.list("submissions");
            for (int i = submissions.size() - 1; i >= 0; i--) {
                if (submissions.get(i).getAsJsonObject().get("assignmentId").equals(assignment.get("_id"))) submissions.remove(i);
            }
            return AuthRoutes.message("Homework deleted");
        });
        server.route("POST", "assignments/unlink/attachements", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject assignment = assignmentOf(store, orgId, call.required("assignmentId"));
            JsonObject file = Store.byId(assignment.getAsJsonArray("attachements"), call.required("attachmentId"));
            if (file == null) throw new StubServer.Failure(404, "Attachment not found");
            assignment.getAsJsonArray("attachements").remove(file);
            return AuthRoutes.message("Attachment removed");
        });
        server.route("POST", "homework/assignments/fetch/details", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject assignment = assignmentOf(store, orgId, call.required("assignmentId"));
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("submissions")) {
                JsonObject submission = e.getAsJsonObject();
                if (!submission.get("assignmentId").equals(assignment.get("_id"))) continue;
                JsonObject student = Store.byId(store.list("users"), submission.get("userId").getAsString());
                JsonObject user = new JsonObject();
                user.add("_id", submission.get("userId"));
                user.add("name", student == null ? JsonNull.INSTANCE : student.get("name"));
                JsonObject item = new JsonObject();
                item.add("_id", submission.get("_id"));
                item.add("user", user);
                item.add("submittedAt", submission.get("submittedAt"));
                item.add("marks", submission.get("marks"));
                item.add("remarks", submission.get("remarks"));
                item.add("maxMarks", assignment.get("marks"));
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "homework/submission/details", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject submission = submissionOf(store, orgId, call.required("submissionId"));
            if (!submission.get("userId").getAsString().equals(call.required("studentId"))) {
                throw new StubServer.Failure(404, "Submission not found");
            }
            JsonObject details = new JsonObject();
            details.add("attachements", submission.get("attachements"));
            JsonArray reply = new JsonArray();
            reply.add(details);
            return reply;
        });
        server.route("POST", "homework/submission/evalute/marks", call -> {
            String orgId = call.required("orgId");
            JsonObject teacher = staff(call, orgId);
            JsonObject submission = submissionOf(store, orgId, call.required("submissionId"));
            JsonObject assignment = Store.byId(store.list("assignments"), submission.get("assignmentId").getAsString());
            int marks = number(call.required("marks"), "marks");
            if (marks < 0) throw new StubServer.Failure(422, "Marks cannot be negative");
            if (isSet(assignment, "marks") && marks > assignment.get("marks").getAsInt()) {
                throw new StubServer.Failure(422, "Marks cannot be more than " + assignment.get("marks").getAsInt());
            }
            submission.addProperty("marks", marks);
            submission.addProperty("remarks", call.str("remarks") == null ? "" : call.str("remarks"));
            submission.add("evaluatedBy", teacher.get("_id"));
            submission.addProperty("evaluatedAt", FeeRoutes.now());
            return AuthRoutes.message("Homework evaluated");
        });
        server.route("POST", "homework/assignments/notify/student", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject assignment = assignmentOf(store, orgId, call.required("assignmentId"));
            String studentId = call.required("studentId");
            if (!studentsOf(store, assignment).contains(new JsonPrimitive(studentId))) {
                throw new StubServer.Failure(404, "Not a student of this homework");
            }
            remind(store, assignment, studentId);
            return AuthRoutes.message("Student notified");
        });
        server.route("POST", "homework/assignments/notify/all", call -> {
            String orgId = call.required("orgId");
            staff(call, orgId);
            JsonObject assignment = assignmentOf(store, orgId, call.required("assignmentId"));
            JsonArray students = studentsOf(store, assignment);
            for (JsonElement student : students) remind(store, assignment, student.getAsString());
            return AuthRoutes.message(students.size() + " students notified");
        });
    }

    /** The signed-in user, when he is an admin (2) or a teacher (3) of the organisation. */
    static JsonObject staff(StubServer.Call call, String orgId) {
        for (JsonElement r : call.user.getAsJsonArray("roles")) {
            JsonObject role = r.getAsJsonObject();
            int kind = role.get("role").getAsInt();
            if (role.get("orgId").getAsString().equals(orgId) && (kind == 2 || kind == 3)) return call.user;
        }
        throw new StubServer.Failure(403, "Only the institute's staff can do this");
    }

    static JsonObject batchOf(Store store, String orgId, String batchId) {
        JsonObject batch = Store.byId(store.list("batches"), batchId);
        if (batch == null || !batch.get("orgId").getAsString().equals(orgId)) throw new StubServer.Failure(404, "Class not found");
        return batch;
    }

    private static JsonObject assignmentOf(Store store, String orgId, String assignmentId) {
        JsonObject assignment = Store.byId(store.list("assignments"), assignmentId);
        if (assignment == null || !assignment.get("orgId").getAsString().equals(orgId)) throw new StubServer.Failure(404, "Homework not found");
        return assignment;
    }

    private static JsonObject submissionOf(Store store, String orgId, String submissionId) {
        JsonObject submission = Store.byId(store.list("submissions"), submissionId);
        if (submission == null) throw new StubServer.Failure(404, "Submission not found");
        assignmentOf(store, orgId, submission.get("assignmentId").getAsString());
        return submission;
    }

    /** Sets the assignment's details from the body, after checking them. */
    private static void fill(Store store, StubServer.Call call, String orgId, JsonObject assignment) {
        String title = call.required("title").trim();
        String description = call.required("description").trim();
        String start = date(call.required("startDate"), false, "startDate");
        String end = date(call.required("endDate"), true, "endDate");
        if (Instant.parse(end).isBefore(Instant.parse(start))) throw new StubServer.Failure(422, "The homework must end after it starts");
        JsonArray batches = call.body.has("batches") && call.body.get("batches").isJsonArray() ? call.body.getAsJsonArray("batches") : new JsonArray();
        if (batches.isEmpty()) throw new StubServer.Failure(422, "Select at least one class");
        JsonArray batchIds = new JsonArray();
        for (JsonElement b : batches) {
            batchIds.add(batchOf(store, orgId, b.getAsString()).get("_id"));
        }
        JsonElement marks = JsonNull.INSTANCE;
        if (call.str("marks") != null) {
            int max = number(call.str("marks"), "marks");
            if (max < 1) throw new StubServer.Failure(422, "Maximum marks must be at least 1");
            marks = new JsonPrimitive(max);
        }
        JsonArray files = new JsonArray();
        JsonArray sent = call.body.has("attachements") && call.body.get("attachements").isJsonArray() ? call.body.getAsJsonArray("attachements") : new JsonArray();
        for (JsonElement f : sent) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            if (!isSet(file, "url") || file.get("url").getAsString().isEmpty()) throw new StubServer.Failure(422, "A file has no upload");
            if (!isSet(file, "_id")) file.addProperty("_id", "attachment-" + Long.toHexString(System.nanoTime()));
            file.addProperty("orgId", orgId);
            files.add(file);
        }
        assignment.addProperty("title", title);
        assignment.addProperty("description", description);
        assignment.addProperty("startDate", start);
        assignment.addProperty("endDate", end);
        assignment.add("marks", marks);
        assignment.add("batches", batchIds);
        assignment.add("attachements", files);
    }

    /** The assignment as the admin's screens read it, with its batches named. */
    private static JsonObject out(Store store, JsonObject assignment) {
        JsonObject item = new JsonObject();
        item.add("assignmentId", assignment.get("_id"));
        for (String field : new String[] {"title", "description", "startDate", "endDate", "marks", "attachements"}) {
            item.add(field, assignment.get(field));
        }
        JsonArray batches = new JsonArray();
        for (JsonElement id : assignment.getAsJsonArray("batches")) {
            JsonObject batch = Store.byId(store.list("batches"), id.getAsString());
            if (batch == null) continue;
            JsonObject b = new JsonObject();
            b.add("_id", batch.get("_id"));
            b.add("name", batch.get("name"));
            batches.add(b);
        }
        item.add("batches", batches);
        return item;
    }

    /** "upcoming" before its start, "completed" after its end, else "ongoing". */
    private static String stateOf(JsonObject assignment) {
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(assignment.get("startDate").getAsString()))) return "upcoming";
        if (now.isAfter(Instant.parse(assignment.get("endDate").getAsString()))) return "completed";
        return "ongoing";
    }

    /** The students of the assignment's batches, each once. */
    private static JsonArray studentsOf(Store store, JsonObject assignment) {
        JsonArray students = new JsonArray();
        for (JsonElement id : assignment.getAsJsonArray("batches")) {
            JsonObject batch = Store.byId(store.list("batches"), id.getAsString());
            if (batch == null) continue;
            for (JsonElement student : batch.getAsJsonArray("students")) {
                if (!students.contains(student)) students.add(student);
            }
        }
        return students;
    }

    private static void remind(Store store, JsonObject assignment, String studentId) {
        JsonObject notification = new JsonObject();
        notification.addProperty("userId", studentId);
        notification.add("orgId", assignment.get("orgId"));
        notification.add("assignmentId", assignment.get("_id"));
        notification.addProperty("title", "Homework reminder");
        notification.addProperty("body", "Submit your homework: " + assignment.get("title").getAsString());
        notification.addProperty("sentAt", FeeRoutes.now());
        store.insert("notifications", notification);
    }

    /**
     * A timestamp as the student's side reads it: a bare day ("2024-05-01", as the create screen
     * sends it) starts at its first moment, or ends at its last when it is an end date.
     */
    private static String date(String value, boolean end, String name) {
        String text = value.matches("\\d{4}-\\d{2}-\\d{2}") ? value + (end ? "T23:59:59.999Z" : "T00:00:00.000Z") : value;
        try {
            Instant.parse(text);
        } catch (DateTimeParseException e) {
            throw new StubServer.Failure(422, name + " is not a date");
        }
        return text;
    }

    static int number(String value, String name) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(422, name + " must be a whole number");
        }
    }

    static boolean isSet(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull();
    }
}
