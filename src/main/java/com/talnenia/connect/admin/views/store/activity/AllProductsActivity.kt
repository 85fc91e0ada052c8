/*
 * Fetches the organization's admin store products, shows either the public or the private list in
 * a two-column grid, and lets the user narrow it by text search or by one category tag. The store
 * type comes from the launching intent. The list, the tag list and the adapter exist only after a
 * successful response. The search watcher and the filter button check for them first and do
 * nothing before then. The filter sheet receives the tags and the last chosen position, and
 * reports a choice back through applyFilter. That call forwards the tag to the adapter and saves
 * the position for the next time the sheet opens.
 */
package com.talnenia.connect.admin.views.store.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllProductsActivity : AppCompatActivity(),
    AdminPopularProductAdapter.RecommendedProductsListener,
    StoreFilterBottomSheetFilter.StoreFilterListener {
    val userService: UserService = ApiUtils.getUserService()
    private lateinit var filterSheet: StoreFilterBottomSheetFilter

    // 1 shows the public store products, 0 the private ones
    private var storeType = 0
    private lateinit var tagList: java.util.ArrayList<String>
    private lateinit var storeAdapter: AdminPopularProductAdapter
    /**
     * Tag position last reported by the filter sheet and handed back when the sheet reopens; it
     * stays -1 until the sheet has reported a choice.
     */
    private var savedSelectedPositions = -1
    /**
     * Lets the single toolbar icon toggle between opening and closing the search field.
     */
    private var isSearchEnabled = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_products)

        // Without this extra, storeType stays 0.
        if (intent.hasExtra("store type"))
            storeType = intent.getIntExtra("store type", 0)


        val toolbarAdminAllProducts = findViewById<View>(R.id.toolbar_adminAllProducts)
        val tvAdminToolbarHeading =
            toolbarAdminAllProducts.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tvAdminToolbarHeading.text = if (storeType == 1) "Talnenia Store" else "All Courses"

        val llExploreSearchBar =
            toolbarAdminAllProducts.findViewById<LinearLayout>(R.id.llSearchBarToolbar)
        llExploreSearchBar.visibility = View.VISIBLE


        toolbarAdminAllProducts.findViewById<ImageView>(R.id.button_back_toolbar)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }

            })

        // The fetch is asynchronous, so the listeners below are registered before it returns and
        // must cope with no adapter or tag list yet.
        callAdminStoreApi()


        toolbarAdminAllProducts.findViewById<ImageView>(R.id.imgToolbarSearch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    if (!isSearchEnabled) {
                        // Show the search field in place of the back button, with a close icon
                        toolbarAdminAllProducts.findViewById<LinearLayout>(R.id.btAdminToolbarBack).visibility =
                            View.GONE
                        toolbarAdminAllProducts.findViewById<EditText>(R.id.etAdminToolBarSearch).visibility =
                            View.VISIBLE
                        val icon: Drawable? =
                            ContextCompat.getDrawable(
                                this@AllProductsActivity,
                                R.drawable.ic_close
                            )
                        toolbarAdminAllProducts.findViewById<ImageView>(R.id.imgToolbarSearch)
                            .setImageDrawable(icon)
                        isSearchEnabled = true
                    } else {
                        // Hide and clear the search field, restore the back button and search icon
                        toolbarAdminAllProducts.findViewById<LinearLayout>(R.id.btAdminToolbarBack).visibility =
                            View.VISIBLE
                        toolbarAdminAllProducts.findViewById<EditText>(R.id.etAdminToolBarSearch).visibility =
                            View.INVISIBLE

                        val icon: Drawable? =
                            ContextCompat.getDrawable(
                                this@AllProductsActivity,
                                R.drawable.ic_search
                            )
                        toolbarAdminAllProducts.findViewById<ImageView>(R.id.imgToolbarSearch)
                            .setImageDrawable(icon)
                        // Clearing the text fires onTextChanged with an empty sequence, so the
                        // adapter's filter also receives an empty query when search closes.
                        toolbarAdminAllProducts.findViewById<EditText>(R.id.etAdminToolBarSearch).setText("")
                        isSearchEnabled = false

                    }

                }

            })




        toolbarAdminAllProducts.findViewById<EditText>(R.id.etAdminToolBarSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(charSeq: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Typing before a successful fetch does nothing, because storeAdapter is only
                    // assigned in the response callback.
                    if (this@AllProductsActivity::storeAdapter.isInitialized)
                        storeAdapter.filter.filter(charSeq)


                }

                override fun afterTextChanged(editable: Editable?) {
                }

            })


        val adminStoreAllProdFilter = findViewById<LinearLayout>(R.id.adminStoreAllProdFilter)
        adminStoreAllProdFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                // Taps are ignored until a successful response has built both the tag list and the
                // adapter.
                if (!this@AllProductsActivity::tagList.isInitialized ||
                    !this@AllProductsActivity::storeAdapter.isInitialized
                ) return

                val bundle = Bundle()
                // Passing the saved position lets the sheet show the previously chosen tag.
                bundle.putStringArrayList("tag list", tagList)
                bundle.putInt("Selected tag position", savedSelectedPositions)

                filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
                filterSheet.show(supportFragmentManager, "Filter")
                // Each tap builds a new sheet instance, so the listener is set again each time to
                // route the choice into applyFilter.
                filterSheet.setFilterListener(this@AllProductsActivity)


            }

        })


    }

    fun callAdminStoreApi() {
        // With no stored token the header is "Bearer " followed by a single space.
        val token = "Bearer " + Prefs.getString("token", " ")


        val orgId = Prefs.getString("my_organization", "")

        val request = ReqAdminProducts()
        request.orgId = orgId

        val call = userService.getAdminStore(token, request)
        call.enqueue(object : Callback<RespAdminProducts> {
            // Called for transport or conversion failures; the grid stays unset and the filter
            // button keeps ignoring taps.
            override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                Toast.makeText(
                    this@AllProductsActivity,
                    "Error while fetching product",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespAdminProducts>,
                response: Response<RespAdminProducts>
            ) {
                // A non-success response shows a message, and no adapter is created.
                if (response.isSuccessful) {
                    // The !! assertions make a missing body, product object or chosen list throw
                    // instead of showing an empty grid.
                    val respProducts = response.body()!!

                    //gettin all tags list
                    getTagsFromProduct(
                        if (storeType == 0) respProducts.product!!.jsonMemberPrivate!!
                        else respProducts.product!!.jsonMemberPublic!!
                    )

                    if (storeType == 1) {
                        storeAdapter = AdminPopularProductAdapter(
                            this@AllProductsActivity,
                            respProducts.product!!.jsonMemberPublic!!,
                            this@AllProductsActivity
                        )
                    }


                    if (storeType == 0) {

                        storeAdapter = AdminPopularProductAdapter(
                            this@AllProductsActivity,
                            respProducts.product!!.jsonMemberPrivate!!,
                            this@AllProductsActivity
                        )


                    }


                    val rvStoreAllProduct =
                        findViewById<RecyclerView>(R.id.rvStoreAllProduct)

                    // Two products per row.
                    rvStoreAllProduct.layoutManager = GridLayoutManager(this@AllProductsActivity, 2)
                    rvStoreAllProduct.adapter = storeAdapter


                } else {
                    Toast.makeText(
                        this@AllProductsActivity,
                        "Error while fetching product",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        })

    }

    /**
     * Collects distinct category names in first-seen order. For example, categories A, B, A give
     * [A, B]. A product without a productCategory adds no name.
     */
    fun getTagsFromProduct(productsList: List<JsonMemberPrivateItem>) {
        tagList = java.util.ArrayList<String>()
        for (prod in productsList) {
            val tag = prod.productCategory?.name ?: continue

            if (!tagList.contains(tag)) {
                tagList.add(tag.toString())
            }
        }

    }

    override fun onProductAdded(productId: String) {


    }

    override fun onProductRemoved(productId: String) {

    }

    /**
     * An empty string clears the tag filter; any other value is passed to the adapter as the tag
     * to keep. The position is stored in both cases, so the next sheet opens with the same
     * selection.
     */
    override fun applyFilter(list: String, posList: Int) {
        if (list.length > 0) {

            storeAdapter.applyTagFilter(list)
            savedSelectedPositions = posList

        } else {
            storeAdapter.clearTagFilter()
            savedSelectedPositions = posList

        }
    }


}
