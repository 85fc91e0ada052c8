/*
 * Shows a two-column grid of recommended marketplace products and a cart badge, and fills both
 * from asynchronous Retrofit calls. onCreate reads the "type" extra, shows the progress bar and
 * starts the product request. That request's callback picks the public or private list from the
 * response according to type and hands it to RecommendedCategoryAdapter. Every outcome of the
 * product request hides the bar and reveals the list. onResume refreshes the cart count on its
 * own, so the count is fetched on first display and again on each return to this screen.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_product_list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductListActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set from the intent in onCreate and read later in the product callback; only "public" and
     * "private" select a list.
     */
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)

        tvToolbarHeading.text = "Market Place"

        rlToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // The launching intent must carry a "type" extra; without it the !! throws and onCreate
        // stops before any request is sent.
        type = intent.getStringExtra("type")!!

        // The spinner stays up and the list stays hidden until one of the product callbacks swaps
        // them back.
        pbList.visibility =View.VISIBLE
        nsProdList.visibility =View.GONE

        callRecomendedProd()

        rlCart.setOnClickListener {
            val ii = Intent(this, StoreCartActivity::class.java)
            startActivity(ii)
        }
    }

    fun callRecomendedProd() {
        // The stored token goes out as a bearer header; when no token is stored, the single-space
        // default is appended after "Bearer ".
        val bearer = "Bearer " + Prefs.getString("token", " ")
        // The organization is set after construction, and the cart request below is built the same
        // way.
        val request = ReqRecomendedProd(null, 1, null)
        request.orgId = Prefs.getString("my_organization", "")

        userService.fetchRecomendedProducts(bearer, request)
            .enqueue(object : Callback<RespRecomendedProd> {
                override fun onResponse(
                    call: Call<RespRecomendedProd>,
                    response: Response<RespRecomendedProd>
                ) {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, takes the toast branch.
                    if (response.code() == 200) {
                        val recomendlist: RespRecomendedProd? = response.body()
                        rvAllProd.setLayoutManager(GridLayoutManager(this@ProductListActivity, 2))

                        // Any other type value leaves the grid without an adapter, but the spinner
                        // is still hidden below, so the user sees an empty list.
                        when (type) {
                            "public" -> {
                                rvAllProd.adapter =
                                    RecommendedCategoryAdapter(
                                        this@ProductListActivity,
                                        recomendlist?.product!!.jsonMemberPublic!!,
                                        "public"
                                    )

                            }
                            "private" -> {
                                rvAllProd.adapter =
                                    RecommendedCategoryAdapter(
                                        this@ProductListActivity,
                                        recomendlist?.product!!.jsonMemberPrivate!!,
                                        "private"
                                    )
                            }
                        }

                        pbList.visibility =View.GONE
                        nsProdList.visibility =View.VISIBLE
                    } else {
                        Toast.makeText(this@ProductListActivity, "Failed to fetch products", Toast.LENGTH_SHORT).show()
                        pbList.visibility =View.GONE
                        nsProdList.visibility =View.VISIBLE
                    }

                }

                // A network or conversion failure ends the same way as a non-200 reply: a toast,
                // the spinner hidden and the list shown.
                override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                    Toast.makeText(this@ProductListActivity, "Failed to fetch products", Toast.LENGTH_SHORT).show()
                    pbList.visibility =View.GONE
                    nsProdList.visibility =View.VISIBLE
                }

            })
    }

    /**
     * Sets the cart badge from the first cart in the reply. If the first cart holds 3 products,
     * the badge shows "3". If the reply is empty or the product list is empty, the badge is hidden
     * and set to "0". Non-200 replies and failures leave the badge unchanged.
     */
    fun callFetchCart() {
        val bearer = "Bearer " + Prefs.getString("token", " ")
        val request = ReqFetchCart(null, 1, null)
        request.orgId = Prefs.getString("my_organization", "")

        userService.fetchCart(bearer, request).enqueue(object : Callback<List<RespFetchCart>> {
            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {

                if (response.code() == 200) {
                    val cartItem = response.body()!!

                    if (cartItem.isNotEmpty()) {
                        if ((cartItem.get(0).products!!.isNotEmpty())) {
                            tvCartCount.visibility = View.VISIBLE
                            tvCartCount.text = (cartItem.get(0).products!!.size).toString()
                        } else {
                            tvCartCount.visibility = View.GONE
                            tvCartCount.text = "0"
                        }

                    } else {
                        tvCartCount.visibility = View.GONE
                        tvCartCount.text = "0"
                    }

                }
            }

            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
            }


        })
    }

    /**
     * Runs after onCreate and on every return to this screen, for example back from
     * StoreCartActivity, so the badge picks up cart changes made there.
     */
    override fun onResume() {
        super.onResume()

        callFetchCart()
    }
}
