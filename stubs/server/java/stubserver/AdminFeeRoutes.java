// Part of the stub backend: the admin's fees: his organisation's batches, the bank account
// that fees are collected into, students' installments (one student's or a whole batch's), fee
// statistics, and the institute's own subscription fee, paid through the payment gateway.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;

public final class AdminFeeRoutes {
    private AdminFeeRoutes() {
    }

    static void register(StubServer server, Store store) {

        server.route("POST", "bankAccount/validity", call -> {
            if (Store.find(store.list("bankAccounts"), "orgId", call.required("orgId")) == null) {
                throw new StubServer.Failure(404, "Bank account not added");
            }
            return AuthRoutes.message("Bank account added");
        });
        server.route("POST", "bankAccount/approve/validity", call -> {
            JsonObject account = Store.find(store.list("bankAccounts"), "orgId", call.required("orgId"));
            if (account == null || !account.get("approved").getAsBoolean()) {
                throw new StubServer.Failure(403, "Account approval pending");
            }
            return AuthRoutes.message("Account approved");
        });
        // New bank details replace the organisation's account and wait for approval again.
        server.route("POST", "bankAccount/store", call -> {
            JsonObject account = new JsonObject();
            account.addProperty("orgId", adminOrg(call));
            account.addProperty("accountNumber", call.required("accountNumber"));
            account.addProperty("accountType", call.required("accountType"));
            account.addProperty("ifsc", call.required("ifsc"));
            account.addProperty("beneficiary", call.required("beneficiary"));
            account.addProperty("approved", false);
            JsonObject old = Store.find(store.list("bankAccounts"), "orgId", account.get("orgId").getAsString());
            if (old != null) store.list("bankAccounts").remove(old);
            store.insert("bankAccounts", account);
            return AuthRoutes.message("Bank account saved");
        });

        server.route("POST", "studentFees/individual/fees", call -> {
            String studentId = call.required("studentId");
            JsonArray fees = new JsonArray();
            for (JsonElement e : store.list("studentFees")) {
                if (studentId.equals(e.getAsJsonObject().get("userId").getAsString())) fees.add(e);
            }
            return fees;
        });
        server.route("POST", "studentFees/store", call -> {
            String studentId = call.required("studentId");
            if (Store.byId(store.list("users"), studentId) == null) throw new StubServer.Failure(404, "Student not found");
            JsonObject fee = installment(call);
            fee.addProperty("userId", studentId);
            fee.addProperty("orgId", adminOrg(call));
            fee.addProperty("batchId", call.str("batchId") == null ? "" : call.str("batchId"));
            store.insert("studentFees", fee);
            return AuthRoutes.message("Installment created");
        });
        server.route("POST", "studentFees/batch/fees", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            if (batch == null) throw new StubServer.Failure(404, "Batch not found");
            JsonObject plan = installment(call);
            int count = 0;
            for (JsonElement student : batch.getAsJsonArray("students")) {
                JsonObject fee = plan.deepCopy();
                fee.add("userId", student);
                fee.add("orgId", batch.get("orgId"));
                fee.add("batchId", batch.get("_id"));
                store.insert("studentFees", fee);
                count++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("messages", "Installment created for " + count + (count == 1 ? " student" : " students"));
            return reply;
        });
        server.route("POST", "studentFees/update", call -> {
            JsonObject fee = Store.byId(store.list("studentFees"), call.required("_id"));
            if (fee == null) throw new StubServer.Failure(404, "Installment not found");
            JsonObject changes = installment(call);
            changes.remove("status");
            changes.remove("created_at");
            for (String key : changes.keySet()) fee.add(key, changes.get(key));
            if (call.str("status") != null) fee.addProperty("status", Boolean.parseBoolean(call.str("status")));
            return AuthRoutes.message("Installment updated");
        });
        server.route("POST", "studentFees/delete", call -> {
            JsonObject fee = Store.byId(store.list("studentFees"), call.required("_id"));
            if (fee == null) throw new StubServer.Failure(404, "Installment not found");
            store.list("studentFees").remove(fee);
            return AuthRoutes.message("Installment deleted");
        });
        // Each student of the batch with his installments there whose collection date falls in
        // the range (dates as yyyy-MM-dd, both ends included).
        server.route("POST", "studentFees/fetch/all", call -> {
            JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
            if (batch == null) throw new StubServer.Failure(404, "Batch not found");
            String from = call.required("fromDate");
            String to = call.required("toDate");
            JsonArray students = new JsonArray();
            for (JsonElement studentId : batch.getAsJsonArray("students")) {
                JsonObject user = Store.byId(store.list("users"), studentId.getAsString());
                JsonArray response = new JsonArray();
                for (JsonElement e : store.list("studentFees")) {
                    JsonObject fee = e.getAsJsonObject();
                    String day = fee.get("paymentDate").getAsString().substring(0, 10);
                    if (fee.get("userId").equals(studentId) && fee.get("batchId").equals(batch.get("_id"))
                            && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        response.add(fee);
                    }
                }
                JsonObject item = new JsonObject();
                item.add("userId", studentId);
                item.add("userName", user == null ? null : user.get("name"));
                item.add("response", response);
                students.add(item);
            }
            return students;
        });

        server.route("POST", "tutorFees/transaction/init", call -> {
            JsonObject fee = tutorFee(store, call);
            if (fee.get("status").getAsBoolean()) throw new StubServer.Failure(422, "Fee already paid");
            JsonObject order = new JsonObject();
            order.add("tutorFeeId", fee.get("_id"));
            order.add("amount", fee.get("amount"));
            order.addProperty("status", "created");
            store.insert("paymentOrders", order);
            JsonObject reply = AuthRoutes.message("Order created");
            reply.add("razorpayOrderId", order.get("_id"));
            return reply;
        });
        // The fee is paid only when the gateway's signature over the order and payment checks out.
        server.route("POST", "tutorFees/transaction/callback", call -> {
            JsonObject fee = tutorFee(store, call);
            String orderId = call.required("razorpayOrderId");
            String paymentId = call.required("razorpayPaymentId");
            JsonObject order = Store.byId(store.list("paymentOrders"), orderId);
            if (order == null || !order.get("tutorFeeId").equals(fee.get("_id")) || !"created".equals(order.get("status").getAsString())) {
                throw new StubServer.Failure(422, "Unknown order");
            }
            FeeRoutes.checkSignature(store, orderId, paymentId, call.required("razorpaySignature"));
            order.addProperty("status", "paid");
            order.addProperty("paymentId", paymentId);
            fee.addProperty("status", true);
            fee.addProperty("paymentType", "online");
            fee.addProperty("updated_at", Instant.now().toString());
            return fee;
        });
    }

