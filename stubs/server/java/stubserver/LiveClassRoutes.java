// Part of the stub backend: live classes. A teacher stores a class for a batch of his
// organisation and ends it; students list the running classes of their batch; a paid lecture is
// bought through a payment order that the gateway's signed answer completes; feedback after a
// class is kept.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.format.DateTimeParseException;

final class LiveClassRoutes {
    private static final int STUDENT = ContentRoutes.STUDENT;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LiveClassRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "jitsi/lecture/store", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            String orgId = call.required("orgId");
            if (batch == null || ContentRoutes.deleted(batch) || !batch.get("orgId").getAsString().equals(orgId)) {
                throw new StubServer.Failure(404, "Batch not found");
            }
            if (ContentRoutes.member(store, call, orgId) == STUDENT) throw new StubServer.Failure(403, "Only a teacher can start a class");
            JsonObject lecture = new JsonObject();
            lecture.add("batchId", batch.get("_id"));
            lecture.addProperty("orgId", orgId);
            lecture.addProperty("startsAt", call.required("startsAt"));
            lecture.addProperty("endsAt", call.required("endsAt"));
            lecture.add("hostId", call.user.get("_id"));
            lecture.addProperty("roomNumber", roomNumber());
            lecture.addProperty("created_at", Instant.now().toString());
            store.insert("jitsiLectures", lecture);
            JsonObject reply = new JsonObject();
            reply.add("roomNumber", lecture.get("roomNumber"));
            reply.addProperty("messages", "Class stored");
            reply.add("jitsiId", lecture.get("_id"));
            return reply;
        });
        server.route("POST", "jitsi/lecture/fetch/batch", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            if (batch == null) throw new StubServer.Failure(404, "Batch not found");
            ContentRoutes.reader(store, call, batch.get("orgId").getAsString(), ids(batch.get("_id")));
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("jitsiLectures")) {
                JsonObject lecture = e.getAsJsonObject();
                if (!lecture.get("batchId").equals(batch.get("_id")) || !running(lecture)) continue;
                JsonObject batchId = new JsonObject();
                batchId.add("name", batch.get("name"));
                batchId.add("_id", batch.get("_id"));
                JsonObject item = new JsonObject();
                item.add("roomNumber", lecture.get("roomNumber"));
                item.add("startsAt", lecture.get("startsAt"));
                item.add("batchId", batchId);
                item.add("endsAt", lecture.get("endsAt"));
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "jitsi/lecture/update", call -> {
            JsonObject lecture = Store.byId(store.list("jitsiLectures"), call.required("jitsiId"));
            if (lecture == null) throw new StubServer.Failure(404, "Class not found");
            if (!lecture.get("hostId").equals(call.user.get("_id"))
                    && ContentRoutes.member(store, call, lecture.get("orgId").getAsString()) == STUDENT) {
                throw new StubServer.Failure(403, "Only a teacher can end a class");
            }
            lecture.addProperty("finishedAt", Instant.now().toString());
            return AuthRoutes.message("Meeting status updated");
        });
        server.route("POST", "live-lecture/fetch/batch", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            if (batch == null) throw new StubServer.Failure(404, "Batch not found");
            ContentRoutes.reader(store, call, batch.get("orgId").getAsString(), ids(batch.get("_id")));
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("liveLectures")) {
                if (e.getAsJsonObject().get("batchId").equals(batch.get("_id"))) reply.add(e.getAsJsonObject().deepCopy());
            }
            return reply;
        });
        server.route("POST", "live-lecture/payment/check", call -> {
            JsonObject lecture = Store.byId(store.list("liveLectures"), call.required("liveId"));
            if (lecture == null) throw new StubServer.Failure(404, "Lecture not found");
            ContentRoutes.reader(store, call, lecture.get("orgId").getAsString(), ids(lecture.get("batchId")));
            if (paidOrder(store, call.user, lecture) != null) return AuthRoutes.message("Payment already done");
            JsonObject order = new JsonObject();
            order.add("lectureId", lecture.get("_id"));
            order.add("userId", call.user.get("_id"));
            order.add("orgId", lecture.get("orgId"));
            order.add("amount", lecture.get("amount"));
            order.addProperty("razorpayOrderId", "order_" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
            order.addProperty("status", "created");
            store.insert("lectureOrders", order);
            JsonObject reply = AuthRoutes.message("Transaction initiated successfully");
            reply.add("amount", order.get("amount"));
            reply.add("razorpayOrderId", order.get("razorpayOrderId"));
            return reply;
        });
        server.route("POST", "live-lecture/transaction/callback", call -> {
            String orderId = call.required("razorpay_order_id");
            JsonObject order = Store.find(store.list("lectureOrders"), "razorpayOrderId", orderId);
            if (order == null || !order.get("userId").equals(call.user.get("_id"))
                    || !order.get("lectureId").getAsString().equals(call.required("lectureId"))) {
                throw new StubServer.Failure(404, "Order not found");
            }
            String paymentId = call.required("razorpay_payment_id");
            FeeRoutes.checkSignature(store, orderId, paymentId, call.required("razorpay_signature"));
            order.addProperty("status", "paid");
            order.addProperty("paymentId", paymentId);
            order.addProperty("paidAt", Instant.now().toString());
            return AuthRoutes.message("Payment successful");
        });
    }

    /** Not ended by its teacher, and not past its end time. */
    private static boolean running(JsonObject lecture) {
        if (lecture.has("finishedAt")) return false;
        try {
            return Instant.parse(lecture.get("endsAt").getAsString()).isAfter(Instant.now());
        } catch (DateTimeParseException e) {
            return true;
        }
    }

    private static JsonObject paidOrder(Store store, JsonObject user, JsonObject lecture) {
        for (JsonElement e : store.list("lectureOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("userId").equals(user.get("_id")) && order.get("lectureId").equals(lecture.get("_id"))
                    && order.get("status").getAsString().equals("paid")) {
                return order;
            }
        }
        return null;
    }

    private static JsonArray ids(JsonElement id) {
        JsonArray ids = new JsonArray();
        ids.add(id);
        return ids;
    }

    private static String roomNumber() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }
}
