/*
 * Exercises the marketplace screens under Robolectric against one stub server per class, signing
 * the student in before each test and registering PaidCheckout as a shadow so a test can set the
 * payment answer beforehand. Helpers bind list rows by hand, poll for adapters and started
 * intents, and read the server's carts collection to find the student's open cart. The tests add
 * products from the list and details screens and compare the cart screen's total with its rows. A
 * checkout must record a purchase and empty the cart only when paid with a signature made for an
 * order the server issued; otherwise purchases stay unchanged and the cart stays open.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.razorpay.PaidCheckout;
import com.talnenia.connect.views.marketplace.MarketPaymentActivity;
import com.talnenia.connect.views.marketplace.MarketPlaceActivity;
import com.talnenia.connect.views.marketplace.ProductDetailsActivity;
import com.talnenia.connect.views.marketplace.ProductListActivity;
import com.talnenia.connect.views.marketplace.StoreCartActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The marketplace: products, their details, the cart and its checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidCheckout.class)
public class MarketplaceTest {
    private static final Duration WAIT = Duration.ofSeconds(30);
    private static StubServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Runs before each test, so each test begins with Backend.signIn for the student's phone.
        Backend.signIn(server, Backend.STUDENT_PHONE);
    }

    /**
     * Creates and binds a fresh view holder for the position instead of reading a laid-out child,
     * so rows off screen can be read too; the returned view is not attached to the list.
     */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Passing the position's view type makes adapters with several row layouts inflate the
        // right one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // The tests take an adapter being present as the sign that the list has loaded.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null, WAIT));
        return list;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Unlike the next helper in LoginTest, this wait is asserted, so a screen that starts
        // nothing within WAIT fails the test instead of yielding null.
        assertTrue(Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, WAIT));
        return next[0];
    }

    /** The student's cart that is not paid yet, as the server holds it, or null. */
    private static JsonObject openCart() {
        // Scans every cart the server holds and returns the first open cart of user-student.
        for (JsonElement e : server.collection("carts")) {
            JsonObject cart = e.getAsJsonObject();
            if (cart.get("userId").getAsString().equals("user-student") && cart.get("status").getAsString().equals("open")) return cart;
        }
        return null;
    }

    /** Opens the product's details from the list row and adds it to the cart; returns the details screen. */
    private static Activity addToCart(Activity list, View productRow, int clickId) throws Exception {
        // clickId names the part of the row that opens the details.
        productRow.findViewById(clickId).performClick();
        Activity details = Screens.start(next(list));
        assertTrue(details instanceof ProductDetailsActivity);
        // The row's title is read first, so the details screen must show the same product that was
        // tapped.
        String title = text(productRow, R.id.tvName);
        assertTrue(Screens.waitFor(() -> text(details.getWindow().getDecorView(), R.id.tvTitle).equals(title), WAIT));
        // Cart size on the server before the click, 0 when no open cart exists yet.
        int before = openCart() == null ? 0 : openCart().getAsJsonArray("products").size();
        details.findViewById(R.id.llAddCart).performClick();
        String count = String.valueOf(before + 1);
        // The badge must show one more than the server held; an empty cart gives before 0, so the
        // badge must read 1.
        assertTrue(Screens.waitFor(() -> text(details.getWindow().getDecorView(), R.id.tvCartCount).equals(count), WAIT));
        return details;
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void theStudentFillsHisCartAndCheckoutAnswersUnpaid() throws Exception {
        MarketPlaceActivity market = Robolectric.buildActivity(MarketPlaceActivity.class).setup().get();
        RecyclerView ofInstitute = loaded(market, R.id.rvOrgProds);
        // The recommended list and the institute list must each hold two products.
        assertEquals(2, loaded(market, R.id.rvRecomended).getAdapter().getItemCount());
        assertEquals(2, ofInstitute.getAdapter().getItemCount());
        addToCart(market, row(ofInstitute, 0), R.id.rlProd);

        // priView opens the list of all products, where the first row is added too.
        market.findViewById(R.id.priView).performClick();
        Activity all = Screens.start(next(market));
        assertTrue(all instanceof ProductListActivity);
        RecyclerView allProducts = loaded(all, R.id.rvAllProd);
        addToCart(all, row(allProducts, 0), R.id.rlProd);
        // After the two adds the open cart on the server holds both product ids, whichever screen
        // added them.
        JsonArray inCart = openCart().getAsJsonArray("products");
        assertTrue(inCart.contains(new JsonPrimitive("prod-3")) && inCart.contains(new JsonPrimitive("prod-1")));

        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class).setup().get();
        RecyclerView items = loaded(cart, R.id.rvCartItems);
        // One cart row is expected for each product in the server's cart.
        assertEquals(inCart.size(), items.getAdapter().getItemCount());
        // Sums the row prices by dropping every non-digit, so a price text such as "Rs 350/-"
        // counts as 350.
        int price = 0;
        // Stays -1 unless a row is named Physics Formula Handbook.
        int removed = -1;
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            String priceText = text(row(items, i), R.id.tvPrice);
            price += Integer.parseInt(priceText.replaceAll("\\D", ""));
            if (text(row(items, i), R.id.tvName).equals("Physics Formula Handbook")) removed = i;
        }
        // The total label must equal that sum in the form Rs N/-.
        assertEquals("Rs " + price + "/-", text(cart.getWindow().getDecorView(), R.id.tvTotalAmt));
        // Tapping rlTwo on a row removes that product from the cart.
        row(items, removed).findViewById(R.id.rlTwo).performClick();
        // Removal is checked on the server first, then on the screen.
        assertTrue(Screens.waitFor(() -> !openCart().getAsJsonArray("products").contains(new JsonPrimitive("prod-1")), WAIT));
        // 299 is subtracted as the price of the removed handbook; a total of 1000 would have to
        // fall to 701.
        int left = price - 299;
        assertTrue(Screens.waitFor(() -> text(cart.getWindow().getDecorView(), R.id.tvTotalAmt).equals("Rs " + left + "/-"), WAIT));

        // Purchases are counted before checkout so the test can show none was added.
        int purchases = server.collection("purchases").size();
        cart.findViewById(R.id.llCheckout).performClick();
        Intent pay = next(cart);
        // The payment screen receives the remaining total as the string extra Cost.
        assertEquals(String.valueOf(left), pay.getStringExtra("Cost"));
        Activity payment = Screens.start(pay);
        // The payment must end on the failure card, with the cart still open and the purchase
        // count unchanged.
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        assertNotNull(openCart());
        assertEquals(purchases, server.collection("purchases").size());
    }

    @Test
    public void aPaidCheckoutRecordsThePurchaseAndEmptiesTheCart() throws Exception {
        // Opens the product list directly with type private, skipping the market screen.
        Activity list = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("type", "private"));
        RecyclerView products = loaded(list, R.id.rvAllProd);
        // Adds the second row's product this time.
        addToCart(list, row(products, 1), R.id.rlProd);
        // The open cart's id is kept to match against the purchase later.
        String cartId = openCart().get("_id").getAsString();

        StoreCartActivity cart = Robolectric.buildActivity(StoreCartActivity.class).setup().get();
        loaded(cart, R.id.rvCartItems);
        cart.findViewById(R.id.llCheckout).performClick();
        Intent pay = next(cart);
        // The paid answer must be set before the payment screen starts; its signature is built by
        // Backend from the order id the checkout passed on and the payment id.
        PaidCheckout.answerPaid("pay_market_1", Backend.paymentSignature(pay.getStringExtra("razorpayOrderId"), "pay_market_1"));
        Activity payment = Screens.start(pay);
        // The success card must appear with the success text.
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE, WAIT));
        assertEquals("Payment Success", text(payment.getWindow().getDecorView(), R.id.textView));

        JsonArray purchases = server.collection("purchases");
        // The newest purchase is the last element of the collection, and it must name this cart
        // and product.
        JsonObject purchase = purchases.get(purchases.size() - 1).getAsJsonObject();
        assertEquals(cartId, purchase.get("cartId").getAsString());
        assertTrue(purchase.getAsJsonArray("products").contains(new JsonPrimitive("prod-4")));
        StoreCartActivity after = Robolectric.buildActivity(StoreCartActivity.class).setup().get();
        // A fresh cart screen must show its empty state, so the paid cart is no longer open.
        assertTrue(Screens.waitFor(() -> after.findViewById(R.id.ll_CartEmpty).getVisibility() == View.VISIBLE, WAIT));
    }

    @Test
    public void anOrderTheServerDidNotIssueLeavesTheCartUnpaid() throws Exception {
        // Starts on the details screen for position 1 of the public list.
        Activity details = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("position", 1).putExtra("type", "public"));
        assertTrue(Screens.waitFor(() -> text(details.getWindow().getDecorView(), R.id.tvTitle).equals("Scientific Calculator"), WAIT));
        details.findViewById(R.id.llAddCart).performClick();
        // Waits until the server holds an open cart for the student.
        assertTrue(Screens.waitFor(() -> openCart() != null, WAIT));
        int purchases = server.collection("purchases").size();

        // A payment answer whose signature Backend did not make.
        PaidCheckout.answerPaid("pay_forged", "signature_forged");
        // The order id passed here was never issued by the server.
        Activity payment = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MarketPaymentActivity.class)
                .putExtra("Cost", "650").putExtra("cartid", openCart().get("_id").getAsString()).putExtra("razorpayOrderId", "order_made_up"));
        // The condition can never be true, so this waits the full two seconds for any success to
        // show; the result is ignored.
        Screens.waitFor(() -> false, Duration.ofSeconds(2));
        // No success card, the cart still open, and no new purchase.
        assertFalse(payment.findViewById(R.id.cdSuccess).getVisibility() == View.VISIBLE);
        assertNotNull(openCart());
        assertEquals(purchases, server.collection("purchases").size());
    }
}
