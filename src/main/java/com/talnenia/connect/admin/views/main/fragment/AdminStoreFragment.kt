/*
 * Shows an admin store screen with two product lists fetched from the server and lets the admin
 * pick products and recommend them to batches. onCreate starts the batch fetch and keeps the batch
 * objects and their names in step, and onResume reloads the store and builds fresh adapters each
 * time. The adapters report each pick through the listener callbacks, which fill
 * recommendedProductList and redraw the counter row. The recommend card opens a multi-select
 * dialog over the batch names, maps the chosen positions back to batch ids and posts them with the
 * picked product ids. A successful post ends selection mode.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.adapter.AdminStorePager
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter listener so that both store lists report product picks and un-picks back
 * into one shared list kept here.
 */
class AdminStoreFragment : Fragment(), AdminPopularProductAdapter.RecommendedProductsListener {

    @BindView(R.id.rvTalneniaStore)
    lateinit var rvTalneniaStore: RecyclerView

    @BindView(R.id.rvMyStore)
    lateinit var rvMyStore: RecyclerView

    private lateinit var layoutView: View
    val userService: UserService = ApiUtils.userService
    private lateinit var talneniaStoreAdapter: AdminPopularProductAdapter
    private lateinit var myStoreAdapter: AdminPopularProductAdapter
    /**
     * Ids of the products the admin has picked in either list. This same list object is handed to
     * the dialog and then sent in the recommend request. Repeated adds of one id are kept as
     * separate entries.
     */
    private val recommendedProductList = arrayListOf<String>()
    private val weAnalytics: Analytics by inject()
    private val routeManager: RouteManager by inject()
    var adminStorePager: AdminStorePager? = null

