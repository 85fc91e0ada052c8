/*
 * Shows the marketplace screen: it loads the organization's recommended products into two lists
 * and keeps a cart-count badge up to date. onCreate hides the main content, shows a progress bar
 * and starts the product request, whose callback fills both lists and swaps the two views back.
 * onResume fetches the cart each time the screen comes to the foreground, so the badge is
 * refreshed after returning from other screens. Both requests read the token and organization id
 * from Prefs and send the token as a Bearer header.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_market_place.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketPlaceActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    /**
     * Both network calls share this one service instance.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_place)
        weAnalytics.screenNavigated("Market Place")
        tvToolbarHeading.text = "Market Place"
        // Calls the superclass's onBackPressed directly, so any override in this class would be
        // bypassed.
        rlToolbarBack.setOnClickListener { super@MarketPlaceActivity.onBackPressed() }
        // The content stays hidden until the product callback runs; on failure both the content
        // and the progress bar end up hidden.
        nsMain.visibility = View.GONE
        pbMarket.visibility = View.VISIBLE
        // With no stored org name, this shows just "by ".
        tvTitle.text="by ${Prefs.getString("orgname","")}"
        callRecomendedProd()
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false).setAutoMeasureEnabled(true)
        imgNext.visibility = View.GONE
        // Scrolls the horizontal list 10 pixels to the right per tap.
        imgNext.setOnClickListener(View.OnClickListener {
            rvRecomended.smoothScrollBy(10, 0)

        })
        rlCart.setOnClickListener(View.OnClickListener {
            val i = Intent(this, StoreCartActivity::class.java)
            startActivity(i)

        })
        priView.setOnClickListener(View.OnClickListener {
            val i = Intent(this, ProductListActivity::class.java)
            i.putExtra("type", "public")
            startActivity(i)

        })
        pubView.setOnClickListener(View.OnClickListener {
            val i = Intent(this, ProductListActivity::class.java)
            i.putExtra("type", "private")
            startActivity(i)

        })
    }

    /**
     * The callback touches views, so it relies on this activity's layout already being set by
     * onCreate.
     */
    fun callRecomendedProd() {
        val bearerToken = "Bearer " + Prefs.getString("token", " ")
        var req: ReqRecomendedProd? = null
        req = ReqRecomendedProd()
        req.orgId = Prefs.getString("my_organization", "")
        // enqueue runs the request off the main thread and delivers the callbacks on it, so the
        // views can be updated there.
        userService.fetchRecomendedProducts(bearerToken,req).enqueue(object : Callback<RespRecomendedProd> {
            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                Toast.makeText(this@MarketPlaceActivity, "Internet connection seems weak or lost!!", Toast.LENGTH_SHORT).show()
                nsMain.visibility = View.GONE
                pbMarket.visibility = View.GONE
            }

            override fun onResponse(call: Call<RespRecomendedProd>, response: Response<RespRecomendedProd>) {
                // Only an exact 200 is handled. Any other code leaves the progress bar spinning
                // and the content hidden.
                if (response.code() == 200) {
                    val resp = response.body()
                    rvRecomended.layoutManager = LinearLayoutManager(this@MarketPlaceActivity, LinearLayoutManager.HORIZONTAL, false)
                    // The public list goes into a horizontal row and the private list into a
                    // two-column grid. The !! checks throw if the body, product or either list is
                    // null.
                    rvRecomended.adapter = CategoryAdapter(this@MarketPlaceActivity, resp!!.product!!.jsonMemberPublic!!,"public")
                    rvOrgProds.layoutManager = GridLayoutManager(this@MarketPlaceActivity,2)
                    rvOrgProds.adapter = RecommendedCategoryAdapter(this@MarketPlaceActivity, resp.product!!.jsonMemberPrivate!!,"private")
                    nsMain.visibility = View.VISIBLE
                    pbMarket.visibility = View.GONE
                    // The top-selling section is only shown when there are public products
                    if(resp.product!!.jsonMemberPublic!!.isEmpty()){
                        rlTopSelling.visibility = View.GONE
                    }else{
                        rlTopSelling.visibility = View.VISIBLE
                    }

                }
            }
        })
    }
    /**
     * Called from onResume rather than onCreate, so the badge is reloaded on every return to this
     * screen.
     */
    fun callFetchCart() {
        val bearerToken = "Bearer " + Prefs.getString("token", " ")
        var req: ReqFetchCart? = null
        req = ReqFetchCart()
        req.orgId = Prefs.getString("my_organization","")
        userService.fetchCart(bearerToken, req).enqueue(object : Callback<List<RespFetchCart>> {
            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if (response.code() == 200) {
                    // The body is asserted non-null on a 200, so an empty body throws here.
                    val resp = response.body()!!
                    // Show the cart badge with the number of products in the first cart
                    if(resp.isNotEmpty()){
                       // For example, a first cart holding 3 products shows "3". A first cart with
                       // no products, or no carts at all, hides the badge and resets it to "0".
                       if(resp.get(0).products!!.isNotEmpty()){
                       tvCartCount.visibility = View.VISIBLE
                            tvCartCount.text = "${resp.get(0).products!!.size}"
                       }else{
                           tvCartCount.visibility = View.GONE
                           tvCartCount.text = "0"
                       }
                    }else{
                        tvCartCount.visibility = View.GONE
                        tvCartCount.text = "0"
                    }
                }
            }

            // On failure the badge keeps whatever it showed before.
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}
