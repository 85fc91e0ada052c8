// Part of the stub backend: the subjects of an organisation, which the admin's doubts are filtered
// by (the doubts themselves, their answers and the chapters are served by DoubtRoutes and
// PracticeRoutes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AdminDoubtRoutes {
    private AdminDoubtRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "organisation/subjects", call -> {
            String orgId = call.required("orgId");
            JsonArray subjects = new JsonArray();
            for (JsonElement e : store.list("subjects")) {
                JsonObject subject = e.getAsJsonObject();
                if (orgId.equals(PracticeRoutes.str(subject, "orgId"))) subjects.add(PracticeRoutes.pick(subject, "_id", "name"));
            }
            return subjects;
        });
    }
}
