// Part of the stub backend: sign-in by OTP or by user name and password, and the signed-in
// user's own profile.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class AuthRoutes {
    /** The OTP sent to each phone and not yet used. */
    static final Map<String, String> OTPS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.openRoute("POST", "notifications/send-otp", call -> {
            String phone = call.required("phone");
            String otp = String.format("%04d", RANDOM.nextInt(10000));
            OTPS.put(phone, otp);
            System.out.println("Stub server: OTP for " + phone + " is " + otp);
            return message("otp_sent");
        });
        server.openRoute("POST", "auth/login", call -> {
            String userName = call.required("username");
            String password = call.required("password");
            JsonObject user = Store.find(store.list("users"), "phone", userName);
            if (user == null) user = Store.find(store.list("users"), "userName", userName);
            if (user == null) throw new StubServer.Failure(426, "Not Registered");
            boolean byOtp = password.equals(OTPS.get(userName));
            boolean byPassword = user.has("password") && password.equals(user.get("password").getAsString());
            if (!byOtp && !byPassword) throw new StubServer.Failure(422, "Otp not verified");
            if (byOtp) OTPS.remove(userName);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", server.issueToken(user));
            reply.add("user", userOf(store, user));
            return reply;
        });
        server.route("GET", "user/profile", call -> {
            JsonObject profile = userOf(store, call.user);
            profile.remove("userId");
            profile.remove("roles");
            JsonObject stats = ProfileRoutes.stats(store, call.user.get("_id").getAsString());
            profile.add("answers", stats.getAsJsonObject("doubts").get("answered"));
            profile.add("doubts", stats.getAsJsonObject("doubts").get("asked"));
            profile.add("attempts", stats.getAsJsonObject("practice").get("practiceAttempted"));
            return profile;
        });
        server.route("POST", "user/fcm/register", call -> {
            call.user.addProperty("fcmToken", call.required("token"));
            return message("token_saved");
        });
    }

    /** The user as the app reads him: his organisations each with his batches there, and his roles. */
    static JsonObject userOf(Store store, JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("userId", user.get("_id").getAsString());
        out.add("name", user.get("name"));
        out.add("phone", user.get("phone"));
        out.add("extras", user.has("extras") ? user.get("extras") : new JsonObject());
        JsonArray organisations = new JsonArray();
        for (JsonElement role : user.getAsJsonArray("roles")) {
            String orgId = role.getAsJsonObject().get("orgId").getAsString();
            JsonObject org = Store.byId(store.list("organisations"), orgId).deepCopy();
            JsonArray batches = new JsonArray();
            for (JsonElement b : store.list("batches")) {
                JsonObject batch = b.getAsJsonObject();
                if (batch.get("orgId").getAsString().equals(orgId) && batch.getAsJsonArray("students").contains(user.get("_id"))) {
                    batches.add(batch.get("_id"));
                }
            }
            org.add("batches", batches);
            organisations.add(org);
        }
        out.add("organisations", organisations);
        out.add("roles", user.get("roles"));
        return out;
    }

    static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }
}
