/*
 * Shows the public store's products for the institute in a two-column grid. It reuses the
 * all-products layout, hides its filter and sets its heading to the open-store title. On create it
 * calls getAdminStore for the organisation stored in Prefs, sending the stored token as a bearer
 * header. The grid is built only when the reply carries a public product list. Taps open
 * RecommendedProductDetailsActivity because that class is passed to the adapter as its details
 * screen. The adapter built here is never put into recommending mode, so the listener methods stay
 * empty.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The products recommended to the institute: the public store's products in a two-column grid.
 * A tap opens the product's details in RecommendedProductDetailsActivity, where the tutor can buy
 * it.
 */
class RecommendedProductsActivity : AppCompatActivity(),
    AdminPopularProductAdapter.RecommendedProductsListener {
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_products)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).setText(R.string.store_open_store)
        findViewById<View>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        // These products are only opened here, not filtered
        findViewById<View>(R.id.adminStoreAllProdFilter).visibility = View.GONE

        val request = ReqAdminProducts()
        request.orgId = Prefs.getString("my_organization", "")
        // The request is made on every create, so the list is fetched again each time the activity
        // is recreated.
        userService.getAdminStore("Bearer " + Prefs.getString("token", " "), request)
            .enqueue(object : Callback<RespAdminProducts> {
                override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                    // A network failure shows a short toast and leaves the grid empty.
                    Toast.makeText(
                        this@RecommendedProductsActivity,
                        "Error while fetching product",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onResponse(
                    call: Call<RespAdminProducts>,
                    response: Response<RespAdminProducts>
                ) {
                    // A non-success response is dropped without a message, as the store lists do.
                    val products = response.body()?.product?.jsonMemberPublic ?: return
                    // The layout manager and adapter are set only once the reply arrives; until
                    // then the list shows nothing.
                    val rvProducts = findViewById<RecyclerView>(R.id.rvStoreAllProduct)
                    rvProducts.layoutManager = GridLayoutManager(this@RecommendedProductsActivity, 2)
                    rvProducts.adapter = AdminPopularProductAdapter(
                        this@RecommendedProductsActivity,
                        products,
                        this@RecommendedProductsActivity,
                        RecommendedProductDetailsActivity::class.java
                    )
                }
            })
    }

    // Products are not ticked for recommending here
    override fun onProductAdded(productId: String) {
    }

    override fun onProductRemoved(productId: String) {
    }
}
