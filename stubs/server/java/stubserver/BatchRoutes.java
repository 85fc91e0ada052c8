// Part of the stub backend: the admin's batches (create, edit, duplicate, delete, restore), the
// students in them (added one by one, from contacts or from an Excel sheet; pending requests
// approved, rejected or restored; profile, password, messages, change of batches) and batch
// announcements.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class BatchRoutes {
    private BatchRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "organisation/batches", call -> {
            String orgId = call.required("orgId");
            JsonArray batches = new JsonArray();
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (orgId.equals(batch.get("orgId").getAsString())) batches.add(batchOut(batch));
            }
            JsonObject reply = new JsonObject();
            reply.add("batches", batches);
            return reply;
        });
        server.route("POST", "organisation/batches/v2", call -> {
            String orgId = call.required("organisation");
            JsonArray batches = new JsonArray();
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (!orgId.equals(batch.get("orgId").getAsString())) continue;
                JsonObject out = new JsonObject();
                out.add("_id", batch.get("_id"));
                out.add("name", batch.get("name"));
                JsonArray courses = new JsonArray();
                for (JsonElement id : courseIds(batch)) {
                    JsonObject course = Store.byId(store.list("orgCourses"), id.getAsString());
                    if (course == null) continue;
                    JsonObject c = new JsonObject();
                    c.add("_id", course.get("_id"));
                    c.add("name", course.get("name"));
                    courses.add(c);
                }
                out.add("courseOffered", courses);
                batches.add(out);
            }
            JsonObject reply = new JsonObject();
            reply.add("batches", batches);
            return reply;
        });
        server.route("POST", "organisation/courses/linked", call -> {
            String orgId = call.required("orgId");
            JsonArray courses = new JsonArray();
            for (JsonElement e : store.list("orgCourses")) {
                JsonObject course = e.getAsJsonObject();
                if (!orgId.equals(course.get("orgId").getAsString())) continue;
                JsonObject out = course.deepCopy();
                out.remove("orgId");
                courses.add(out);
            }
            JsonObject reply = new JsonObject();
            reply.add("courseOffered", courses);
            return reply;
        });

        server.route("POST", "batch/register", call -> {
            String orgId = call.required("orgId");
            JsonObject batch = newBatch(store, orgId, call.required("name"));
            batch.add("courses", call.body.get("courses"));
            batch.add("isPublic", call.body.get("isPublic"));
            batch.add("instantApprove", call.body.get("instantApprove"));
            store.insert("batches", batch);
            JsonObject reply = AuthRoutes.message("Class created");
            reply.add("batchId", batch.get("_id"));
            return reply;
        });
        server.route("POST", "batch/update", call -> {
            JsonObject batch = batch(store, call.required("batchId"));
            String name = call.required("name");
            if (!name.equals(batch.get("name").getAsString())) refuseTakenName(store, batch.get("orgId").getAsString(), name);
            batch.addProperty("name", name);
            for (String field : new String[]{"courses", "isPublic", "instantApprove"}) {
                if (call.body.has(field)) batch.add(field, call.body.get(field));
            }
            return AuthRoutes.message("Class updated");
        });
        server.route("POST", "batch/clone", call -> {
            JsonObject source = batch(store, call.required("batchId"));
            JsonObject copy = newBatch(store, source.get("orgId").getAsString(), call.required("name"));
            for (String field : new String[]{"courses", "isPublic", "instantApprove"}) {
                if (source.has(field)) copy.add(field, source.get(field).deepCopy());
            }
            copy.add("students", source.getAsJsonArray("students").deepCopy());
            store.insert("batches", copy);
            JsonObject reply = AuthRoutes.message("Class cloned");
            reply.add("batchId", copy.get("_id"));
            return reply;
        });
        server.route("POST", "batch/delete", call -> {
            for (JsonElement id : ids(call, "batchIds")) {
                batch(store, id.getAsString()).addProperty("deletedAt", Instant.now().toString());
            }
            return AuthRoutes.message("Class deleted");
        });
        server.route("POST", "batch/restore", call -> {
            for (JsonElement id : ids(call, "batchIds")) {
                batch(store, id.getAsString()).remove("deletedAt");
            }
            return AuthRoutes.message("Class restored");
        });

        server.route("POST", "batch/student", call -> {
            JsonObject batch = batch(store, call.required("batch_id"));
            JsonArray users = new JsonArray();
            for (JsonElement id : batch.getAsJsonArray("students")) {
                JsonObject user = Store.byId(store.list("users"), id.getAsString());
                if (user == null) continue;
                JsonObject account = new JsonObject();
                account.add("_id", user.get("_id"));
                account.add("name", user.get("name"));
                JsonArray organisations = new JsonArray();
                for (JsonElement r : user.getAsJsonArray("roles")) {
                    JsonObject role = r.getAsJsonObject();
                    JsonObject org = new JsonObject();
                    org.add("orgId", role.get("orgId"));
                    org.addProperty("active", !role.has("active") || role.get("active").getAsBoolean());
                    org.addProperty("rejected", role.has("rejected") && role.get("rejected").getAsBoolean());
                    organisations.add(org);
                }
                account.add("organisations", organisations);
                JsonObject item = new JsonObject();
                item.add("users", account);
                users.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("users", users);
            return reply;
        });
        server.route("POST", "auth/register", call -> {
            JsonObject batch = batch(store, call.required("batchId"));
            String phone = phone(call.required("phone"));
            JsonObject extras = call.body.has("extras") && call.body.get("extras").isJsonObject()
                    ? call.body.getAsJsonObject("extras") : new JsonObject();
            JsonObject user = addStudent(store, batch, call.required("name"), phone, call.str("rollNumber"), call.str("password"), extras);
            if (user == null) throw new StubServer.Failure(422, "This student is already in the class");
            JsonObject reply = AuthRoutes.message("Student added");
            reply.add("userId", user.get("_id"));
            return reply;
        });
        server.route("POST", "file/excel", call -> {
            JsonObject batch = batch(store, call.query.get("batchId"));
            byte[] sheet = Multipart.FILES.get(call.required("file"));
            int added = 0;
            int skipped = 0;
            List<List<String>> rows = sheetRows(sheet);
            // The first row names the columns: Name, Phone.
            for (List<String> row : rows.subList(Math.min(1, rows.size()), rows.size())) {
                String name = row.size() > 0 ? row.get(0).trim() : "";
                String phone = row.size() > 1 ? row.get(1).trim() : "";
                if (!name.isEmpty() && phone.matches("\\d{10}")
                        && addStudent(store, batch, name, phone, phone, null, new JsonObject()) != null) {
                    added++;
                } else {
                    skipped++;
                }
            }
            if (added == 0) throw new StubServer.Failure(422, "No new students in the sheet");
            return AuthRoutes.message(added + " students added" + (skipped > 0 ? ", " + skipped + " rows skipped" : ""));
        });

        server.route("POST", "user/profile/approve/request", call -> setRequests(store, call, true, false, "Request approved"));
        server.route("POST", "user/profile/reject/request", call -> setRequests(store, call, false, true, "Request rejected"));
        server.route("POST", "user/profile/restore/request", call -> setRequests(store, call, false, false, "Request restored"));

        server.route("POST", "user/profile/details", call -> {
            JsonObject user = user(store, call.required("userId"));
            JsonObject reply = new JsonObject();
            reply.add("_id", user.get("_id"));
            reply.add("name", user.get("name"));
            reply.add("phone", user.get("phone"));
            reply.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
            return reply;
        });
        server.route("POST", "user/profile/update", call -> {
            JsonObject user = user(store, call.required("userId"));
            String phone = phone(call.required("phone"));
            JsonObject other = Store.find(store.list("users"), "phone", phone);
            if (other != null && other != user) throw new StubServer.Failure(409, "This phone number belongs to another user");
            user.addProperty("name", call.required("name"));
            user.addProperty("phone", phone);
            user.addProperty("rollNumber", call.required("rollNumber"));
            if (call.body.has("extras")) user.add("extras", call.body.get("extras"));
            return AuthRoutes.message("Profile updated");
        });
        server.route("POST", "user/profile/delete", call -> {
            String orgId = call.required("orgId");
            for (JsonElement id : ids(call, "userIds")) {
                JsonObject user = user(store, id.getAsString());
                for (JsonElement b : store.list("batches")) {
                    JsonObject batch = b.getAsJsonObject();
                    if (orgId.equals(batch.get("orgId").getAsString())) batch.getAsJsonArray("students").remove(id);
                }
                JsonObject role = role(user, orgId);
                if (role != null) user.getAsJsonArray("roles").remove(role);
            }
            return AuthRoutes.message("User deleted");
        });
        server.route("POST", "user/profile/update/password", call -> {
            String password = call.required("password");
            for (JsonElement id : ids(call, "userIds")) user(store, id.getAsString()).addProperty("password", password);
            if ("true".equals(call.str("notify"))) {
                for (JsonElement id : ids(call, "userIds")) {
                    notify(store, call.str("orgId"), id.getAsString(), "Your password has been changed to " + password);
                }
            }
            return AuthRoutes.message("Password changed");
        });
        server.route("POST", "notifications/send-message", call -> {
            String text = call.required("message");
            // The batch and lead screens send the phones as "contacts", the enquiry list as "mobileNumbers".
            JsonArray contacts = call.body.has("mobileNumbers") ? ids(call, "mobileNumbers") : ids(call, "contacts");
            for (JsonElement contact : contacts) phone(contact.getAsString());
            JsonObject message = new JsonObject();
            message.addProperty("orgId", call.str("orgId"));
            message.add("contacts", contacts);
            message.addProperty("message", text);
            store.insert("messages", message);
            return AuthRoutes.message("Message sent");
        });
        server.route("POST", "user/send/notification", call -> {
            notify(store, call.str("orgId"), user(store, call.required("userId")).get("_id").getAsString(), call.required("message"));
            return AuthRoutes.message("Notification sent");
        });
        server.route("POST", "user/batches/update", call -> {
            String orgId = call.required("orgId");
            JsonPrimitive userId = new JsonPrimitive(user(store, call.required("userId")).get("_id").getAsString());
            JsonArray batchIds = ids(call, "batchIds");
            for (JsonElement id : batchIds) batch(store, id.getAsString());
            for (JsonElement b : store.list("batches")) {
                JsonObject batch = b.getAsJsonObject();
                if (!orgId.equals(batch.get("orgId").getAsString())) continue;
                JsonArray students = batch.getAsJsonArray("students");
                if (batchIds.contains(batch.get("_id"))) {
                    if (!students.contains(userId)) students.add(userId);
                } else {
                    students.remove(userId);
                }
            }
            return AuthRoutes.message("Classes updated");
        });

        server.route("POST", "event/create", call -> {
            JsonObject event = call.body.deepCopy();
            call.required("title");
            call.required("scheduleStart");
            call.required("scheduleEnd");
            if (call.str("scheduleEnd").compareTo(call.str("scheduleStart")) < 0) {
                throw new StubServer.Failure(422, "The end date is before the start date");
            }
            event.add("createdBy", call.user.get("_id"));
            store.insert("events", event);
            JsonObject reply = AuthRoutes.message("Event created");
            reply.add("_id", event.get("_id"));
            return reply;
        });
    }

    /** The batch as the app's batch lists read it. */
    private static JsonObject batchOut(JsonObject batch) {
        JsonObject out = new JsonObject();
        out.add("_id", batch.get("_id"));
        out.add("name", batch.get("name"));
        out.add("batchCode", batch.get("batchCode"));
        out.add("courseOffered", courseIds(batch));
        out.add("deletedAt", batch.get("deletedAt"));
        out.addProperty("isPublic", !batch.has("isPublic") || batch.get("isPublic").getAsBoolean());
        out.addProperty("instantApprove", batch.has("instantApprove") && batch.get("instantApprove").getAsBoolean());
        out.addProperty("users", batch.getAsJsonArray("students").size());
        return out;
    }

    private static JsonArray courseIds(JsonObject batch) {
        return batch.has("courses") && batch.get("courses").isJsonArray() ? batch.getAsJsonArray("courses") : new JsonArray();
    }

    /** A new batch of the organisation with no students, once its name is checked to be free. */
    private static JsonObject newBatch(Store store, String orgId, String name) {
        refuseTakenName(store, orgId, name);
        JsonObject organisation = Store.byId(store.list("organisations"), orgId);
        if (organisation == null) throw new StubServer.Failure(404, "Organisation not found");
        int count = 0;
        for (JsonElement e : store.list("batches")) {
            if (orgId.equals(e.getAsJsonObject().get("orgId").getAsString())) count++;
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("name", name);
        batch.addProperty("orgId", orgId);
        batch.addProperty("batchCode", organisation.get("orgCode").getAsString() + "-" + (count + 1));
        batch.add("students", new JsonArray());
        return batch;
    }

    private static void refuseTakenName(Store store, String orgId, String name) {
        for (JsonElement e : store.list("batches")) {
            JsonObject batch = e.getAsJsonObject();
            if (orgId.equals(batch.get("orgId").getAsString()) && !batch.has("deletedAt")
                    && name.trim().equalsIgnoreCase(batch.get("name").getAsString().trim())) {
                throw new StubServer.Failure(409, "A class named " + name.trim() + " already exists");
            }
        }
    }

    private static JsonObject batch(Store store, String id) {
        JsonObject batch = id == null ? null : Store.byId(store.list("batches"), id);
        if (batch == null) throw new StubServer.Failure(404, "Class not found");
        return batch;
    }

    private static JsonObject user(Store store, String id) {
        JsonObject user = Store.byId(store.list("users"), id);
        if (user == null) throw new StubServer.Failure(404, "User not found");
        return user;
    }

    /** The phone number, once it is seen to have ten digits. */
    private static String phone(String phone) {
        if (!phone.matches("\\d{10}")) throw new StubServer.Failure(422, "Enter a valid 10 digit phone number");
        return phone;
    }

    private static JsonObject role(JsonObject user, String orgId) {
        return Store.find(user.getAsJsonArray("roles"), "orgId", orgId);
    }

    /** The non-empty list of ids the body names under the field. */
    private static JsonArray ids(StubServer.Call call, String field) {
        JsonElement ids = call.body.get(field);
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.Failure(422, field + " is required");
        }
        return ids.getAsJsonArray();
    }

    /**
     * Puts the student of the phone into the batch as an active student of its organisation,
     * making his account when the phone has none; null when he is in the batch already.
     */
    private static JsonObject addStudent(Store store, JsonObject batch, String name, String phone, String rollNumber,
                                         String password, JsonObject extras) {
        String orgId = batch.get("orgId").getAsString();
        JsonObject user = Store.find(store.list("users"), "phone", phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("name", name);
            user.addProperty("phone", phone);
            user.addProperty("userName", phone);
            if (password != null && !password.isEmpty()) user.addProperty("password", password);
            user.addProperty("rollNumber", rollNumber);
            user.add("extras", extras);
            user.add("roles", new JsonArray());
            store.insert("users", user);
        }
        if (batch.getAsJsonArray("students").contains(user.get("_id"))) return null;
        JsonObject role = role(user, orgId);
        if (role == null) {
            role = new JsonObject();
            role.addProperty("orgId", orgId);
            role.addProperty("role", 1);
            user.getAsJsonArray("roles").add(role);
        }
        role.addProperty("active", true);
        role.addProperty("rejected", false);
        batch.getAsJsonArray("students").add(user.get("_id"));
        return user;
    }

    /** Sets the requests of the students named to join the organisation. */
    private static JsonElement setRequests(Store store, StubServer.Call call, boolean active, boolean rejected, String done) {
        String orgId = call.required("org_id");
        for (JsonElement id : ids(call, "user_ids")) {
            JsonObject role = role(user(store, id.getAsString()), orgId);
            if (role == null) throw new StubServer.Failure(404, "No request from this student");
            role.addProperty("active", active);
            role.addProperty("rejected", rejected);
        }
        return AuthRoutes.message(done);
    }

    private static void notify(Store store, String orgId, String userId, String text) {
        JsonObject notification = new JsonObject();
        notification.addProperty("orgId", orgId);
        notification.addProperty("userId", userId);
        notification.addProperty("message", text);
        store.insert("notifications", notification);
    }

    /** The rows of the first sheet of an .xlsx workbook, each the text of its cells from column A on. */
    static List<List<String>> sheetRows(byte[] workbook) {
        Map<String, String> parts = new HashMap<>();
        if (workbook != null) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(workbook))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    parts.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                parts.clear();
            }
        }
        String sheet = parts.get("xl/worksheets/sheet1.xml");
        if (sheet == null) throw new StubServer.Failure(422, "The file is not an Excel sheet");
        List<String> shared = new ArrayList<>();
        if (parts.containsKey("xl/sharedStrings.xml")) {
            Matcher si = Pattern.compile("<si>(.*?)</si>", Pattern.DOTALL).matcher(parts.get("xl/sharedStrings.xml"));
            while (si.find()) shared.add(text(si.group(1)));
        }
        List<List<String>> rows = new ArrayList<>();
        Matcher row = Pattern.compile("<row[^>]*?(?:/>|>(.*?)</row>)", Pattern.DOTALL).matcher(sheet);
        Pattern cellPattern = Pattern.compile("<c\\b([^>]*?)(?:/>|>(.*?)</c>)", Pattern.DOTALL);
        while (row.find()) {
            List<String> cells = new ArrayList<>();
            Matcher cell = cellPattern.matcher(row.group(1) == null ? "" : row.group(1));
            while (cell.find()) {
                String attributes = cell.group(1);
                String content = cell.group(2) == null ? "" : cell.group(2);
                Matcher ref = Pattern.compile("r=\"([A-Z]+)").matcher(attributes);
                int column = cells.size();
                if (ref.find()) {
                    column = 0;
                    for (char c : ref.group(1).toCharArray()) column = column * 26 + (c - 'A' + 1);
                    column--;
                }
                while (cells.size() < column) cells.add("");
                Matcher value = Pattern.compile("<v>(.*?)</v>", Pattern.DOTALL).matcher(content);
                String v = value.find() ? value.group(1) : "";
                if (attributes.contains("t=\"s\"")) {
                    cells.add(shared.get(Integer.parseInt(v.trim())));
                } else if (attributes.contains("t=\"inlineStr\"") || attributes.contains("t=\"str\"")) {
                    cells.add(attributes.contains("t=\"str\"") ? unescape(v) : text(content));
                } else if (v.matches("-?[0-9.]+(E[0-9]+)?")) {
                    cells.add(new BigDecimal(v).toPlainString());
                } else {
                    cells.add(unescape(v));
                }
            }
            rows.add(cells);
        }
        return rows;
    }

    /** The text of the <t> runs in a piece of sheet XML. */
    private static String text(String xml) {
        StringBuilder text = new StringBuilder();
        Matcher t = Pattern.compile("<t(?:\\s[^>]*)?>(.*?)</t>", Pattern.DOTALL).matcher(xml);
        while (t.find()) text.append(unescape(t.group(1)));
        return text.toString();
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
