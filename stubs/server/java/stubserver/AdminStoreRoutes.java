// Part of the stub backend: the admin's side of the store, on the same "products" the students'
// marketplace (MarketRoutes) lists: the institute's store, the product categories, adding a
// product of the institute, recommending products to classes, and buying a product of the open
// store through a billing order that only its callback marks paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.UUID;

final class AdminStoreRoutes {
    private AdminStoreRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "store/product/fetch/admin", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            return MarketRoutes.storeOf(store, orgId);
        });
        server.route("POST", "store/category/fetch", call -> {
            AdminHomeworkRoutes.staff(call, call.required("orgId"));
            return store.list("productCategories");
        });
        server.route("POST", "store/product/add", call -> {
            String orgId = call.required("orgId");
            JsonObject admin = AdminHomeworkRoutes.staff(call, orgId);
            String title = call.required("title").trim();
            String description = call.required("description");
            JsonElement price = call.body.get("price");
            if (price == null || price.isJsonNull() || price.getAsInt() <= 0) throw new StubServer.Failure(422, "Enter a price above 0");
            JsonObject category = Store.byId(store.list("productCategories"), call.required("productCategory"));
            if (category == null) throw new StubServer.Failure(404, "Category not found");
            JsonElement courses = call.body.get("courses");
            if (courses == null || !courses.isJsonArray() || courses.getAsJsonArray().isEmpty()) {
                throw new StubServer.Failure(422, "Select at least one course");
            }
            for (JsonElement id : courses.getAsJsonArray()) {
                JsonObject course = Store.byId(store.list("orgCourses"), id.getAsString());
                if (course == null || !course.get("orgId").getAsString().equals(orgId)) throw new StubServer.Failure(404, "Course not found");
            }
            JsonArray gallery = new JsonArray();
            JsonElement images = call.body.get("gallery");
            if (images != null && images.isJsonArray()) {
                for (JsonElement image : images.getAsJsonArray()) {
                    JsonElement url = image.getAsJsonObject().get("imageURL");
                    if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) throw new StubServer.Failure(422, "An image has no upload");
                    JsonObject item = new JsonObject();
                    item.add("imageURL", url);
                    gallery.add(item);
                }
            }
            JsonObject product = new JsonObject();
            product.addProperty("orgId", orgId);
            product.add("userId", admin.get("_id"));
            product.addProperty("public", false);
            product.addProperty("title", title);
            product.addProperty("price", price.getAsInt());
            product.addProperty("discount", 0);
            product.addProperty("description", description);
            product.add("tags", new JsonArray());
            product.add("courses", courses.deepCopy());
            product.add("gallery", gallery);
            product.add("productCategory", category.deepCopy());
            product.add("deletedAt", JsonNull.INSTANCE);
            store.insert("products", product);
            JsonObject reply = AuthRoutes.message("Product added");
            reply.add("productId", product.get("_id"));
            return reply;
        });
        server.route("POST", "store/product/recommend", call -> {
            String orgId = call.required("orgId");
            JsonObject admin = AdminHomeworkRoutes.staff(call, orgId);
            JsonArray batches = listOf(call, "batches");
            JsonArray products = listOf(call, "products");
            for (JsonElement id : batches) AdminHomeworkRoutes.batchOf(store, orgId, id.getAsString());
            for (JsonElement id : products) onSale(store, orgId, id.getAsString());
            for (JsonElement productId : products) {
                for (JsonElement batchId : batches) {
                    if (recommended(store, orgId, productId, batchId)) continue;
                    JsonObject recommendation = new JsonObject();
                    recommendation.addProperty("orgId", orgId);
                    recommendation.add("productId", productId);
                    recommendation.add("batchId", batchId);
                    recommendation.add("recommendedBy", admin.get("_id"));
                    recommendation.addProperty("created_at", FeeRoutes.now());
                    store.insert("productRecommendations", recommendation);
                }
            }
            return AuthRoutes.message("Recommended to " + batches.size() + (batches.size() == 1 ? " class" : " classes"));
        });
        server.route("POST", "store/transaction/admin/init", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject product = onSale(store, orgId, call.required("productId"));
            if (!product.get("public").getAsBoolean()) throw new StubServer.Failure(422, "This product is your institute's own");
            JsonObject order = new JsonObject();
            order.addProperty("razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            order.addProperty("kind", "adminStore");
            order.addProperty("orgId", orgId);
            order.add("productId", product.get("_id"));
            order.add("userId", call.user.get("_id"));
            order.add("amount", product.get("price"));
            order.addProperty("paid", false);
            store.insert("paymentOrders", order);
            JsonObject reply = AuthRoutes.message("Order created");
            reply.add("razorpayOrderId", order.get("razorpayOrderId"));
            return reply;
        });
        server.route("POST", "store/transaction/admin/callback", call -> {
            JsonObject order = FeeRoutes.payableOrder(store, call.user, call.required("razorpayOrderId"));
            if (!"adminStore".equals(order.get("kind").getAsString())) throw new StubServer.Failure(422, "The order is not a store purchase");
            FeeRoutes.markPaid(store, order, call.required("razorpayPaymentId"), call.required("razorpaySignature"));
            JsonObject purchase = new JsonObject();
            purchase.add("orgId", order.get("orgId"));
            purchase.add("userId", order.get("userId"));
            purchase.add("productId", order.get("productId"));
            purchase.add("amount", order.get("amount"));
            purchase.add("razorpayPaymentId", order.get("razorpayPaymentId"));
            purchase.addProperty("created_at", FeeRoutes.now());
            store.insert("adminPurchases", purchase);
            return AuthRoutes.message("Payment recorded");
        });
    }

    /** A product the organisation's store shows: the open store's or its own. */
    private static JsonObject onSale(Store store, String orgId, String productId) {
        JsonObject product = Store.byId(store.list("products"), productId);
        if (product == null || (product.has("deletedAt") && !product.get("deletedAt").isJsonNull())
                || (!product.get("public").getAsBoolean() && !product.get("orgId").getAsString().equals(orgId))) {
            throw new StubServer.Failure(404, "Product not found");
        }
        return product;
    }

    private static boolean recommended(Store store, String orgId, JsonElement productId, JsonElement batchId) {
        for (JsonElement e : store.list("productRecommendations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("orgId").getAsString().equals(orgId) && r.get("productId").equals(productId) && r.get("batchId").equals(batchId)) return true;
        }
        return false;
    }

    /** The non-empty list the body names under the field. */
    private static JsonArray listOf(StubServer.Call call, String field) {
        JsonElement list = call.body.get(field);
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw new StubServer.Failure(422, field + " is required");
        return list.getAsJsonArray();
    }
}
