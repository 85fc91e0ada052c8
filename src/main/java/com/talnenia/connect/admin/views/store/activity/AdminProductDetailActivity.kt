/*
 * Shows one store product to an admin and lets them recommend it to classes in the organization.
 * onCreate reads the product from the launching intent, logs two analytics events, starts loading
 * the organization's batches through the injected view model, and fills the views, including a
 * payout figure after fees. The batch names collected by the observer feed the multi-select
 * dialog. The positions the dialog returns index back into batches to collect ids, which
 * recommendProd posts with the stored token and organization id. batches and batchList must stay
 * aligned by position, and the dialog only offers batches that arrived before it was opened.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.pixplicity.easyprefs.library.Prefs
import com.smarteist.autoimageslider.SliderView
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.store.GalleryItem
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.adapter.AdminSliderAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AdminProductDetailActivity : AppCompatActivity() {
    /**
     * Percentage fee set in onCreate as the stored "charges" value plus 2.36; with nothing stored
     * it is 2.36.
     */
    var razorpaycharges: Double =0.0
    private val weAnalytics : Analytics by inject()
    var productDetail: JsonMemberPrivateItem = JsonMemberPrivateItem()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * batches and batchList are parallel: the name at index i in batchList belongs to batches[i],
     * which lets dialog positions resolve to batch ids.
     */
    var batches: ArrayList<BatchesItem> = ArrayList<BatchesItem>()
    var batchList: ArrayList<String> = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * Rebuilt on each dialog submit; onCancel also reads selectedBatchId to decide whether to
     * warn.
     */
    var selectedBatchId: ArrayList<String> = ArrayList<String>()
    var selectedBatchName: ArrayList<String> = ArrayList<String>()

    private val batchViewModel: BatchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_product_detail)

        // Launching needs extras with a JsonMemberPrivateItem under "productdetails"; without
        // extras or that entry, the non-null assertion or the cast throws.
        val bundle: Bundle = this.intent.extras!!
        productDetail = bundle.getSerializable("productdetails") as JsonMemberPrivateItem

        findViewById<TextView>(R.id.tvAdminToolbarHeading)?.text = "Product Details"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack)?.setOnClickListener {
            super.onBackPressed()
        }
        // Two maps with the same fields feed two separate events, a screen view and a tracked
        // action; missing fields become "" or 0 so that no map value is null.
        var jsonObject: MutableMap<String, Any> = mutableMapOf()
        jsonObject.put("product_id", productDetail.id ?: "")
        jsonObject.put("title", productDetail.title ?: "")
        jsonObject.put("desc", productDetail.description ?: "")
        jsonObject.put("price", productDetail.price ?: 0)
        jsonObject.put("category", productDetail.productCategory?.name ?: "")
        weAnalytics.screenNavigated("Store - View Product", jsonObject)
        var jsonObject2: MutableMap<String, Any> = mutableMapOf()
        jsonObject2.put("product_id", productDetail.id ?: "")
        jsonObject2.put("title", productDetail.title ?: "")
        jsonObject2.put("desc", productDetail.description ?: "")
        jsonObject2.put("price", productDetail.price ?: 0)
        jsonObject2.put("category", productDetail.productCategory?.name ?: "")
        weAnalytics.track("View Product", jsonObject2)

        batches = ArrayList()
        batchList = ArrayList()

        // Fetch first and then observe; each emission replaces the whole batch list rather than
        // appending to it.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this,
            Observer<RespOrgBatches> { batches ->
                batchList.clear()
                this.batches.clear()
                // batches now refers to the response's own list, and batchList is rebuilt from its
                // names; a batch with a null name throws here.
                this.batches = batches.batches as ArrayList<BatchesItem>
                for (i in 0 until this.batches.size) {
                    batchList.add(this.batches[i].name!!)
                }
            })

        /**
         *  Fees calculation for display to admin
         */
        //  Razorpay Charges on Amount collected
        Prefs.getDouble("charges", 0.0)
        // For example, a stored charge of 2 gives 4.36, and a missing charge gives 2.36.
        razorpaycharges = Prefs.getDouble("charges", 0.0) + 2.36

        val rvPrograms = findViewById<SliderView>(R.id.imageSlider)
        // The gallery is cast to a non-null list, so a product without a gallery fails here.
        rvPrograms.setSliderAdapter(AdminSliderAdapter(this, productDetail.gallery as List<GalleryItem>))
        findViewById<TextView>(R.id.tvProdTitle)?.text = productDetail.title

        if (productDetail.productCategory?.name != null) {
            findViewById<TextView>(R.id.tvProdCategory)?.text = productDetail.productCategory!!.name.toString()
        }
        findViewById<TextView>(R.id.tvRazorpayCharges)?.text = "${roundOffDecimal(razorpaycharges)} %"
        // Worked example: price 1000 and charges 2.36 give totalAmount 2360, so 2360/100 = 23.6 is
        // deducted and "You get" shows 976.4. Price must be non-null.
        val totalAmount=productDetail.price!!*(razorpaycharges)
        findViewById<TextView>(R.id.tvYouGet)?.text = "Rs" + roundOffDecimal(productDetail.price!!-totalAmount/100)

        findViewById<TextView>(R.id.tvProdSp)?.text = "Rs " + productDetail.price
        // HTML descriptions load as they are; plain text is first wrapped by utils.getHtmlString,
        // which requires a non-null description.
        if (detectHtml.isHtml(productDetail.description)) {
            findViewById<WebView>(R.id.wbProdDesc)?.loadDataWithBaseURL(
                null, productDetail.description, "text/html", null, null
            )
        } else {
            findViewById<WebView>(R.id.wbProdDesc)?.loadDataWithBaseURL(
                null, utils.getHtmlString(productDetail.description!!), "text/html", null, null
            )
        }

        findViewById<LinearLayout>(R.id.llRecommend)?.setOnClickListener {
            var prodList: ArrayList<String> = ArrayList()
            // Only this product is recommended, as a single-element list.
            prodList.add(productDetail.id!!)
            showMultiSelectDialog(prodList)
        }
    }

    private fun showMultiSelectDialog(prodList: List<String>) {

        // At least one class must be picked. The options are built from batchList when the dialog
        // opens, so batches that load later are not listed.
        val multiSelectDialog = MultiSelectDialog()
            .title("Select Classes for Recommending") //setting title for dialog
            .titleSize(20F)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(batchList)) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    //will return list of selected IDS
                    if (selectedIds != null) {
                        // Cleared first so that repeated submissions do not pile up earlier
                        // selections.
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        // Batches are matched by the returned ids, which are positions in batchList
                        // and so in batches.
                        for (i in 0 until batches.size) {
                            // Example: with batches [A, B, C] and selectedIds [0, 2], the ids and
                            // names of A and C are sent.
                            if (selectedIds.contains(i)) {
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name!!)
                            }
                        }
                        recommendProd(prodList, selectedBatchId)
                    }
                }

                // The warning appears only if no earlier submit has stored a selection.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(
                            this@AdminProductDetailActivity,
                            "Select one or more Classes",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    /**
     * Each model's id is its index in the list, which is what onSelected relies on to map choices
     * back to batches.
     */
    private fun getMultiSelectModelList(arrayList: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModels = ArrayList<MultiSelectModel>()
        for (data in arrayList.indices) {
            val model = MultiSelectModel(data, arrayList[data])
            multiSelectModels.add(model)
        }
        return multiSelectModels
    }

    /**
     * id holds the product ids, and the batchList parameter (batch ids) shadows the field of the
     * same name. The token and organization id are read from Prefs on each call.
     */
    fun recommendProd(id: List<String>, batchList: List<String>) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val recommendProducts: ReqRecommendProducts = ReqRecommendProducts()
        recommendProducts.batches = batchList
        recommendProducts.orgId = Prefs.getString("my_organization", "")
        recommendProducts.products = id
        userService.recommendProducts(
            token,
            recommendProducts
        ).enqueue(object : Callback<RespRecommendProducts> {
            // Called only when the request itself fails; a non-successful HTTP response reaches
            // onResponse and shows nothing.
            override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                Toast.makeText(
                    this@AdminProductDetailActivity,
                    "Error recommending product",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespRecommendProducts>,
                response: Response<RespRecommendProducts>
            ) {
                if (response.isSuccessful) {
                    var jsonObject: MutableMap<String, Any> = mutableMapOf()
                    // Here product_id is the whole id list, whereas the onCreate events send a
                    // single id.
                    jsonObject.put("product_id", id)
                    jsonObject.put("title", productDetail.title ?: "")
                    jsonObject.put("desc", productDetail.description ?: "")
                    jsonObject.put("price", productDetail.price ?: 0)
                    jsonObject.put("category", productDetail.productCategory?.name ?: "")
                    jsonObject.put("classes", batchList)
                    weAnalytics.track("Recommend Product", jsonObject)
                    val recommendProducts: RespRecommendProducts? = response.body()
                    Toast.makeText(
                        this@AdminProductDetailActivity,
                        "Recommended successfully to Students",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }
    /**
     * Divides two Ints as doubles, so 7 fDiv 2 is 3.5; dividing by zero yields Infinity or NaN
     * rather than throwing.
     */
    infix fun Int.fDiv(i: Int): Double {
        return this.toDouble() / i
    }
}
