/*
 * Shows the user's marketplace cart and drives item removal and checkout through three
 * authenticated Retrofit calls. Each resume runs callFetchCart, which fills the list and total and
 * stores cartId from the first cart in the response. Deleting a row calls deleteItem, which
 * fetches again on success. The checkout button calls callInitCheckout, which sends the cartId
 * from the last fetch and opens MarketPaymentActivity. cartId and screenData are written by the
 * fetch and read by checkout, so checkout depends on a fetch having finished first; every call
 * reads the token and organization from Prefs and acts only on HTTP 200.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.market.ReqCartRemove
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqInitCheckout
import com.talnenia.connect.model.market.RespCartRemove
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespInitCheckout
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreCartActivity : AppCompatActivity() {
    val weAnalytics: Analytics by inject()
    val userService: UserService = ApiUtils.getUserService()
     /**
      * Set only by callFetchCart when the first cart has products; a later fetch that finds the
      * cart empty leaves the previous id in place, and callInitCheckout sends whatever value is
      * current.
      */
     var cartId :String =""
    /**
     * Analytics properties overwritten by each fetch that returns a cart; callInitCheckout reads
     * num_products from here, so the Place Order event reports the count from the latest fetch.
     */
    val screenData : MutableMap<String,Any> =mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_cart)

        val tvHeading: TextView =findViewById(R.id.tvToolbarHeading)
        tvHeading?.text="Cart"
        findViewById<RelativeLayout>(R.id.rlToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // INVISIBLE hides the toolbar's rlCart view on this screen but keeps its space in the
        // layout.
        findViewById<RelativeLayout>(R.id.rlCart).visibility=View.INVISIBLE

        findViewById<LinearLayout>(R.id.llCheckout).setOnClickListener {
            callInitCheckout()
        }

    }

    fun callInitCheckout() {
        // The Bearer header is rebuilt from Prefs on each request, so a token stored later applies
        // to the next call.
        val auth = "Bearer ${Prefs.getString("token", " ")}"
        val reqData=ReqInitCheckout()
        reqData.cartId=cartId
        reqData.orgId=Prefs.getString("my_organization", "")
        userService.initCheckout(auth,reqData).enqueue(object :Callback<RespInitCheckout>{
            override fun onFailure(call: Call<RespInitCheckout>, t: Throwable) {
                Toast.makeText(this@StoreCartActivity, "Failed to fetch cart items", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespInitCheckout>,
                response: Response<RespInitCheckout>
            ) {
                // Only status 200 is handled; any other code leaves the screen unchanged and shows
                // nothing.
                if(response.code()==200){
                    val respdata=response.body()

                    var eventData : MutableMap<String,Any> =LinkedHashMap()
                    // A null body or amount is recorded as 0 in the event.
                    eventData["amount"]=respdata?.amount?:0
                    eventData["cart_id"]=cartId
                    eventData["num_products"]=screenData["num_products"]?:0
                    weAnalytics.track("Place Order",eventData)

                    Toast.makeText(this@StoreCartActivity, respdata!!.message, Toast.LENGTH_SHORT).show()
                    // The payment screen receives the amount as a string under "Cost", plus the
                    // cart id and the order id returned by the server.
                    startActivity(Intent(this@StoreCartActivity,MarketPaymentActivity::class.java).putExtra("Cost",respdata.amount.toString()).putExtra("cartid",cartId).putExtra("razorpayOrderId",respdata.razorpayOrderId))
                }
            }
        })
    }

    fun deleteItem(id:String){
        val auth = "Bearer ${Prefs.getString("token", " ")}"

        val reqData=ReqCartRemove()
        reqData.productId=id
        reqData.orgId=Prefs.getString("my_organization", "")

        userService.removeItem(auth,reqData).enqueue(object :Callback<RespCartRemove>{
            override fun onFailure(call: Call<RespCartRemove>, t: Throwable) {
                Toast.makeText(this@StoreCartActivity, "Failed to remove", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespCartRemove>,
                response: Response<RespCartRemove>
            ) {
                if(response.code()==200){
                    val respData=response.body()
                    Toast.makeText(this@StoreCartActivity, respData!!.message, Toast.LENGTH_SHORT).show()
                    // Fetching again after a removal refreshes the list, the total and cartId from
                    // the server rather than editing the adapter in place.
                    callFetchCart()
                    weAnalytics.track("Delete Cart Item", mapOf("product_id" to id))
                }
            }
        })
    }

    fun callFetchCart(){
        val auth = "Bearer ${Prefs.getString("token", " ")}"
        val reqData=ReqFetchCart()
        reqData.orgId=Prefs.getString("my_organization", "")
        userService.fetchCart(auth,reqData).enqueue(object : Callback<List<RespFetchCart>>{
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
                Toast.makeText(this@StoreCartActivity, "Failed to fetch cart items", Toast.LENGTH_SHORT).show()

            }

            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if(response.code()==200){

                   val respData=response.body()

                    // Only the first cart in the response is used, and it leads to one of three
                    // states: a list with items, a cart with no products, or no cart at all.
                    if(respData!!.isNotEmpty()){
                        if(respData[0].products!!.isNotEmpty()){

                            findViewById<LinearLayout>(R.id.llCheckout).visibility=View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvCartItems).visibility=View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_CartEmpty).visibility=View.GONE

                            cartId=respData[0]._id!!

                            findViewById<RecyclerView>(R.id.rvCartItems).layoutManager=LinearLayoutManager(this@StoreCartActivity,LinearLayoutManager.VERTICAL,false)
                            // The adapter gets the whole response but reads only index 0, so a
                            // tapped position maps straight back to that cart's product id for
                            // deleteItem.
                            findViewById<RecyclerView>(R.id.rvCartItems).adapter=StoreCartAdapter(this@StoreCartActivity,respData,object:ChapterSelectListner{
                                override fun click(pos: Int) {
                                    deleteItem(respData[0].products!![pos]!!._id!!)
                                }
                            })

                            // The total is summed here as an Int from each product's price; for
                            // example, prices 250 and 100 show "Rs 350/-" and put 350 into
                            // screenData.
                            var price=0
                            for (i in respData[0].products!!.indices){
                                price+=respData[0].products!![i]!!.price!!
                            }

                            findViewById<TextView>(R.id.tvTotalAmt).text="Rs $price/-"

                            screenData["cart_id"]=cartId
                            screenData["amount"]=price
                            screenData["num_products"]=respData[0].products?.size?:0
                            weAnalytics.screenNavigated("Cart",screenData)

                        }else{
                            findViewById<RecyclerView>(R.id.rvCartItems).visibility=View.GONE
                            findViewById<LinearLayout>(R.id.llCheckout).visibility=View.INVISIBLE
                            findViewById<LinearLayout>(R.id.ll_CartEmpty).visibility=View.VISIBLE

                            // The cart id is still reported for an empty cart, and "" is used when
                            // the server sends none.
                            screenData["cart_id"]=respData[0]._id?:""
                            screenData["amount"]=0
                            screenData["num_products"]=0
                            weAnalytics.screenNavigated("Cart",screenData)
                        }
                    }else{
                        // With no cart in the response, the empty state is shown and no screen
                        // event is tracked.
                        findViewById<RecyclerView>(R.id.rvCartItems).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.llCheckout).visibility=View.INVISIBLE
                        findViewById<LinearLayout>(R.id.ll_CartEmpty).visibility=View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the cart when the user comes back from the payment
        // screen or any other screen.
        callFetchCart()
    }
}
