/*
 * Shows one product passed in as a serialized extra: its title, first gallery image, description
 * and price, plus a random viewer count. The buy button starts a store transaction for the
 * product's id with the stored token and organization id. A successful reply shows the server's
 * message and opens the payment screen with the returned order id. Nothing here reloads the
 * product, so the screen shows exactly what the caller sent.
 */
package com.talnenia.connect.admin.views.store.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.ReqAdminStoreInit
import com.talnenia.connect.admin.model.store.RespAdminStoreInit
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlin.random.Random

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedProductDetailsActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Overwritten in onCreate by the intent extra; the default instance only exists until then.
     */
    var productDetail = RespRecommendedProducts()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended_product_details)

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Calls the superclass back handling directly rather than any override in this
                // class.
                super@RecommendedProductDetailsActivity.onBackPressed()
            }

        })


        // The extras bundle and the "productdetails" entry must both be present, or this throws
        // during creation.
        val extras = intent.extras!!
        productDetail = extras.getSerializable("productdetails") as RespRecommendedProducts

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = productDetail.title

        // gallery itself must be non-null; only its first image is loaded, and an empty gallery
        // leaves imgProd as the layout sets it.
        if (!productDetail.gallery!!.isEmpty())
            Picasso.get().load(productDetail.gallery!![0]!!.imageURL)
                .into(findViewById<ImageView>(R.id.imgProd))

        findViewById<TextView>(R.id.tvProdName).text = productDetail.title
        findViewById<TextView>(R.id.tvProdDesc).text = productDetail.description
        // For a price of 499 the text reads "Rs 499/-".
        findViewById<TextView>(R.id.tvProdPrice).text = "Rs " + productDetail.price + "/-"

        // nextInt excludes its upper bound, so each creation of the screen shows a new value from
        // 40 to 69.
        val dummyViewingCount = Random.nextInt(40, 70)
        findViewById<TextView>(R.id.tvViews).text =
            dummyViewingCount.toString() + " People are currently \nviewing this product!"



        findViewById<TextView>(R.id.tvBuyNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The product's id must be set, or the tap throws before any request is made.
                callTransactionInit(productDetail.id!!)

            }

        })


    }

    fun callTransactionInit(id: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val request = ReqAdminStoreInit()
        val orgId = Prefs.getString("my_organization", "")
        request.orgId = orgId
        request.productId = id
        // Uses the same bearer token and organization id as the store list, and adds this
        // product's id.
        val call = userService.adminStoreTransactionInit(token, request)
        call.enqueue(object : Callback<RespAdminStoreInit> {
            override fun onFailure(call: Call<RespAdminStoreInit>, t: Throwable) {

                Toast.makeText(
                    this@RecommendedProductDetailsActivity,
                    "Error Initiating Transaction",
                    Toast.LENGTH_SHORT
                ).show()

            }

            override fun onResponse(
                call: Call<RespAdminStoreInit>,
                response: Response<RespAdminStoreInit>
            ) {
                // Only a successful response leads on; any other status shows no message and stays
                // on this screen.
                if (response.isSuccessful) {
                    val respInit = response.body()!!
                    Toast.makeText(this@RecommendedProductDetailsActivity, respInit.message, Toast.LENGTH_SHORT).show()


                    val intent = Intent(this@RecommendedProductDetailsActivity, TutorPaymentActivity::class.java)
                    // The payment screen receives a type marker and the order id returned by the
                    // init call.
                    intent.putExtra("type", "adminstore")
                    intent.putExtra("razorpayOrderId", respInit.razorpayOrderId)
                    startActivity(intent)

                }
            }

        })


    }
}