    /** The fields of an installment as the create and edit calls send them; not yet paid. */
    private static JsonObject installment(StubServer.Call call) {
        int amount;
        try {
            amount = Integer.parseInt(call.required("amount"));
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(422, "amount must be a number");
        }
        if (amount <= 0) throw new StubServer.Failure(422, "amount must be more than 0");
        JsonObject fee = new JsonObject();
        fee.addProperty("amount", amount);
        fee.addProperty("description", call.required("description"));
        fee.addProperty("paymentType", call.str("paymentType") == null ? "" : call.str("paymentType"));
        fee.addProperty("paymentDate", call.required("paymentDate"));
        fee.addProperty("reminderDate", call.required("reminderDate"));
        fee.addProperty("status", false);
        fee.addProperty("created_at", Instant.now().toString());
        return fee;
    }

    /** The organisation the signed-in user administers. */
    private static String adminOrg(StubServer.Call call) {
        for (JsonElement role : call.user.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("role").getAsInt() == 2) return role.getAsJsonObject().get("orgId").getAsString();
        }
        throw new StubServer.Failure(403, "Not an admin");
    }

    private static JsonObject tutorFee(Store store, StubServer.Call call) {
        JsonObject fee = Store.byId(store.list("tutorFees"), call.required("tutorFeeId"));
        if (fee == null || !fee.get("orgId").getAsString().equals(call.required("orgId"))) {
            throw new StubServer.Failure(404, "Fee not found");
        }
        return fee;
    }
}
