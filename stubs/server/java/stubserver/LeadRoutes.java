// Part of the stub backend: the institute's leads (people who may join): listing them, all or of
// some types, adding one or many, and changing one. A lead's type is "PotentialLead",
// "ClaimedLead" or "LostLead", kept under "LeadType" as the app reads it; its courses are ids of
// the institute's courses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.List;

final class LeadRoutes {
    private static final List<String> TYPES = Arrays.asList("PotentialLead", "ClaimedLead", "LostLead");

    private LeadRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("GET", "lead/fetch/all", call -> leadsOf(store, call, TYPES));
        server.route("GET", "lead/fetch/find", call -> leadsOf(store, call, call.queryAll("LeadType")));
        server.route("POST", "lead/add", call -> {
            String orgId = call.required("organizationId");
            AdminHomeworkRoutes.staff(call, orgId);
            store.insert("leads", newLead(orgId, call.str("name"), call.str("contact"), call.str("leadType")));
            return AuthRoutes.message("Lead added");
        });
        server.route("POST", "lead/add/multiple", call -> {
            String orgId = call.required("organizationId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonElement sent = call.body.get("leads");
            if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().isEmpty()) throw new StubServer.Failure(422, "leads is required");
            List<JsonObject> leads = new java.util.ArrayList<>();
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject lead = e.getAsJsonObject();
                leads.add(newLead(orgId, str(lead, "name"), str(lead, "contact"), str(lead, "leadType")));
            }
            for (JsonObject lead : leads) store.insert("leads", lead);
            return AuthRoutes.message(leads.size() == 1 ? "Lead added" : leads.size() + " leads added");
        });
        server.route("POST", "lead/update", call -> {
            String orgId = call.required("organization");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject lead = Store.byId(store.list("leads"), call.required("leadId"));
            if (lead == null || !lead.get("orgId").getAsString().equals(orgId) || !lead.get("deletedAt").isJsonNull()) {
                throw new StubServer.Failure(404, "Lead not found");
            }
            JsonObject changed = newLead(orgId, call.str("name"), call.str("contact"), call.str("leadType"));
            JsonArray courses = new JsonArray();
            JsonElement courseList = call.body.get("courseList");
            if (courseList != null && courseList.isJsonArray()) {
                for (JsonElement id : courseList.getAsJsonArray()) {
                    JsonObject course = Store.byId(store.list("orgCourses"), id.getAsString());
                    if (course == null || !course.get("orgId").getAsString().equals(orgId)) throw new StubServer.Failure(404, "Course not found");
                    courses.add(id);
                }
            }
            lead.add("name", changed.get("name"));
            lead.add("contact", changed.get("contact"));
            lead.add("LeadType", changed.get("LeadType"));
            lead.addProperty("description", call.str("description") == null ? "" : call.str("description"));
            lead.add("course", courses);
            lead.addProperty("updated_at", FeeRoutes.now());
            lead.addProperty("__v", lead.get("__v").getAsInt() + 1);
            JsonObject reply = AuthRoutes.message("Lead updated");
            reply.add("updatedLead", lead);
            return reply;
        });
    }

    /** The institute's leads of the given types, oldest first. */
    private static JsonArray leadsOf(Store store, StubServer.Call call, List<String> types) {
        String orgId = call.query.get("orgId");
        if (orgId == null || orgId.isEmpty()) throw new StubServer.Failure(422, "orgId is required");
        AdminHomeworkRoutes.staff(call, orgId);
        JsonArray leads = new JsonArray();
        for (JsonElement e : store.list("leads")) {
            JsonObject lead = e.getAsJsonObject();
            if (lead.get("orgId").getAsString().equals(orgId) && lead.get("deletedAt").isJsonNull()
                    && types.contains(lead.get("LeadType").getAsString())) {
                leads.add(lead);
            }
        }
        return leads;
    }

    /** A lead of the institute once its name, ten-digit contact and type are checked. */
    private static JsonObject newLead(String orgId, String name, String contact, String type) {
        if (name == null || name.trim().isEmpty()) throw new StubServer.Failure(422, "Enter the lead's name");
        EnquiryRoutes.phone(contact == null ? "" : contact.trim());
        if (!TYPES.contains(type)) throw new StubServer.Failure(422, "Choose a lead type");
        JsonObject lead = new JsonObject();
        lead.addProperty("name", name.trim());
        lead.addProperty("contact", contact.trim());
        lead.addProperty("LeadType", type);
        lead.addProperty("orgId", orgId);
        lead.add("course", new JsonArray());
        lead.addProperty("description", "");
        lead.addProperty("created_at", FeeRoutes.now());
        lead.addProperty("updated_at", FeeRoutes.now());
        lead.add("deletedAt", com.google.gson.JsonNull.INSTANCE);
        lead.addProperty("__v", 0);
        return lead;
    }

    private static String str(JsonObject object, String field) {
        JsonElement e = object.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