    /**
     * Batch objects from the last batch response. Index i here matches index i in batchList, and
     * the dialog relies on that match.
     */
    var batches = ArrayList<BatchesItem>()
    /**
     * Batch names in the same order as batches, used as the dialog's item labels.
     */
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * Ids of the batches chosen in the last submitted dialog. It is cleared only when a new submit
     * arrives.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    private val batchViewModel: BatchViewModel by inject()
    private val SCREEN_NAME = "AdminStoreScreen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The batch fetch runs once per fragment instance, not on every resume, so the dialog
        // lists the batches known when the fragment was created or later pushed by the view model.
        batchViewModel.fetchAllBatchesInOrg()
        // Observing with the fragment as lifecycle owner ties delivery to the fragment's lifecycle
        // rather than to the view's.
        batchViewModel.orgBatches.observe(this, object : Observer<RespOrgBatches> {
            override fun onChanged(batches: RespOrgBatches) {
                this@AdminStoreFragment.batchList.clear()
                this@AdminStoreFragment.batches.clear()
                // The field is replaced by the response list, so the clear on the line above
                // empties the previous list, not the new one.
                this@AdminStoreFragment.batches = batches.batches as ArrayList<BatchesItem>
                // Rebuilds the names in index order. For example, batches [A, B] gives batchList
                // ["A", "B"].
                for (i in 0 until this@AdminStoreFragment.batches.size) {
                    this@AdminStoreFragment.batchList.add(this@AdminStoreFragment.batches[i].name!!)
                }

            }

        })
    }

    /**
     * Only inflates and binds. Listeners and data loading wait for onViewCreated and onResume.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_admin_store, container, false)
        // This binds rvTalneniaStore and rvMyStore. It must run before either is touched.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both tracking calls run each time a view is created. The Survicate enter call is paired
        // with the leave call in onDestroy.
        weAnalytics.screenNavigated("Admin Homepage - Store")
        Survicate.enterScreen(SCREEN_NAME)
        // Cached so that updateProductCount and enableProductRecommendation, which run from
        // adapter and network callbacks, can reach the counter and banner views.
        layoutView = requireView()

        requireView().findViewById<MaterialCardView>(R.id.cdAddProduct).setOnClickListener {
            // Nothing starts when the fragment has no context.
            context?.let { routeManager.startRoute(it, null, AddProductsActivity::class.java) }
        }

        // The adapters exist only after the store has loaded; until then these buttons do nothing.
        layoutView.findViewById<TextView>(R.id.bt_selectToRecommend).setOnClickListener {
            if (::myStoreAdapter.isInitialized) enableProductRecommendation(true)
        }

        layoutView.findViewById<TextView>(R.id.bt_adminStoreDeselectAll).setOnClickListener {
            if (::myStoreAdapter.isInitialized) enableProductRecommendation(false)
        }

        // The card is only made visible by updateProductCount when at least one product is picked,
        // so the dialog opens with a non-empty product list.
        layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses)
                .setOnClickListener { showMultiSelectDialog(recommendedProductList) }

        requireView().findViewById<TextView>(R.id.btAdminStoreAllCourseViewAll).setOnClickListener {
            val intent = Intent(context, AllProductsActivity::class.java)
            intent.putExtra(
                "store type",
                0
            ) // passing type 0 for -> 'my course' and 1 for -> 'talnenia course'
            context!!.startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.btAdminStoreTalneniaStoreViewAll).setOnClickListener {
            val intent = Intent(context, AllProductsActivity::class.java)
            intent.putExtra(
                "store type",
                1
            ) // passing type 0 for -> 'my course' and 1 for -> 'talnenia course'
            context!!.startActivity(intent)
        }

    }


    /**
     * Reloads the store on every resume, including a return from the add-product screen, so new
     * products show without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        callAdminStoreApi()
    }

    // Method for calling course store API
    fun callAdminStoreApi() {
        // The stored token defaults to a single space, so a missing token still yields a header of
        // the form "Bearer " plus that space.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqAdminProducts = ReqAdminProducts()
        // The organization id comes from the same preference store and defaults to an empty
        // string.
        reqAdminProducts.orgId = Prefs.getString("my_organization", "")
        userService.getAdminStore(token, reqAdminProducts)
                .enqueue(object : Callback<RespAdminProducts> {
                    override fun onResponse(
                            call: Call<RespAdminProducts>,
                            response: Response<RespAdminProducts>
                    ) {
                        // A non-2xx response leaves the progress bar visible and the lists
                        // unchanged. An answer that comes after the view is gone is dropped.
                        if (response.isSuccessful && view != null) {
                            val respAdminProducts: RespAdminProducts? = response.body()
                            requireView().findViewById<ProgressBar>(R.id.pbStore).visibility =
                                    View.GONE

                            // Setting Visibility and rvTalneniaStore Adapter
                            val jsonMemberPublic = respAdminProducts?.product?.jsonMemberPublic!!
                            val jsonMemberPrivate = respAdminProducts.product?.jsonMemberPrivate!!
                            // Each store section is shown when its own list is non-empty. The
                            // no-item error is shown only when both lists are empty.
                            if (jsonMemberPublic.isNotEmpty() || // TalneniaStore
                                    jsonMemberPrivate.isNotEmpty()
                            ) { // MyStore
                                // For example, one public product and no private ones gives My
                                // Store GONE, Talnenia Store VISIBLE and the error layout GONE.
                                val myStore = if (jsonMemberPrivate.isNotEmpty()) View.VISIBLE else View.GONE
                                val talneniaStore = if (jsonMemberPublic.isNotEmpty()) View.VISIBLE else View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rlMyStore).visibility =
                                        myStore
                                rvMyStore.visibility = myStore
                                requireView().findViewById<RelativeLayout>(R.id.rlTalneniaStore).visibility =
                                        talneniaStore
                                rvTalneniaStore.visibility = talneniaStore
                                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                                        View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                                        View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.rlMyStore).visibility =
                                        View.GONE
                                rvMyStore.visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rlTalneniaStore).visibility =
                                        View.GONE
                                rvTalneniaStore.visibility = View.GONE
                            }


                            // The public list scrolls sideways in one row, while the private list
                            // below uses a two-column grid.
                            rvTalneniaStore.layoutManager = LinearLayoutManager(
                                    context,
                                    LinearLayoutManager.HORIZONTAL,
                                    false
                            )
                            // The adapters are first assigned here. enableProductRecommendation
                            // and updateProductCount use them, so the select and deselect buttons
                            // do nothing before the first successful response.
                            talneniaStoreAdapter = AdminPopularProductAdapter(
                                    context!!,
                                    respAdminProducts.product!!.jsonMemberPublic!!,
                                    this@AdminStoreFragment
                            )
                            rvTalneniaStore.adapter =
                                    if (context != null) talneniaStoreAdapter else null

                            // Setting Visibility and rvMyStore Adapter
                            rvMyStore.layoutManager = GridLayoutManager(context, 2)
                            // Both adapters share this fragment as listener, so picks from either
                            // list land in the same recommendedProductList.
                            myStoreAdapter = AdminPopularProductAdapter(
                                    context!!,
                                    respAdminProducts.product!!.jsonMemberPrivate!!,
                                    this@AdminStoreFragment
                            )
                            rvMyStore.adapter = if (context != null) myStoreAdapter else null

                        }
                    }

                    override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                        if (view == null) return
                        Toast.makeText(context, "Error while fetching product", Toast.LENGTH_SHORT)
                                .show()
                        requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                                View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.pbStore).visibility =
                                View.GONE
                    }
                })
    }

    // RecommendedProductsListener functions
    override fun onProductAdded(productId: String) {
        // Every add redraws the counter. Picking the same id twice would count as two.
        recommendedProductList.add(productId)
        updateProductCount()
    }

    override fun onProductRemoved(productId: String) {
        // Removing an id that is not in the list leaves the list as it is, but the counter is
        // still redrawn.
        if (recommendedProductList.isNotEmpty()) {
            recommendedProductList.remove(productId)
            updateProductCount()
        }
    }

    /**
     * Keeps the counter row, banner and recommend card in line with the size of
     * recommendedProductList.
     */
    private fun updateProductCount() {
        if (recommendedProductList.isNotEmpty()) {
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.VISIBLE
            // Shows the plain count, so three picks show "3".
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count).text =
                    "${recommendedProductList.size}"
            layoutView.findViewById<TextView>(R.id.tv_product_selected).text = "Products Selected"
            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses).visibility =
                    View.VISIBLE
        } else {
            // With no picks left, the banner returns, the card hides and both adapters leave
            // selection mode, so removing the last product ends selection.
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.VISIBLE
            layoutView.findViewById<TextView>(R.id.tv_product_selected).text = "No Product Selected"
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count).text = ""
            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses).visibility =
                    View.GONE
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)

        }
    }

    /**
     * Turns selection mode on or off across both store lists.
     */
    private fun enableProductRecommendation(isEnabled: Boolean) {
        if (isEnabled) {
            // A new selection session always starts from zero picks. The status row is shown, but
            // its count text is only filled on the first pick.
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(true)
            myStoreAdapter.enableRecommendation(true)
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility =
                    View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility =
                    View.VISIBLE
        } else {
            // Clearing before updateProductCount makes it take its empty branch, which resets the
            // texts and hides the recommend card.
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility =
                    View.VISIBLE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility =
                    View.GONE
            updateProductCount()
        }
    }


    // Setup MultiSelect Dialog
    private fun showMultiSelectDialog(prodList: List<String>) {
        // Dialog items are built from batchList as it is when the card is tapped. If no batches
        // have arrived yet, the dialog has no items.
        val data = getMultiSelectModelList(batchList)
        MultiSelectDialog()
                .title("Select Batches for Recommending")
                .titleSize(20f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(data)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                            selectedIds: ArrayList<Int>?,
                            selectedNames: ArrayList<String>?,
                            dataString: String?
                    ) {
                        // On a null id list nothing is cleared or sent.
                        if (selectedIds != null) {
                            // Clearing first keeps batches from an earlier submit out of this
                            // request.
                            selectedBatchId.clear()
                            selectedBatchName.clear()
                            // Selected ids are positions in batchList, and so in batches.
                            for (i in 0 until this@AdminStoreFragment.batches.size) {
                                // For example, with batches A, B and C and selectedIds [0, 2],
                                // selectedBatchId becomes the ids of A and C.
                                if (selectedIds.contains(i)) {
                                    selectedBatchId.add(this@AdminStoreFragment.batches[i]._id!!)
                                    selectedBatchName.add(this@AdminStoreFragment.batches[i].name!!)
                                }
                            }
                            // Sends the picked product ids together with the chosen batch ids.
                            recommendProd(prodList, selectedBatchId)
                        }

                    }

                    override fun onCancel() {
                        // The hint shows only when no batches remain from an earlier submit, since
                        // selectedBatchId is not cleared on cancel.
                        if (this@AdminStoreFragment.selectedBatchId.isEmpty()) {
                            Toast.makeText(context, "Select one or more Batches", Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }

                })
                .show(requireActivity().supportFragmentManager, TAG)
    }

    /**
     * Uses each name's position as its model id, which is the value onSelected maps back into
     * batches.
     */
    private fun getMultiSelectModelList(list: ArrayList<String>): ArrayList<MultiSelectModel> {
        val listData = ArrayList<MultiSelectModel>()
        for (i in 0 until list.size) {
            // For example, ["A", "B"] becomes models (0, "A") and (1, "B").
            listData.add(MultiSelectModel(i, list[i]))
        }
        return listData
    }

    // Function for recommending a product
    fun recommendProd(id: List<String>, batchList: List<String>) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqRecommendProducts = ReqRecommendProducts()

        // The request carries batch ids, the organization id from preferences, and product ids.
        reqRecommendProducts.batches = batchList
        reqRecommendProducts.orgId = Prefs.getString("my_organization", "")
        reqRecommendProducts.products = id

        userService.recommendProducts(token, reqRecommendProducts)
                .enqueue(object : Callback<RespRecommendProducts> {
                    override fun onResponse(
                            call: Call<RespRecommendProducts>,
                            response: Response<RespRecommendProducts>
                    ) {
                        if (response.isSuccessful) {
                            val rrp = response.body()
                            // The linked map keeps the order of product_id then classes in the
                            // tracked event.
                            val hsm: LinkedHashMap<String, List<String>> = linkedMapOf()
                            hsm["product_id"] = id
                            hsm["classes"] = batchList
                            // The event is tracked only after the server accepts the
                            // recommendation.
                            weAnalytics.track("Recommend Product", hsm)
                            Toast.makeText(
                                    context,
                                    "Recommended successfully to Students",
                                    Toast.LENGTH_SHORT
                            ).show()

                            // Ends selection mode and clears the picks after a successful
                            // recommendation. A non-2xx answer shows no message and leaves the
                            // selection as it was.
                            enableProductRecommendation(false);
                        }
                    }

                    override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                        // A network failure leaves the selection and chosen batches in place, so
                        // the admin can retry from the card.
                        Toast.makeText(context, "Error recommending product", Toast.LENGTH_SHORT)
                                .show()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the Survicate screen opened in onViewCreated.
        Survicate.leaveScreen(SCREEN_NAME)
    }

}
