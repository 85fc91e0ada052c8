// Part of the stub backend: the institute's enquiries (adding, listing and deleting them). The
// add screen sends the student's details under the backend's own field names (current_education
// carries the parent's name, intake the previous institute, current_standard the class,
// course_interested a course id); the list answers them under the names the app reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EnquiryRoutes {
    private EnquiryRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "enquiry/store", call -> {
            String orgId = call.required("organization_uid");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject details = call.body.has("details") && call.body.get("details").isJsonObject()
                    ? call.body.getAsJsonObject("details") : new JsonObject();
            if (text(details, "name").isEmpty()) throw new StubServer.Failure(422, "Enter the student's name");
            phone(text(details, "phone"));
            if (!text(details, "parent_phone").isEmpty()) phone(text(details, "parent_phone"));
            String course = text(details, "course_interested");
            if (!course.isEmpty() && orgCourse(store, orgId, course) == null) throw new StubServer.Failure(404, "Course not found");
            call.required("enquiry_details");
            JsonObject enquiry = call.body.deepCopy();
            enquiry.addProperty("orgId", orgId);
            enquiry.add("createdBy", call.user.get("_id"));
            enquiry.addProperty("created_at", FeeRoutes.now());
            store.insert("enquiries", enquiry);
            JsonObject reply = AuthRoutes.message("Enquiry added");
            reply.add("_id", enquiry.get("_id"));
            return reply;
        });
        server.route("POST", "enquiry/fetch/all", call -> {
            String orgId = call.required("organization_uid");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonArray enquiries = new JsonArray();
            for (JsonElement e : store.list("enquiries")) {
                JsonObject enquiry = e.getAsJsonObject();
                if (enquiry.get("orgId").getAsString().equals(orgId) && !enquiry.has("deletedAt")) {
                    enquiries.add(out(store, enquiry));
                }
            }
            return enquiries;
        });
        server.route("POST", "enquiry/delete", call -> {
            JsonElement ids = call.body.get("ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) throw new StubServer.Failure(422, "ids is required");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject enquiry = id.isJsonNull() ? null : Store.byId(store.list("enquiries"), id.getAsString());
                if (enquiry == null || enquiry.has("deletedAt")) throw new StubServer.Failure(404, "Enquiry not found");
                AdminHomeworkRoutes.staff(call, enquiry.get("orgId").getAsString());
                found.add(enquiry);
            }
            for (JsonObject enquiry : found) enquiry.addProperty("deletedAt", FeeRoutes.now());
            return AuthRoutes.message(found.size() == 1 ? "Enquiry deleted" : found.size() + " enquiries deleted");
        });
    }

    /** The enquiry as the list reads it. */
    private static JsonObject out(Store store, JsonObject enquiry) {
        JsonObject sent = enquiry.has("details") && enquiry.get("details").isJsonObject()
                ? enquiry.getAsJsonObject("details") : new JsonObject();
        JsonObject details = new JsonObject();
        details.addProperty("name", text(sent, "name"));
        details.addProperty("phone", text(sent, "phone"));
        details.addProperty("email", text(sent, "email"));
        details.addProperty("city", text(sent, "city").isEmpty() ? text(sent, "address") : text(sent, "city"));
        details.addProperty("state", text(sent, "state"));
        details.addProperty("parent_name", text(sent, "current_education"));
        details.addProperty("parent_phone", text(sent, "parent_phone"));
        details.addProperty("class", text(sent, "current_standard"));
        details.addProperty("institute", text(sent, "intake"));
        JsonObject course = orgCourse(store, enquiry.get("orgId").getAsString(), text(sent, "course_interested"));
        if (course != null) {
            JsonObject named = new JsonObject();
            named.add("name", course.get("name"));
            details.add("course", named);
        }
        JsonObject out = new JsonObject();
        out.add("_id", enquiry.get("_id"));
        out.add("details", details);
        out.addProperty("enquiry", text(enquiry, "enquiry_details"));
        out.addProperty("comments", text(enquiry, "comment"));
        out.addProperty("enquiry_type", text(enquiry, "enquiry_type"));
        out.add("enquiry_status", enquiry.get("enquiry_status"));
        out.add("created_at", enquiry.get("created_at"));
        return out;
    }

    private static JsonObject orgCourse(Store store, String orgId, String courseId) {
        JsonObject course = Store.byId(store.list("orgCourses"), courseId);
        return course != null && course.get("orgId").getAsString().equals(orgId) ? course : null;
    }

    private static String text(JsonObject object, String field) {
        JsonElement e = object.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A ten-digit phone number, or the call fails. */
    static String phone(String phone) {
        if (!phone.matches("\\d{10}")) throw new StubServer.Failure(422, "Enter a valid 10 digit phone number");
        return phone;
    }
}
