// Part of the stub backend: the student's side of attendance (his days in a date range), his
// leave requests and the complaints he registers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AttendanceLeaveRoutes {
    private AttendanceLeaveRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "attendance/fetch/user/attendance", call -> {
            String start = call.required("startDate");
            String end = call.required("endDate");
            String userId = call.user.get("_id").getAsString();
            String batchId = call.str("batchId");
            List<String> batches = new ArrayList<>();
            if (batchId != null && !batchId.isEmpty()) {
                batches.add(batchId);
            } else {
                for (JsonElement b : store.list("batches")) {
                    JsonObject batch = b.getAsJsonObject();
                    if (batch.getAsJsonArray("students").contains(new JsonPrimitive(userId))) batches.add(batch.get("_id").getAsString());
                }
            }
            JsonArray reply = new JsonArray();
            for (String batch : batches) {
                List<JsonObject> days = new ArrayList<>();
                for (JsonElement r : store.list("attendance")) {
                    JsonObject record = r.getAsJsonObject();
                    String day = record.get("date").getAsString().substring(0, 10);
                    if (!record.get("batchId").getAsString().equals(batch) || day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
                    JsonObject mine = Store.find(record.getAsJsonArray("userDetails"), "userId", userId);
                    if (mine == null) continue;
                    JsonObject attendance = new JsonObject();
                    attendance.add("date", record.get("date"));
                    attendance.add("present", mine.get("present"));
                    days.add(attendance);
                }
                if (days.isEmpty()) continue;
                days.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
                JsonArray list = new JsonArray();
                days.forEach(list::add);
                JsonObject item = new JsonObject();
                item.addProperty("batchId", batch);
                item.add("attendance", list);
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "leave/store", call -> {
            JsonObject leave = new JsonObject();
            leave.add("userId", call.user.get("_id"));
            leave.addProperty("orgId", call.str("orgId"));
            leave.addProperty("from", call.required("from"));
            leave.addProperty("to", call.required("to"));
            leave.addProperty("reason", call.required("reason"));
            leave.addProperty("status", "0");
            store.insert("leaves", leave);
            return AuthRoutes.message("Leave requested");
        });
        server.route("POST", "leave/fetch/my", call -> {
            String orgId = call.str("orgId");
            List<JsonObject> leaves = new ArrayList<>();
            for (JsonElement e : store.list("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                if (!leave.get("userId").equals(call.user.get("_id"))) continue;
                if (orgId != null && !orgId.isEmpty() && !orgId.equals(leave.get("orgId").getAsString())) continue;
                JsonObject item = new JsonObject();
                for (String field : new String[]{"_id", "from", "to", "reason", "status"}) item.add(field, leave.get(field));
                leaves.add(item);
            }
            // The newest request first.
            Collections.reverse(leaves);
            JsonArray response = new JsonArray();
            leaves.forEach(response::add);
            JsonObject mine = new JsonObject();
            mine.add("response", response);
            JsonArray reply = new JsonArray();
            reply.add(mine);
            return reply;
        });
        server.route("POST", "complain/store", call -> {
            JsonObject complaint = new JsonObject();
            boolean anonymous = call.body.has("anonymus") && call.body.get("anonymus").getAsBoolean();
            complaint.addProperty("orgId", call.str("orgId"));
            complaint.add("type", call.body.get("type"));
            complaint.addProperty("anonymous", anonymous);
            complaint.addProperty("body", call.required("body"));
            if (!anonymous) complaint.add("userId", call.user.get("_id"));
            store.insert("complaints", complaint);
            return AuthRoutes.message("Complaint registered");
        });
    }
}
