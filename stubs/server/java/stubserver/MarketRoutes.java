// Part of the stub backend: the marketplace for students: the store's products, the student's
// cart, and checking it out through a billing order that only its callback marks paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.UUID;

final class MarketRoutes {
    private MarketRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "store/product/fetch/recommended", call -> storeOf(store, call.str("orgId")));
        server.route("POST", "store/cart/fetch", call -> {
            JsonArray carts = new JsonArray();
            JsonObject cart = openCart(store, call.user, call.str("orgId"));
            if (cart != null) {
                JsonObject out = new JsonObject();
                out.add("_id", cart.get("_id"));
                out.add("products", productsOf(store, cart));
                carts.add(out);
            }
            return carts;
        });
        server.route("POST", "store/cart/store", call -> {
            String orgId = call.required("orgId");
            JsonArray ids = call.body.has("products") ? call.body.getAsJsonArray("products") : new JsonArray();
            if (ids.isEmpty()) throw new StubServer.Failure(422, "products is required");
            for (JsonElement id : ids) {
                if (Store.byId(store.list("products"), id.getAsString()) == null) throw new StubServer.Failure(404, "Product not found");
            }
            JsonObject cart = openCart(store, call.user, orgId);
            if (cart == null) {
                cart = new JsonObject();
                cart.add("userId", call.user.get("_id"));
                cart.addProperty("orgId", orgId);
                cart.addProperty("status", "open");
                cart.add("products", new JsonArray());
                store.insert("carts", cart);
            }
            JsonArray inCart = cart.getAsJsonArray("products");
            int added = 0;
            for (JsonElement id : ids) {
                if (!inCart.contains(id)) {
                    inCart.add(id);
                    added++;
                }
            }
            return AuthRoutes.message(added == 0 ? "Already in your cart" : "Added to cart");
        });
        server.route("POST", "store/cart/remove", call -> {
            JsonObject cart = openCart(store, call.user, call.str("orgId"));
            JsonElement id = call.body.get("productId");
            if (cart == null || id == null || !cart.getAsJsonArray("products").remove(id)) {
                throw new StubServer.Failure(404, "Product not in your cart");
            }
            return AuthRoutes.message("Removed from cart");
        });
        server.route("POST", "store/cart/checkout", call -> {
            JsonObject cart = cartOf(store, call.user, call.required("cartId"));
            if (cart.getAsJsonArray("products").isEmpty()) throw new StubServer.Failure(422, "Your cart is empty");
            int amount = 0;
            for (JsonElement product : productsOf(store, cart)) amount += product.getAsJsonObject().get("price").getAsInt();
            JsonObject order = new JsonObject();
            order.addProperty("razorpayOrderId", "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            order.addProperty("kind", "cart");
            order.add("cartId", cart.get("_id"));
            order.add("userId", call.user.get("_id"));
            order.addProperty("amount", amount);
            order.addProperty("paid", false);
            store.insert("paymentOrders", order);
            JsonObject reply = AuthRoutes.message("Order created");
            reply.addProperty("amount", amount);
            reply.add("razorpayOrderId", order.get("razorpayOrderId"));
            return reply;
        });
        server.route("POST", "store/cart/callback", call -> {
            JsonObject cart = cartOf(store, call.user, call.required("cartId"));
            JsonObject order = FeeRoutes.payableOrder(store, call.user, call.required("razorpay_order_id"));
            if (!cart.get("_id").equals(order.get("cartId"))) throw new StubServer.Failure(422, "The order is not for this cart");
            FeeRoutes.markPaid(store, order, call.required("razorpay_payment_id"), call.required("razorpay_signature"));
            cart.addProperty("status", "paid");
            JsonObject purchase = new JsonObject();
            purchase.add("userId", call.user.get("_id"));
            purchase.add("orgId", cart.get("orgId"));
            purchase.add("cartId", cart.get("_id"));
            purchase.add("products", cart.get("products").deepCopy());
            purchase.add("amount", order.get("amount"));
            purchase.add("razorpayPaymentId", order.get("razorpayPaymentId"));
            purchase.addProperty("created_at", FeeRoutes.now());
            store.insert("purchases", purchase);
            return AuthRoutes.message("Payment recorded");
        });
    }

    /**
     * The products on sale in the organisation: the open store's ("public") and the
     * organisation's own ("private"); the admin's store screens read the same.
     */
    static JsonObject storeOf(Store store, String orgId) {
        JsonArray open = new JsonArray();
        JsonArray ofOrg = new JsonArray();
        for (JsonElement e : store.list("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.has("deletedAt") && !product.get("deletedAt").isJsonNull()) continue;
            if (product.get("public").getAsBoolean()) open.add(product);
            else if (product.get("orgId").getAsString().equals(orgId)) ofOrg.add(product);
        }
        JsonObject products = new JsonObject();
        products.add("public", open);
        products.add("private", ofOrg);
        JsonObject reply = new JsonObject();
        reply.add("product", products);
        return reply;
    }

    /** The user's cart in the organisation that is not paid yet, or null. */
    private static JsonObject openCart(Store store, JsonObject user, String orgId) {
        for (JsonElement e : store.list("carts")) {
            JsonObject cart = e.getAsJsonObject();
            if (cart.get("userId").equals(user.get("_id")) && cart.get("orgId").getAsString().equals(orgId)
                    && cart.get("status").getAsString().equals("open")) return cart;
        }
        return null;
    }

    /** The user's open cart of that id. */
    private static JsonObject cartOf(Store store, JsonObject user, String cartId) {
        JsonObject cart = Store.byId(store.list("carts"), cartId);
        if (cart == null || !cart.get("userId").equals(user.get("_id")) || !cart.get("status").getAsString().equals("open")) {
            throw new StubServer.Failure(404, "Cart not found");
        }
        return cart;
    }

    private static JsonArray productsOf(Store store, JsonObject cart) {
        JsonArray products = new JsonArray();
        for (JsonElement id : cart.getAsJsonArray("products")) {
            JsonObject product = Store.byId(store.list("products"), id.getAsString());
            if (product != null) products.add(product);
        }
        return products;
    }
}
