// Part of the stub backend: a student's fees (installments), their summary and history, and
// paying one through a billing order; an order is paid only by the callback of an order issued here,
// with the payment gateway's signature.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class FeeRoutes {
    private FeeRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "fee/student/details", call -> {
            int total = 0;
            int paid = 0;
            JsonArray history = new JsonArray();
            for (JsonObject fee : feesOf(store, call.user, call.str("orgId"))) {
                int amount = fee.get("amount").getAsInt();
                total += amount;
                if (isPaid(fee)) {
                    paid += amount;
                    JsonObject payment = new JsonObject();
                    payment.addProperty("amount", amount);
                    payment.add("date", fee.get("paymentDate"));
                    payment.add("modeOfPayment", fee.get("paymentType"));
                    history.add(payment);
                }
            }
            JsonObject details = new JsonObject();
            details.addProperty("total", total);
            details.addProperty("paid", paid);
            details.add("paymentHistory", history);
            JsonObject reply = new JsonObject();
            reply.add("details", details);
            return reply;
        });
        server.route("POST", "studentFees/fetch/student", call -> {
            JsonArray fees = new JsonArray();
            for (JsonObject fee : feesOf(store, call.user, call.str("orgId"))) fees.add(fee);
            return fees;
        });
        server.route("POST", "studentFees/transaction/init", call -> {
            JsonObject fee = feeOf(store, call.user, call.required("studentFeeId"));
            if (isPaid(fee)) throw new StubServer.Failure(422, "This fee is already paid");
            JsonObject order = new JsonObject();
            order.addProperty("razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            order.addProperty("kind", "studentFee");
            order.addProperty("studentFeeId", fee.get("_id").getAsString());
            order.addProperty("userId", call.user.get("_id").getAsString());
            order.add("amount", fee.get("amount"));
            order.addProperty("paid", false);
            store.insert("paymentOrders", order);
            JsonObject reply = AuthRoutes.message("Transaction initiated");
            reply.add("razorpayOrderId", order.get("razorpayOrderId"));
            return reply;
        });
        server.route("POST", "studentFees/transaction/callback", call -> {
            JsonObject fee = feeOf(store, call.user, call.required("studentFeeId"));
            JsonObject order = payableOrder(store, call.user, call.required("razorpayOrderId"));
            if (!fee.get("_id").equals(order.get("studentFeeId"))) throw new StubServer.Failure(422, "The order is not for this fee");
            markPaid(store, order, call.required("razorpayPaymentId"), call.required("razorpaySignature"));
            fee.addProperty("status", true);
            fee.addProperty("paymentDate", now());
            fee.addProperty("paymentType", "Online");
            JsonObject reply = new JsonObject();
            reply.add("_id", fee.get("_id"));
            reply.add("amount", fee.get("amount"));
            reply.add("paymentType", fee.get("paymentType"));
            reply.addProperty("status", true);
            reply.add("created_at", fee.get("paymentDate"));
            return reply;
        });
    }

    /** The user's fees in the organisation, by due date. */
    private static java.util.List<JsonObject> feesOf(Store store, JsonObject user, String orgId) {
        java.util.List<JsonObject> fees = new java.util.ArrayList<>();
        for (JsonElement e : store.list("studentFees")) {
            JsonObject fee = e.getAsJsonObject();
            if (fee.get("userId").equals(user.get("_id")) && fee.get("orgId").getAsString().equals(orgId)) fees.add(fee);
        }
        // The fees still due come first, the nearest due date (paymentDate) first.
        fees.sort(java.util.Comparator.<JsonObject, Boolean>comparing(FeeRoutes::isPaid).thenComparing(fee -> fee.get("paymentDate").getAsString()));
        return fees;
    }

    private static JsonObject feeOf(Store store, JsonObject user, String feeId) {
        JsonObject fee = Store.byId(store.list("studentFees"), feeId);
        if (fee == null || !fee.get("userId").equals(user.get("_id"))) throw new StubServer.Failure(404, "Fee not found");
        return fee;
    }

    private static boolean isPaid(JsonObject fee) {
        return fee.has("status") && fee.get("status").getAsBoolean();
    }

    /** An order issued here to the user and not yet paid. */
    static JsonObject payableOrder(Store store, JsonObject user, String razorpayOrderId) {
        JsonObject order = Store.find(store.list("paymentOrders"), "razorpayOrderId", razorpayOrderId);
        if (order == null || !order.get("userId").equals(user.get("_id"))) throw new StubServer.Failure(422, "Unknown order");
        if (order.get("paid").getAsBoolean()) throw new StubServer.Failure(422, "This order is already paid");
        return order;
    }

    static void markPaid(Store store, JsonObject order, String paymentId, String signature) {
        checkSignature(store, order.get("razorpayOrderId").getAsString(), paymentId, signature);
        order.addProperty("paid", true);
        order.addProperty("razorpayPaymentId", paymentId);
        order.addProperty("razorpaySignature", signature);
        order.addProperty("paidAt", now());
    }

    /**
     * Refuses a payment whose signature is not the payment gateway's: HMAC-SHA256 of
     * "orderId|paymentId" under the secret the gateway shares with this server, in hex.
     */
    static void checkSignature(Store store, String orderId, String paymentId, String signature) {
        try {
            String secret = store.data.getAsJsonObject("paymentGateway").get("keySecret").getAsString();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            if (!hex.toString().equals(signature)) throw new StubServer.Failure(422, "Payment not verified");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The present moment as the app reads timestamps: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC. */
    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
    }
}
