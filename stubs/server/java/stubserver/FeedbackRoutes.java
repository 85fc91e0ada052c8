// Part of the stub backend: the admin's answers to the feedback questionnaire.
package stubserver;

import com.google.gson.JsonObject;
import java.time.Instant;

final class FeedbackRoutes {
    private FeedbackRoutes() {
    }

    static void register(StubServer server, Store store) {
        // Keeps the answers as sent, with who sent them; the rating must be 1 to 5.
        server.route("POST", "adminsFeedback/store", call -> {
            String orgId = call.required("orgId");
            int recommend;
            try {
                recommend = Integer.parseInt(call.required("recommend"));
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(422, "recommend must be a number");
            }
            if (recommend < 1 || recommend > 5) throw new StubServer.Failure(422, "recommend must be 1 to 5");
            JsonObject feedback = call.body.deepCopy();
            feedback.addProperty("orgId", orgId);
            feedback.add("userId", call.user.get("_id"));
            feedback.addProperty("created_at", Instant.now().toString());
            store.insert("adminFeedbacks", feedback);
            JsonObject reply = new JsonObject();
            reply.addProperty("messages", "Thank you for your feedback");
            return reply;
        });
    }
}
