// Part of the stub backend: the admin's home: the setup progress and the carousel, the subscription
// fees due, the institute's details, the student search, and the store revenue of the students'
// purchases (totals, history, comparison with the period before, amounts by hour / weekday / day /
// month) with the reminder to students who left items in their carts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class AdminHomeRoutes {
    /** How many transactions a revenue page lists when it does not ask for all. */
    private static final int RECENT = 5;

    private AdminHomeRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "user/dashboard/progress", call -> {
            String orgId = adminOf(store, call, call.required("orgId"));
            JsonObject reply = new JsonObject();
            boolean batches = false;
            boolean students = false;
            for (JsonElement e : store.list("batches")) {
                JsonObject batch = e.getAsJsonObject();
                if (!batch.get("orgId").getAsString().equals(orgId) || ContentRoutes.deleted(batch)) continue;
                batches = true;
                if (batch.getAsJsonArray("students").size() > 0) students = true;
            }
            reply.addProperty("batches", batches);
            reply.addProperty("students", students);
            reply.addProperty("jitsi", Store.find(store.list("jitsiLectures"), "orgId", orgId) != null);
            reply.addProperty("zoom", false);
            return reply;
        });
        server.route("POST", "carousel/fetch", call -> {
            String orgId = call.required("orgId");
            String role = call.required("role");
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("carousels")) {
                JsonObject item = e.getAsJsonObject();
                boolean forOrg = !item.has("orgId") || item.get("orgId").isJsonNull() || item.get("orgId").getAsString().equals(orgId);
                if (forOrg && item.get("role").getAsString().equals(role)) reply.add(item);
            }
            return reply;
        });
        server.route("POST", "tutorFees/pending/payments", call -> {
            String orgId = adminOf(store, call, call.required("orgId"));
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("tutorFees")) {
                JsonObject fee = e.getAsJsonObject();
                if (fee.get("orgId").getAsString().equals(orgId) && !fee.get("status").getAsBoolean()) reply.add(fee);
            }
            return reply;
        });
        server.route("POST", "organisation/update", call -> {
            String orgId = adminOf(store, call, call.required("orgId"));
            JsonObject org = Store.byId(store.list("organisations"), orgId);
            if (org == null) throw new StubServer.Failure(404, "Organisation not found");
            JsonObject location = call.body.has("location") && call.body.get("location").isJsonObject()
                    ? call.body.getAsJsonObject("location") : new JsonObject();
            for (String field : new String[] {"address", "city", "state", "phone", "email"}) {
                JsonElement v = location.get(field);
                if (v == null || v.isJsonNull() || v.getAsString().isBlank()) throw new StubServer.Failure(422, field + " is required");
            }
            org.addProperty("name", call.required("name"));
            org.add("location", location);
            if (call.body.has("socialMedia")) org.add("socialMedia", call.body.get("socialMedia"));
            return AuthRoutes.message("Institute details updated");
        });
        server.routePrefix("POST", "organisation/students/search/phone/", call -> search(store, call, "phone"));
        server.routePrefix("POST", "organisation/students/search/name/", call -> search(store, call, "name"));
        server.routePrefix("POST", "organisation/students/search/roll/", call -> search(store, call, "rollNumber"));

        server.route("POST", "store/product/fetch/org/totals", call -> {
            List<JsonObject> sold = purchases(store, call, range(call));
            int amount = 0;
            int products = 0;
            for (JsonObject purchase : sold) {
                amount += purchase.get("amount").getAsInt();
                products += purchase.getAsJsonArray("products").size();
            }
            int inCarts = 0;
            for (JsonObject cart : openCarts(store, call.required("orgId"))) inCarts += cart.getAsJsonArray("products").size();
            JsonObject reply = new JsonObject();
            reply.addProperty("totalAmount", amount);
            reply.addProperty("totalProductCount", products);
            reply.addProperty("totalItemsInStudentCart", inCarts);
            return reply;
        });
        server.route("POST", "store/product/fetch/student/history", call -> {
            List<JsonObject> sold = purchases(store, call, range(call));
            sold.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
            boolean all = "true".equals(call.query.get("all"));
            JsonArray history = new JsonArray();
            for (JsonObject purchase : sold.subList(0, all ? sold.size() : Math.min(RECENT, sold.size()))) {
                JsonObject user = Store.byId(store.list("users"), purchase.get("userId").getAsString());
                List<String> titles = new ArrayList<>();
                for (JsonElement id : purchase.getAsJsonArray("products")) {
                    JsonObject product = Store.byId(store.list("products"), id.getAsString());
                    if (product != null) titles.add(product.get("title").getAsString());
                }
                JsonObject row = new JsonObject();
                row.add("userName", user == null ? null : user.get("name"));
                row.add("amount", purchase.get("amount"));
                row.add("date", purchase.get("created_at"));
                row.addProperty("productTitle", String.join(", ", titles));
                history.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("studentHistory", history);
            return reply;
        });
        server.route("POST", "store/product/fetch/total/revenue/report", call -> {
            Instant[] range = range(call);
            double now = 0;
            double before = 0;
            for (JsonObject p : purchases(store, call, range)) now += p.get("amount").getAsInt();
            for (JsonObject p : purchases(store, call, previous(range))) before += p.get("amount").getAsInt();
            JsonObject reply = new JsonObject();
            reply.addProperty("totalRevenueProft", change(now, before));
            return reply;
        });
        server.route("POST", "store/product/fetch/product/sold/report", call -> {
            Instant[] range = range(call);
            double now = 0;
            double before = 0;
            for (JsonObject p : purchases(store, call, range)) now += p.getAsJsonArray("products").size();
            for (JsonObject p : purchases(store, call, previous(range))) before += p.getAsJsonArray("products").size();
            JsonObject reply = new JsonObject();
            reply.addProperty("totalProductSold", (int) change(now, before));
            return reply;
        });
        server.route("POST", "store/product/fetch/date/revenue/report", call -> {
            JsonArray daily = new JsonArray();
            JsonArray weekly = new JsonArray();
            JsonArray monthly = new JsonArray();
            JsonArray yearly = new JsonArray();
            for (JsonObject purchase : purchases(store, call, range(call))) {
                ZonedDateTime at = Instant.parse(purchase.get("created_at").getAsString()).atZone(ZoneId.systemDefault());
                JsonElement amount = purchase.get("amount");
                daily.add(row("hour", String.valueOf(at.getHour()), amount));
                weekly.add(row("week", weekday(at.getDayOfWeek()), amount));
                monthly.add(row("day", String.valueOf(at.getDayOfMonth()), amount));
                yearly.add(row("month", at.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), amount));
            }
            JsonObject reply = new JsonObject();
            reply.add("dailyCount", daily);
            reply.add("weeklyCount", weekly);
            reply.add("monthlyCount", monthly);
            reply.add("yearlyCount", yearly);
            return reply;
        });
        // Reminds each student of the organisation whose cart holds products to check it out.
        server.route("POST", "store/product/fetch/sendPushNotification", call -> {
            String orgId = adminOf(store, call, call.required("orgId"));
            int sent = 0;
            for (JsonObject cart : openCarts(store, orgId)) {
                if (cart.getAsJsonArray("products").isEmpty()) continue;
                JsonObject notification = new JsonObject();
                notification.add("userId", cart.get("userId"));
                notification.addProperty("orgId", orgId);
                notification.addProperty("title", "Items are waiting in your cart");
                notification.addProperty("created_at", FeeRoutes.now());
                store.insert("notifications", notification);
                sent++;
            }
            return AuthRoutes.message("Notification sent to " + sent + " students");
        });
    }

    /** The organisation's id, when the signed-in user is its admin. */
    private static String adminOf(Store store, StubServer.Call call, String orgId) {
        if (ContentRoutes.member(store, call, orgId) == ContentRoutes.STUDENT) throw new StubServer.Failure(403, "Only an admin can do this");
        return orgId;
    }

    /** The students of the organisation whose field matches the term at the end of the path, each with a class he is in. */
    private static JsonArray search(Store store, StubServer.Call call, String field) {
        String orgId = adminOf(store, call, call.required("orgId"));
        String term = call.path.substring(call.path.lastIndexOf('/') + 1).trim().toLowerCase(Locale.ROOT);
        if (term.isEmpty()) throw new StubServer.Failure(422, "Enter something to search for");
        JsonArray reply = new JsonArray();
        for (JsonElement b : store.list("batches")) {
            JsonObject batch = b.getAsJsonObject();
            if (!batch.get("orgId").getAsString().equals(orgId) || ContentRoutes.deleted(batch)) continue;
            for (JsonElement id : batch.getAsJsonArray("students")) {
                JsonObject user = Store.byId(store.list("users"), id.getAsString());
                JsonElement value = user == null ? null : user.get(field);
                if (value == null || value.isJsonNull()) continue;
                String text = value.getAsString().toLowerCase(Locale.ROOT);
                if (field.equals("name") ? !text.contains(term) : !text.equals(term)) continue;
                JsonObject student = new JsonObject();
                student.add("_id", user.get("_id"));
                student.add("name", user.get("name"));
                student.add("phone", user.get("phone"));
                student.add("deletedAt", user.get("deletedAt"));
                JsonObject inBatch = new JsonObject();
                inBatch.add("_id", batch.get("_id"));
                inBatch.add("name", batch.get("name"));
                JsonObject found = new JsonObject();
                found.add("user", student);
                found.add("batch", inBatch);
                reply.add(found);
            }
        }
        return reply;
    }

    /** The body's start and end dates (UTC date-times, as the app writes them) as instants. */
    private static Instant[] range(StubServer.Call call) {
        Instant start = instant(call.required("startDate"), "startDate");
        Instant end = instant(call.required("endDate"), "endDate");
        if (end.isBefore(start)) throw new StubServer.Failure(422, "endDate is before startDate");
        return new Instant[] {start, end};
    }

    private static Instant instant(String text, String name) {
        try {
            return LocalDateTime.parse(text).atZone(ZoneOffset.UTC).toInstant();
        } catch (DateTimeParseException e) {
            throw new StubServer.Failure(422, name + " must be a date and time");
        }
    }

    /** The period of the same length just before the range. */
    private static Instant[] previous(Instant[] range) {
        Duration length = Duration.between(range[0], range[1]);
        return new Instant[] {range[0].minus(length), range[0]};
    }

    /** The students' purchases in the body's organisation made within the range. */
    private static List<JsonObject> purchases(Store store, StubServer.Call call, Instant[] range) {
        String orgId = adminOf(store, call, call.required("orgId"));
        List<JsonObject> sold = new ArrayList<>();
        for (JsonElement e : store.list("purchases")) {
            JsonObject purchase = e.getAsJsonObject();
            if (!purchase.get("orgId").getAsString().equals(orgId)) continue;
            Instant at = Instant.parse(purchase.get("created_at").getAsString());
            if (!at.isBefore(range[0]) && at.isBefore(range[1])) sold.add(purchase);
        }
        return sold;
    }

    private static List<JsonObject> openCarts(Store store, String orgId) {
        List<JsonObject> carts = new ArrayList<>();
        for (JsonElement e : store.list("carts")) {
            JsonObject cart = e.getAsJsonObject();
            if (cart.get("orgId").getAsString().equals(orgId) && cart.get("status").getAsString().equals("open")) carts.add(cart);
        }
        return carts;
    }

    /** The change from before to now in percent; a rise from nothing counts as 100. */
    private static double change(double now, double before) {
        if (before == 0) return now > 0 ? 100 : 0;
        return (now - before) * 100 / before;
    }

    private static String weekday(DayOfWeek day) {
        return day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
    }

    private static JsonObject row(String key, String value, JsonElement amount) {
        JsonObject row = new JsonObject();
        row.addProperty(key, value);
        row.add("amount", amount);
        return row;
    }
}
