// Part of the stub backend: sign-up. A new student checks his number by OTP and asks to join a
// public batch of an institute found by its code; a teacher creates an institute under a free
// prefix and becomes its admin. Both can then sign in as AuthRoutes serves it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SignUpRoutes {
    private SignUpRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.openRoute("POST", "notifications/verify-otp", call -> {
            String phone = call.required("mobile");
            boolean verified = call.required("otp").equals(AuthRoutes.OTPS.get(phone));
            if (verified) AuthRoutes.OTPS.remove(phone);
            JsonObject reply = AuthRoutes.message(verified ? "otp_verified" : "otp_not_verified");
            reply.addProperty("type", verified ? "success" : "error");
            return reply;
        });
        server.openRoute("POST", "batch/fetch/orgCode", call -> {
            JsonObject org = Store.find(store.list("organisations"), "orgCode", call.required("orgCode").trim());
            JsonArray reply = new JsonArray();
            if (org == null) return reply;
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (!batch.get("orgId").equals(org.get("_id")) || !batch.has("isPublic") || !batch.get("isPublic").getAsBoolean()) continue;
                JsonObject item = new JsonObject();
                item.add("_id", org.get("_id"));
                item.add("name", batch.get("name"));
                JsonObject batches = new JsonObject();
                batches.add("_id", batch.get("_id"));
                batches.add("name", batch.get("name"));
                batches.add("isPublic", batch.get("isPublic"));
                item.add("batches", batches);
                reply.add(item);
            }
            return reply;
        });
        server.openRoute("POST", "auth/register/self", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            if (batch == null || !batch.get("orgId").getAsString().equals(call.required("orgId"))) {
                throw new StubServer.Failure(404, "Batch not found");
            }
            String phone = call.required("phone");
            if (!phone.matches("\\d{10}")) throw new StubServer.Failure(422, "Enter a valid 10 digit phone number");
            JsonObject user = Store.find(store.list("users"), "phone", phone);
            if (user != null && Store.find(user.getAsJsonArray("roles"), "orgId", call.required("orgId")) != null) {
                throw new StubServer.Failure(422, "Already registered in this institute");
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("name", call.required("name"));
                user.addProperty("phone", phone);
                user.addProperty("userName", phone);
                if (call.str("password") != null) user.addProperty("password", call.str("password"));
                JsonObject extras = new JsonObject();
                extras.addProperty("email", call.str("email"));
                extras.addProperty("city", call.str("city"));
                extras.addProperty("state", "");
                extras.addProperty("address", "");
                extras.addProperty("fathersName", "");
                extras.addProperty("avatar", "");
                user.add("extras", extras);
                user.add("roles", new JsonArray());
                store.insert("users", user);
            }
            // A student who registers himself waits for the institute to approve him.
            JsonObject role = new JsonObject();
            role.add("orgId", batch.get("orgId"));
            role.addProperty("role", 1);
            role.addProperty("active", false);
            user.getAsJsonArray("roles").add(role);
            batch.getAsJsonArray("students").add(user.get("_id"));
            return AuthRoutes.message("Registered successfully. The institute will approve your request.");
        });
        server.openRoute("POST", "auth/organisation", call -> {
            JsonObject org = Store.find(store.list("organisations"), "prefix", call.required("prefix"));
            if (org == null) throw new StubServer.Failure(404, "Prefix available");
            JsonObject reply = org.deepCopy();
            reply.remove("rights");
            reply.addProperty("message", "Prefix taken");
            return reply;
        });
        server.openRoute("POST", "auth/organisation/teacher/v2", call -> {
            String phone = call.required("rollNumber");
            String prefix = call.required("prefix");
            if (Store.find(store.list("users"), "phone", phone) != null) throw new StubServer.Failure(422, "This number is already registered");
            if (Store.find(store.list("organisations"), "prefix", prefix) != null) throw new StubServer.Failure(422, "Prefix taken");
            JsonObject org = new JsonObject();
            org.addProperty("name", call.required("instituteName"));
            org.addProperty("prefix", prefix);
            org.addProperty("amount", 0);
            org.addProperty("logo", "");
            org.add("aboutUs", call.body.get("aboutUs"));
            org.add("location", call.body.has("location") ? call.body.get("location") : new JsonObject());
            store.insert("organisations", org);
            org.addProperty("orgCode", "ORG" + store.list("organisations").size());
            JsonObject user = new JsonObject();
            user.addProperty("name", call.required("userName"));
            user.addProperty("phone", phone);
            user.addProperty("userName", phone);
            user.addProperty("password", call.required("userPassword"));
            JsonObject extras = new JsonObject();
            for (String key : new String[]{"email", "city", "state", "address", "fathersName", "avatar"}) extras.addProperty(key, "");
            user.add("extras", extras);
            JsonArray roles = new JsonArray();
            JsonObject role = new JsonObject();
            role.add("orgId", org.get("_id"));
            role.addProperty("role", 2);
            roles.add(role);
            user.add("roles", roles);
            store.insert("users", user);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", server.issueToken(user));
            reply.addProperty("prefix", prefix);
            reply.add("user", AuthRoutes.userOf(store, user));
            return reply;
        });
    }
}
