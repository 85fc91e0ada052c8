/*
 * Shows one marketplace product, picked by index from the organization's recommended-products
 * response, and lets the user add it to the cart. onCreate reads the index and list type from the
 * intent and wires the buttons, then starts callRecomendedProd. That response fills the views, pId
 * and screenData. storeCart needs that pId, and after a successful add it refreshes the cart badge
 * through callFetchCart. All requests are asynchronous Retrofit calls that read the bearer token
 * and organization id from Prefs.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_product_details.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network callback here touches the views directly, so results land on this screen only
 * while it is alive.
 */
class ProductDetailsActivity : AppCompatActivity() {
    /**
     * Index into the private or public product list of the recommended-products response, read
     * from the "position" extra.
     */
    var position: Int = 0
    private val weAnalytics: Analytics by inject()
    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Selects the list: "private" or "public"; any other value leaves the product views unfilled
     * and pId empty.
     */
    var type = ""
    /**
     * pId is set only when the recommended-products response arrives. Add-to-cart does nothing
     * while it is still empty.
     */
    var pId = ""
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()

    // Analytics properties of the product shown on this screen
    private val screenData = mutableMapOf<String, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)

        position = intent.getIntExtra("position", 0)
        // A missing "type" extra makes this throw, so every caller must supply it.
        type = intent.getStringExtra("type")!!
        tvToolbarHeading.text = "Product Details"

        rlToolbarBack.setOnClickListener {
            // Calls the superclass handler directly, so the toolbar arrow behaves like the system
            // back key.
            super.onBackPressed()
        }

        // The request is asynchronous, so a tap on add-to-cart before the reply arrives finds pId
        // empty and does nothing.
        callRecomendedProd()

        llAddCart.setOnClickListener {
            storeCart()
        }

        rlCart.setOnClickListener {
            val intent = Intent(this, StoreCartActivity::class.java)
            startActivity(intent)
        }

        // JavaScript runs in product descriptions; the plain WebViewClient keeps link taps loading
        // inside this WebView instead of opening another app.
        wbDesc.settings.javaScriptEnabled = true;
        wbDesc.webViewClient = object : WebViewClient() {}
    }

    /**
     * Sends a cart request holding only this screen's product, then on success shows the server
     * message, refreshes the badge and sends an analytics event.
     */
    fun storeCart() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqStoreCart = ReqStoreCart()
        reqStoreCart.orgId = Prefs.getString("my_organization", "")
        // The return comes after the org id is set but before any request, and the user gets no
        // message in that case.
        if (pId.isEmpty()) return
        val products = ArrayList<String>()
        products.add(pId)
        reqStoreCart.products = products

        userService.storeCart(token, reqStoreCart).enqueue(object : Callback<RespStoreCart> {
            override fun onFailure(call: Call<RespStoreCart>, t: Throwable) {
                Toast.makeText(this@ProductDetailsActivity, "Failed to add to cart", Toast.LENGTH_SHORT).show();
            }

            override fun onResponse(
                call: Call<RespStoreCart>, response: Response<RespStoreCart>
            ) {
                val respStoreCart = response.body()
                // Only code 200 counts as success; a 200 reply is expected to carry a body, since
                // its message is shown.
                if (response.code() == 200) {
                    Toast.makeText(
                        this@ProductDetailsActivity,
                        respStoreCart!!.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Refreshes the cart badge so it includes the product just added.
                    callFetchCart()

                    // Reads the product details from screenData; a key that was never filled falls
                    // back to "".
                    val props = mutableMapOf<String, Any?>()
                    props["product_id"] = pId
                    props["title"] = screenData["title"] ?: ""
                    props["price"] = screenData["price"] ?: ""
                    props["category"] = screenData["category"] ?: ""

                    weAnalytics.track("Add to Cart", props)
                } else {
                    // Retrofit gives no body for non-2xx codes, so a 500 shows the fixed text,
                    // while a 2xx code other than 200, such as 201, shows the server message.
                    Toast.makeText(
                        this@ProductDetailsActivity,
                        respStoreCart?.message ?: "Failed to add to cart",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        })
    }

    /**
     * Requests the organization's recommended products and shows the entry at position from the
     * list that type selects.
     */
    fun callRecomendedProd() {
        val token = "Bearer " + Prefs.getString("token", " ")


        val reqRecomendedProd = ReqRecomendedProd()
        reqRecomendedProd.orgId = Prefs.getString("my_organization", "")
        userService.fetchRecomendedProducts(token, reqRecomendedProd)
            .enqueue(object : Callback<RespRecomendedProd> {
                override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                    Toast.makeText(
                        this@ProductDetailsActivity,
                        "Failed to fetch products",
                        Toast.LENGTH_SHORT
                    ).show();
                }

                override fun onResponse(
                    call: Call<RespRecomendedProd>,
                    response: Response<RespRecomendedProd>
                ) {
                    // Any non-200 reply is dropped without a message, which leaves the views and
                    // pId unset.
                    if (response.code() == 200) {
                        val respRecomendedProd = response.body()


                        // The two branches are the same code run against different lists, so a
                        // change to one must also be made in the other.
                        when (type) {
                            "private" -> {

                                // A price of 499 shows as "Rs 499 /-".
                                tvPrice.text =
                                    "Rs " + respRecomendedProd!!.product!!.jsonMemberPrivate!!.get(
                                        position
                                    ).price.toString() + " /-"

                                // A description that detectHtml reports as HTML is loaded as it
                                // is. Other text is passed through utils.getHtmlString first, and
                                // that path requires a non-null description.
                                if (detectHtml.isHtml(respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).description)) {
                                    wbDesc.loadDataWithBaseURL(
                                        null,
                                        respRecomendedProd.product!!.jsonMemberPrivate!!.get(
                                            position
                                        ).description,
                                        "text/html",
                                        null,
                                        null
                                    );
                                } else {
                                    wbDesc.loadDataWithBaseURL(
                                        null, utils.getHtmlString(
                                            respRecomendedProd.product!!.jsonMemberPrivate!!.get(
                                                position
                                            ).description!!
                                        ),
                                        "text/html",
                                        null,
                                        null
                                    )
                                }

                                tvTitle.text =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).title

                                // Setting pId here is what turns on add-to-cart; a null _id throws
                                // instead.
                                pId =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position)._id!!
                                tvCategory.text =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).productCategory?.name


                                // The missing-value fallbacks give analytics 0 or "" in place of
                                // nulls; tags ["a","b"] become "a, b".
                                screenData["product_id"] = pId
                                screenData["price"] =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).price
                                        ?: 0
                                screenData["discount"] =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).discount
                                        ?: 0
                                screenData["title"] =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).title
                                        ?: ""
                                screenData["tags"] =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).tags?.joinToString(
                                        ", "
                                    ) ?: ""
                                screenData["category"] =
                                    respRecomendedProd.product!!.jsonMemberPrivate!!.get(position).productCategory?.name
                                        ?: ""


                                // The same map is sent both as screen data and as the product-view
                                // event.
                                weAnalytics.screenNavigated(
                                    "Market Place - Product Details",
                                    screenData
                                )


                                weAnalytics.track("Student View Product", screenData)

                                // The gallery of the selected product feeds the image slider.
                                imageSlider.setSliderAdapter(
                                    SlideAdapter(
                                        this@ProductDetailsActivity,
                                        respRecomendedProd.product!!.jsonMemberPrivate!!.get(
                                            position
                                        ).gallery as List<Gallery>
                                    )
                                )
                            }
                            "public" -> {

                                // Same steps as the private branch, reading from jsonMemberPublic
                                // with the same index.
                                tvPrice.text =
                                    "Rs " + respRecomendedProd!!.product!!.jsonMemberPublic!!.get(position).price.toString() + " /-"

                                if (detectHtml.isHtml(respRecomendedProd.product!!.jsonMemberPublic!!.get(position).description)) {
                                    wbDesc.loadDataWithBaseURL(
                                        null,
                                        respRecomendedProd.product!!.jsonMemberPublic!!.get(position).description,
                                        "text/html",
                                        null,
                                        null
                                    );
                                } else {
                                    wbDesc.loadDataWithBaseURL(
                                        null, utils.getHtmlString(
                                            respRecomendedProd.product!!.jsonMemberPublic!!.get(
                                                position
                                            ).description!!
                                        ),
                                        "text/html",
                                        null,
                                        null
                                    )

                                }

                                tvTitle.text =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).title

                                // As in the private branch, this assignment enables add-to-cart
                                // for a public product.
                                pId =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position)._id!!
                                tvCategory.text =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).productCategory?.name


                                // Fills the same analytics keys as the private branch, so
                                // storeCart reads them the same way for either list.
                                screenData["product_id"] = pId
                                screenData["price"] =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).price
                                        ?: 0
                                screenData["discount"] =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).discount
                                        ?: 0
                                screenData["title"] =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).title
                                        ?: ""
                                screenData["tags"] =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).tags?.joinToString(
                                        ", "
                                    ) ?: ""
                                screenData["category"] =
                                    respRecomendedProd.product!!.jsonMemberPublic!!.get(position).productCategory?.name
                                        ?: ""


                                weAnalytics.screenNavigated(
                                    "Market Place - Product Details",
                                    screenData
                                )


                                weAnalytics.track("Student View Product", screenData)


                                // Uses the gallery of the public entry for the slider.
                                imageSlider.setSliderAdapter(
                                    SlideAdapter(
                                        this@ProductDetailsActivity,
                                        respRecomendedProd.product!!.jsonMemberPublic!!.get(
                                            position
                                        ).gallery as List<Gallery>
                                    )
                                )

                            }
                        }


                    }
                }
            })

    }


    /**
     * Fetches the user's carts and reads only the first one to set the badge and send a
     * cart-updated event.
     */
    fun callFetchCart() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqFetchCart = ReqFetchCart()
        reqFetchCart.orgId = Prefs.getString("my_organization", "")
        userService.fetchCart(token, reqFetchCart)
            .enqueue(object : Callback<List<RespFetchCart>> {
                override fun onResponse(
                    call: Call<List<RespFetchCart>>,
                    response: Response<List<RespFetchCart>>
                ) {
                    // Non-200 replies leave the badge as it was; a 200 reply is expected to carry
                    // a body.
                    if (response.code() == 200) {
                        val respFetchCart = response.body()!!

                        // An empty cart list hides the badge and sends no event.
                        if (respFetchCart.isNotEmpty()) {

                            val props = mutableMapOf<String, Any?>()

                            // A cart holding 3 products shows "3" on the badge and reports
                            // num_products 3.
                            if (respFetchCart[0].products!!.isNotEmpty()) {

                                tvCartCount.visibility = View.VISIBLE
                                tvCartCount.text = respFetchCart[0].products!!.size.toString()

                                props["num_products"] = respFetchCart[0].products!!.size
                                props["cart_id"] = respFetchCart[0]._id ?: ""

                                val products = mutableListOf<Map<String, Any>>()
                                // Each product is flattened into a map, with 0 or "" standing in
                                // for missing fields and for null entries.
                                respFetchCart[0].products!!.forEach { product ->
                                    val _product = mutableMapOf<String, Any>()
                                    _product["discount"] = product?.discount ?: 0
                                    _product["desc"] = product?.description ?: ""
                                    _product["title"] = product?.title ?: ""
                                    _product["tags"] = product?.tags?.joinToString(", ") ?: ""
                                    // Unlike the screen event, this stores the category object
                                    // itself, not its name.
                                    _product["category"] = product?.productCategory ?: ""
                                    _product["price"] = product?.price ?: 0
                                    products.add(_product)
                                }
                                props["products"] = products


                            } else {
                                // A cart with no products hides the badge but still sends the
                                // event with num_products 0.
                                tvCartCount.visibility = View.GONE
                                tvCartCount.text = "0"
                                props["num_products"] = 0
                                props["cart_id"] = respFetchCart[0]._id ?: ""
                            }

                            weAnalytics.track("Cart Updated", props)

                        } else {
                            tvCartCount.visibility = View.GONE
                            tvCartCount.text = "0"
                        }

                    }
                }

                // Failures are ignored, so the badge keeps its last value.
                override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
                }
            })
    }

    /**
     * Also runs after onCreate on first display, and again when the user returns from
     * StoreCartActivity, so the badge shows cart changes made there.
     */
    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}
