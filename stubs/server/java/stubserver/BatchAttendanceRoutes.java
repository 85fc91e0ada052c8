// Part of the stub backend: the attendance an admin keeps for a batch, one record a day with a
// mark for each student, stored the first time and changed mark by mark after.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class BatchAttendanceRoutes {
    private BatchAttendanceRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "attendance/fetch/batch/attendance", call -> {
            String batchId = call.required("batchId");
            String start = call.required("startDate");
            String end = call.required("endDate");
            JsonArray reply = new JsonArray();
            for (JsonElement r : store.list("attendance")) {
                JsonObject record = r.getAsJsonObject();
                String day = record.get("date").getAsString().substring(0, 10);
                if (!batchId.equals(record.get("batchId").getAsString()) || day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
                nameMarks(record);
                reply.add(record);
            }
            return reply;
        });
        server.route("POST", "attendance/store", call -> {
            String batchId = call.required("batchId");
            String date = call.required("date");
            JsonElement marks = call.body.get("userDetails");
            if (marks == null || !marks.isJsonArray() || marks.getAsJsonArray().size() == 0) {
                throw new StubServer.Failure(422, "No students to mark");
            }
            for (JsonElement r : store.list("attendance")) {
                JsonObject record = r.getAsJsonObject();
                if (batchId.equals(record.get("batchId").getAsString()) && record.get("date").getAsString().startsWith(date)) {
                    throw new StubServer.Failure(409, "Attendance is already marked for this day");
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("batchId", batchId);
            record.addProperty("orgId", call.str("orgId"));
            record.addProperty("date", date);
            record.add("userDetails", marks.deepCopy());
            nameMarks(store.insert("attendance", record));
            return AuthRoutes.message("Attendance marked");
        });
        server.route("POST", "attendance/update", call -> {
            JsonElement ids = call.body.get("attendanceIds");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw new StubServer.Failure(422, "attendanceIds is required");
            }
            boolean present = "true".equals(call.required("status"));
            int changed = 0;
            for (JsonElement r : store.list("attendance")) {
                for (JsonElement m : r.getAsJsonObject().getAsJsonArray("userDetails")) {
                    JsonObject mark = m.getAsJsonObject();
                    if (mark.has("_id") && ids.getAsJsonArray().contains(mark.get("_id"))) {
                        mark.addProperty("present", present);
                        changed++;
                    }
                }
            }
            if (changed == 0) throw new StubServer.Failure(404, "Attendance not found");
            return AuthRoutes.message("Attendance updated");
        });
    }

    /** Gives each student's mark of the day an id of its own, that an update names it by. */
    private static void nameMarks(JsonObject record) {
        for (JsonElement m : record.getAsJsonArray("userDetails")) {
            JsonObject mark = m.getAsJsonObject();
            if (!mark.has("_id")) mark.addProperty("_id", record.get("_id").getAsString() + "-" + mark.get("userId").getAsString());
        }
    }
}
