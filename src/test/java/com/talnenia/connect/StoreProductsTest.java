/*
 * Drives the admin's store screens against a stub backend shared by the class, signing in as the
 * admin before each test and checking results both on screen and in the server's collections. One
 * test fills in the add-product form, uploads a photo through the cropper with upload, reads the
 * stored product back with find, then opens it from the full product list and recommends it to a
 * batch. Other tests buy a product from the drawer's product list and check the unpaid order, open
 * a product's details under a German default locale, and show that a product without a title or a
 * course is not saved. Typing, picking and row lookup come from helpers in other test classes.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.abc.connect.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity;
import com.talnenia.connect.admin.views.store.activity.AdminProductDetailActivity;
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity;
import com.talnenia.connect.admin.views.store.activity.RecommendedProductDetailsActivity;
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity;
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The admin's store: the institute's products, adding one with images, details and recommending. */
@RunWith(RobolectricTestRunner.class)
public class StoreProductsTest {
    /**
     * Upper bound for each wait in this class on asynchronous results such as uploads, server
     * writes and toasts.
     */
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
        // Every test starts with OfflineImages installed and the admin signed in, so each screen
        // built here runs as that admin.
        OfflineImages.install();
        Backend.signIn(server, Backend.ADMIN_PHONE);
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void addsAProductWithAnImageAndRecommendsItToAClass() throws Exception {
        // The storage permission is granted before the screen is built, since upload hands the add
        // screen a photo file from the cache directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddProductsActivity add = Robolectric.buildActivity(AddProductsActivity.class).setup().get();
        AdminBatchesTest.type(add, R.id.tvProductTitle, "Chemistry Lab Manual");
        AdminBatchesTest.type(add, R.id.tvProductDesc, "Thirty experiments with worked readings");
        AdminBatchesTest.type(add, R.id.tvProductPrice, "349");
        EnquiriesTest.select(add, R.id.spCategory, "Books");
        AdminBatchesTest.pick(add, R.id.clSelectBatch, add.getWindow().getDecorView(), "Chemistry");
        upload(add);
        add.findViewById(R.id.tvCreateAssignment).performClick();

        assertTrue(Screens.waitFor(add::isFinishing, WAIT));
        assertEquals("Product added", ShadowToast.getTextOfLatestToast());
        // The product is read back from the stub server: price 349 as a number, the chosen
        // category, the picked Chemistry batch saved as the single course id org-course-chemistry,
        // and the image stored under files/ with a .jpg name although upload wrote a PNG.
        JsonObject product = find("title", "Chemistry Lab Manual");
        assertEquals(349, product.get("price").getAsInt());
        assertEquals("Books", product.getAsJsonObject("productCategory").get("name").getAsString());
        assertEquals("[\"org-course-chemistry\"]", product.get("courses").toString());
        assertTrue(product.getAsJsonArray("gallery").get(0).getAsJsonObject().get("imageURL").getAsString().matches("files/.*\\.jpg"));

        // The institute's products list it; its details recommend it to a class.
        AllProductsActivity all = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
        RecyclerView products = all.findViewById(R.id.rvStoreAllProduct);
        // The seeded product is looked up in the list as well, before the row titled with the new
        // product is clicked.
        EnquiriesTest.row(products, R.id.tvAdminProductTitle, "Class 10 Science Test Series");
        EnquiriesTest.row(products, R.id.tvAdminProductTitle, "Chemistry Lab Manual").performClick();
        AdminProductDetailActivity detail = AdminBatchesTest.next(all, AdminProductDetailActivity.class);
        assertEquals("Chemistry Lab Manual", ((TextView) detail.findViewById(R.id.tvProdTitle)).getText().toString());
        assertEquals("Books", ((TextView) detail.findViewById(R.id.tvProdCategory)).getText().toString());
        // Recommending picks the Class 10 Science batch in the dialog; the first entry of
        // productRecommendations must then link the new product's _id to batch-1.
        AdminBatchesTest.pick(detail, R.id.llRecommend, detail.getWindow().getDecorView(), "Class 10 Science");
        assertTrue(Screens.waitFor(() -> "Recommended successfully to Students".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        JsonObject recommendation = server.collection("productRecommendations").get(0).getAsJsonObject();
        assertEquals(product.get("_id"), recommendation.get("productId"));
        assertEquals("batch-1", recommendation.get("batchId").getAsString());
    }

    @Test
    public void theDrawersProductsListTheOpenStoreWhereBuyingOneOpensAnUnpaidOrder() throws Exception {
        Activity home = ScreenFlow.adminHome();
        // The drawer's Products entry opens a list of exactly two products, of which Scientific
        // Calculator is opened and bought.
        home.findViewById(R.id.llProducts).performClick();
        RecommendedProductsActivity recommended = AdminBatchesTest.next(home, RecommendedProductsActivity.class);
        RecyclerView products = recommended.findViewById(R.id.rvStoreAllProduct);
        EnquiriesTest.row(products, R.id.tvAdminProductTitle, "Physics Formula Handbook");
        assertEquals(2, products.getAdapter().getItemCount());
        EnquiriesTest.row(products, R.id.tvAdminProductTitle, "Scientific Calculator").performClick();
        RecommendedProductDetailsActivity details = AdminBatchesTest.next(recommended, RecommendedProductDetailsActivity.class);
        assertEquals("Rs 650/-", ((TextView) details.findViewById(R.id.tvProdPrice)).getText().toString());
        details.findViewById(R.id.tvBuyNow).performClick();

        TutorPaymentActivity payment = AdminBatchesTest.next(details, TutorPaymentActivity.class);
        // Buying opens the payment screen with type adminstore; the test waits until that screen
        // shows its failure card.
        assertEquals("adminstore", payment.getIntent().getStringExtra("type"));
        assertTrue(Screens.waitFor(() -> payment.findViewById(R.id.cdFailed).getVisibility() == View.VISIBLE, WAIT));
        JsonObject order = null;
        // The order is matched by the gateway order id the payment screen received; if several
        // match, the last one wins. It must point at prod-2 and keep paid false.
        for (JsonElement e : server.collection("paymentOrders")) {
            if (e.getAsJsonObject().get("razorpayOrderId").getAsString().equals(payment.getIntent().getStringExtra("razorpayOrderId"))) order = e.getAsJsonObject();
        }
        assertEquals("prod-2", order.get("productId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void aProductsDetailsOpenWhereTheDecimalSeparatorIsAComma() throws Exception {
        // The default locale is process-wide, so it is saved here and put back in finally;
        // otherwise later tests would run under the German locale too.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AllProductsActivity all = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
            EnquiriesTest.row(all.findViewById(R.id.rvStoreAllProduct), R.id.tvAdminProductTitle, "Class 10 Science Test Series").performClick();
            AdminProductDetailActivity detail = AdminBatchesTest.next(all, AdminProductDetailActivity.class);
            // Under a locale whose decimal separator is a comma, the charges and payout must still
            // show dots.
            assertEquals("2.36 %", ((TextView) detail.findViewById(R.id.tvRazorpayCharges)).getText().toString());
            assertEquals("Rs487.23", ((TextView) detail.findViewById(R.id.tvYouGet)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aTitleAndACourseAreNeeded() throws Exception {
        AddProductsActivity add = Robolectric.buildActivity(AddProductsActivity.class).setup().get();
        // The number of stored products is taken first, so the check at the end holds whatever
        // earlier tests added.
        int before = server.collection("products").size();
        add.findViewById(R.id.tvCreateAssignment).performClick();
        // An empty form is stopped at the title field first. A full form with no course then gets
        // the toast, and in neither case is a product stored or the screen closed.
        assertEquals("Mandatory", ((EditText) add.findViewById(R.id.tvProductTitle)).getError().toString());
        AdminBatchesTest.type(add, R.id.tvProductTitle, "Geometry Box");
        AdminBatchesTest.type(add, R.id.tvProductDesc, "Compass, divider and protractor");
        AdminBatchesTest.type(add, R.id.tvProductPrice, "120");
        EnquiriesTest.select(add, R.id.spCategory, "Stationery");
        add.findViewById(R.id.tvCreateAssignment).performClick();
        assertEquals("Atleast select a course", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.collection("products").size());
        assertFalse(add.isFinishing());
    }

    /** Picks a photo through the cropper and waits for its upload. */
    private static void upload(Activity add) throws Exception {
        // A 400 by 300 PNG is written to the cache directory and later given as the gallery's
        // answer.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "manual.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        add.findViewById(R.id.tvUploadGallary).performClick();
        // The upload button must start the cropper for a result. The cropper is then built from
        // that very intent and itself asks the gallery for a photo, which is answered with the
        // file's uri.
        ShadowActivity.IntentForResult toCrop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        ShadowActivity.IntentForResult toGallery = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper's result code and intent are handed back to the add screen as the answer to
        // its request; after the upload toast, the gallery list must hold exactly one image.
        shadowOf(add).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(Screens.waitFor(() -> "Image uploaded successfully".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
    }

    /**
     * Returns the first product whose field, when present, equals the value as text; entries
     * without the field are skipped. With no match it throws an AssertionError naming the field
     * and value, so the failing test says what it looked for.
     */
    private static JsonObject find(String field, String value) {
        for (JsonElement e : server.collection("products")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        throw new AssertionError("No product with " + field + " " + value);
    }
}
