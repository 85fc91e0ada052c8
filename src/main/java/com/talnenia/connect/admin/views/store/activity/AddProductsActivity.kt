/*
 * Lets an admin create a store product: it loads the organisation's linked courses and product
 * categories, collects a title, description, whole-number price, one category, at least one course
 * and any number of gallery images, then posts them to the store endpoint and closes. Chosen
 * courses are kept as positions into courseList in selectedCourseIDs and become server course ids
 * only on submit. Images come either from the crop screen through onActivityResult or from the
 * EasyImage chooser through ImagePickerCallbacks and ImagePickedObserver. Both paths shrink the
 * file with saveBitmapToFile and send it with uploadFileToServer, whose returned URL is appended
 * to galleryList. Rx subscriptions collect in compositeDisposable and are cleared in onDestroy,
 * which also detaches this screen from the shared BatchCreateActivity.removeCourseInterface slot;
 * every resume re-checks bank account validity, and a failure opens a blocking payment sheet whose
 * listener finishes the screen.
 */
package com.talnenia.connect.admin.views.store.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.textview.MaterialTextView
import com.pixplicity.easyprefs.library.Prefs
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.store.Gallery
import com.talnenia.connect.admin.model.store.ReqAddStoreProduct
import com.talnenia.connect.admin.model.store.ReqProductCategory
import com.talnenia.connect.admin.model.store.RespAddStoreProduct
import com.talnenia.connect.admin.model.store.RespProductCategory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.admin.views.store.adapter.GalleryAdapter
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddProductsActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    val userService: UserService = ApiUtils.getUserService()
    private val batchViewModel: BatchViewModel by inject()
    private val doubtsRepository: DoubtsRepository by inject()
    private val adminFeesViewModel: AdminFeesViewModel by inject()
    private lateinit var courseTagAdapter: CourseTagAdapter
    /**
     * Holds the handler this screen puts into BatchCreateActivity.removeCourseInterface, so
     * onDestroy can tell whether the shared slot still points at it.
     */
    private var ownRemoveCourseInterface: BatchCreateActivity.RemoveCourseInterface? = null
    /**
     * All courses linked to the organisation, in the order received; positions in this list are
     * the ids shown in the course dialog and stored in selectedCourseIDs.
     */
    private val courseList = ArrayList<CourseOfferedItem>()
    private val utils: Utils by inject()
    /**
     * Names of chosen courses; showTags only checks whether it is empty to choose between the
     * placeholder text and the tag list.
     */
    private val selectedCourseNames: ArrayList<String> = ArrayList()
    /**
     * Chosen courses as positions into courseList, not server ids; for example [0, 2] means the
     * first and third linked courses, and these stay meaningful only while courseList keeps its
     * order.
     */
    private val selectedCourseIDs: ArrayList<Int> = ArrayList()
    /**
     * Course objects rebuilt from selectedCourseIDs by showTags; the remove handler also takes
     * entries out of it by server id.
     */
    private val finalCourseList: ArrayList<CourseOfferedItem> = ArrayList()
    private val TAG = "BatchCreateActivityTAG"
    var categoryAdapter: ArrayAdapter<String>? = null
    var categoryList: ArrayList<RespProductCategory> = ArrayList()
    /**
     * Server id of the chosen category; it stays empty until the spinner reports a selection, and
     * submission is refused while it is blank.
     */
    var categoryId: String = ""
    private var imageUrl: String = ""
    /**
     * Observer of the latest upload; each one is also added to compositeDisposable so an upload
     * still running when the screen is destroyed gets disposed.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    internal val imageHelper: ImageHelper by inject()

    /**
     * Internal so ImagePickerCallbacks can add its compression subscription here too; cleared in
     * onDestroy.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Set just before a cropped image is uploaded and cleared in the upload success callback.
     */
    var uploading = false
    var galleryAdapter:GalleryAdapter?=null
    /**
     * Uploaded image URLs in the order their uploads finished; turned into Gallery entries when
     * the product is submitted.
     */
    var galleryList:ArrayList<String> = ArrayList()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_products)
        weAnalytics.screenNavigated("Store - Add Product")
        val tvAdminToolbarHeading: TextView = findViewById(R.id.tvAdminToolbarHeading)
        tvAdminToolbarHeading.text = "Add Product"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // The lateinit field gets an empty adapter here; the list on screen is given its own
        // adapter by showTags.
        courseTagAdapter = CourseTagAdapter(ArrayList(), this)

        // Both requests start at once and finish independently; opening the course dialog before
        // the courses arrive offers an empty list.
        callLinkedCoursesAPI()
        getProdCategory()

        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }

        findViewById<MaterialTextView>(R.id.tvUploadGallary).setOnClickListener {
            // Cropping starts only when utils reports the needed permission; otherwise the helper
            // dialog is shown and nothing is picked.
            if (utils.checkPermission()){
                startCroping()
            }else{
                alertDialogHelper.showDialog(this)
            }
        }
        val spCategory: Spinner = findViewById(R.id.spCategory)
        spCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                (parent?.getChildAt(0) as? TextView)?.textSize = 12f
                // Spinner positions match categoryList because getProdCategory builds the name
                // list from the same response in the same order, so position 2 picks
                // categoryList[2].id.
                categoryId =  categoryList[position].id!!
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Checks run in a fixed order and stop at the first problem: title, description, price,
        // category, then courses, so a form with a blank title and a blank price flags only the
        // title.
        findViewById<TextView>(R.id.tvCreateAssignment).setOnClickListener {
            if(!findViewById<EditText>(R.id.tvProductTitle).text.isBlank()){
                if(!findViewById<EditText>(R.id.tvProductDesc).text.isBlank()){
                    if(!findViewById<EditText>(R.id.tvProductPrice).text.isBlank()){
                        if(!categoryId.isBlank()){
                            if(selectedCourseIDs.isNotEmpty()){
                                val selectedCourseIds= ArrayList<String>()
                                for (course in selectedCourseIDs) {
                                    // Each stored position is looked up in courseList to get the
                                    // server id the request needs; positions [1, 3] become the _id
                                    // values of the second and fourth linked courses.
                                    selectedCourseIds.add(courseList[course]._id!!)
                                }
                                val gallery:ArrayList<Gallery> = ArrayList()
                                // Each uploaded URL becomes one Gallery object; with no uploads
                                // the product is sent with an empty gallery.
                                for (i in 0..galleryList.size-1){
                                    val galleryObject = Gallery()
                                    galleryObject.imageURL=galleryList[i]
                                    gallery.add(galleryObject)
                                }
                                // Price is only checked for being non-blank here; the whole-number
                                // check happens when the request is built.
                                addProductInStore(selectedCourseIds,gallery)
                            }else{
                                Toast.makeText(this, "Atleast select a course",Toast.LENGTH_SHORT).show()

                            }
                        }else{
                            Toast.makeText(this, "Please Select a category",Toast.LENGTH_SHORT).show()

                        }
                    }else{
                        findViewById<EditText>(R.id.tvProductPrice).error = "Mandatory"
                    }
                }else{
                    findViewById<EditText>(R.id.tvProductDesc).error = "Mandatory"
                }
            }else{
                findViewById<EditText>(R.id.tvProductTitle).error = "Mandatory"
            }
        }

        // Puts this screen's handler into the static slot shared with BatchCreateActivity; the
        // same instance is kept in ownRemoveCourseInterface for the identity check in onDestroy.
        BatchCreateActivity.removeCourseInterface = object : BatchCreateActivity.RemoveCourseInterface {
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {
                // Removes by server id, so every entry with that id goes, not only the first.
                finalCourseList.removeAll { it._id == courseOfferedItem._id }

                // Finds the course's position in courseList, the form selectedCourseIDs uses; if
                // nothing matches, position stays -1, which the list never holds, so nothing is
                // removed there.
                var position = -1
                for (c in courseList) {
                    if (c._id == courseOfferedItem._id) {
                        position = courseList.indexOf(c)
                    }
                }

                if (selectedCourseIDs.contains(position)) {
                    selectedCourseIDs.remove(position)
                }
                // Names are removed by value, taking out the first equal name.
                selectedCourseNames.remove(courseOfferedItem.name)



                courseTagAdapter = CourseTagAdapter(finalCourseList, this@AddProductsActivity)
                courseTagAdapter.notifyDataSetChanged()
            }

            override fun onRemoveV2(courseV2: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {

            }
        }.also { ownRemoveCourseInterface = it }

        adminFeesViewModel.bankAccountValidityError().observe(this, Observer {
            // isShowing stops repeated validity errors from stacking several sheets; it is cleared
            // only by the sheet's listener, just before the screen finishes.
            if(!isShowing){

                var whatsappChanges
                        = PaymentInfoBottomSheet(EventListeners {
                    isShowing=false
                    finish()
                })
                whatsappChanges.show(supportFragmentManager, "Payment fragment")
                // Not cancellable, so back presses and outside touches do not close the sheet.
                whatsappChanges.isCancelable=false
                isShowing=true
            }
        })
    }

    /**
     * Asks for the courses linked to the stored organisation id, then observes both the answer and
     * the error stream.
     */
    private fun callLinkedCoursesAPI() {
        batchViewModel.fetchLinkedCoursesInOrg(
            ReqFetchOrgCourses(
                Prefs.getString(
                    "my_organization",
                    ""
                )
            )
        )
        batchViewModel.linkedCoursesInOrganisation.observe(this){
            if (it != null) {
                // Only a non-empty answer replaces courseList; an empty list keeps the earlier
                // courses, and null entries are skipped so positions count only real courses.
                if (it.courseOffered!!.isNotEmpty()) {
                    this.courseList.clear()
                    for (course: CourseOfferedItem? in it.courseOffered) {
                        if (course != null) {
                            this.courseList.add(course)
                        }
                    }
                }
            }
        }

        batchViewModel.batchError().observe(this){
            utils.showError(it)
        }
    }

    /**
     * Opens the cropper with guidelines shown; the cropped file comes back through
     * onActivityResult.
     */
    fun startCroping() {
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)

    }

    private fun showMultiSelectDialog() {
        val selectCoursesDialog = MultiSelectDialog()
        selectCoursesDialog.title("Select Courses")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(courseList))
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // will return list of selected IDS
                    if (selectedIds != null) {
                        // Selections are merged, never replaced: existing ids and names stay and
                        // only new ones are added, so choosing [2, 3] after [0, 2] leaves
                        // selectedCourseIDs as [0, 2, 3]; courses leave only through the remove
                        // handler.
                        for (i in selectedIds.indices) {
                            if (!selectedCourseNames.contains(selectedNames?.get(i)) && selectedNames != null) {
                                selectedNames[i]?.let { selectedCourseNames.add(it) }
                            }
                            if (!selectedCourseIDs.contains(selectedIds[i])) {
                                selectedCourseIDs.add(selectedIds[i])
                            }
                        }
                        showTags()
                    }
                }



                override fun onCancel() {

                }
            })
            .show(supportFragmentManager, TAG)
    }

    /**
     * Gives each course its index as the dialog id, so ids 0 to n-1 map straight back into
     * courseList.
     */
    private fun getMultiSelectModelList(courseList: ArrayList<CourseOfferedItem>): ArrayList<MultiSelectModel?> {
        val courseOfferedMultiSelectList: ArrayList<MultiSelectModel?> = ArrayList()
        for (i in courseList.indices) {
            courseOfferedMultiSelectList.add(MultiSelectModel(i, courseList[i].name))
        }
        return courseOfferedMultiSelectList
    }

    private fun showTags() {
        // Cleared first so each call rebuilds the list from selectedCourseIDs instead of appending
        // duplicates.
        finalCourseList.clear()
        if (selectedCourseNames.isEmpty()) {
            findViewById<TextView>(R.id.tvProductSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvProductCourseTags).visibility = View.GONE
        } else {
            // Tags follow selection order, not courseList order; selections [3, 0] show the fourth
            // course before the first.
            for (course in selectedCourseIDs) {
                finalCourseList.add(courseList[course])
            }
            findViewById<TextView>(R.id.tvProductSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvProductCourseTags).visibility = View.VISIBLE
            // A fresh row-wise flex layout and a new adapter are attached on every call, so tags
            // wrap onto new lines as needed.
            val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            flexboxLayoutManager.justifyContent = 0
            findViewById<RecyclerView>(R.id.rvProductCourseTags).layoutManager =
                flexboxLayoutManager
            findViewById<RecyclerView>(R.id.rvProductCourseTags).adapter =
                CourseTagAdapter(finalCourseList, this)
        }
    }
    fun getProdCategory() {
        // The request carries the stored token with a "Bearer " prefix and the stored organisation
        // id.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqProductCategory=ReqProductCategory()
        reqProductCategory.orgId=Prefs.getString("my_organization", "")
        userService.fetchProductCategory(token, reqProductCategory)
            .enqueue(object : Callback<List<RespProductCategory>> {
                override fun onResponse(
                    call: Call<List<RespProductCategory>>,
                    response: Response<List<RespProductCategory>>
                ) {
                    // Unsuccessful responses and empty lists leave the spinner without an adapter,
                    // so categoryId stays empty and submission stops at "Please Select a
                    // category".
                    if (response.isSuccessful) {
                        val respProductCategory = response.body()
                        if (respProductCategory!!.isNotEmpty()) {
                            val categoryName = java.util.ArrayList<String>()
                            for (i in respProductCategory.indices) {
                                categoryName.add(respProductCategory[i].name!!)
                            }
                            // categoryList is replaced by the response so spinner positions index
                            // straight into it.
                            categoryList = respProductCategory as java.util.ArrayList<RespProductCategory>
                            categoryAdapter = ArrayAdapter<String>(
                                this@AddProductsActivity,
                                android.R.layout.simple_spinner_item,
                                categoryName
                            )
                            categoryAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            findViewById<Spinner>(R.id.spCategory).setAdapter(categoryAdapter)
                        }

                    }
                }

                // Only transport failures reach here; HTTP error codes go to onResponse, which
                // shows nothing for them.
                override fun onFailure(call: Call<List<RespProductCategory>>, t: Throwable) {
                    Toast.makeText(
                        this@AddProductsActivity, "Error fetching categories",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Builds the request from the fields as they read at send time, together with the course ids
     * and gallery passed in.
     */
    fun addProductInStore(selectedId: ArrayList<String>, gallery: List<Gallery>) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqAddStoreProduct = ReqAddStoreProduct()
        reqAddStoreProduct.courses = selectedId
        reqAddStoreProduct.title = findViewById<EditText>(R.id.tvProductTitle).text.toString()
        reqAddStoreProduct.description = findViewById<EditText>(R.id.tvProductDesc).text.toString()
        // The price must be a whole Int; text such as "12.5" or anything above Int.MAX_VALUE is
        // flagged on the field and nothing is sent.
        val price = findViewById<EditText>(R.id.tvProductPrice).text.toString().toIntOrNull()
        if (price == null) {
            findViewById<EditText>(R.id.tvProductPrice).error = "Enter a whole number"
            return
        }
        reqAddStoreProduct.price = price
        reqAddStoreProduct.gallery = gallery
        // The organisation id is read from preferences again here, not taken from the screen.
        reqAddStoreProduct.orgId=Prefs.getString("my_organization", "")
        reqAddStoreProduct.productCategory =categoryId
        userService.addProductToStore(token, reqAddStoreProduct)
            .enqueue(object : Callback<RespAddStoreProduct> {
                override fun onFailure(call: Call<RespAddStoreProduct>, t: Throwable) {
                    Toast.makeText(
                        this@AddProductsActivity, "Error Adding Product",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                override fun onResponse(
                    call: Call<RespAddStoreProduct>,
                    response: Response<RespAddStoreProduct>
                ) {
                    // Only a successful response records analytics, shows the server message and
                    // closes the screen; an error code leaves the form open.
                    if (response.isSuccessful) {
                        val addStoreProduct = response.body()

                        val map = mutableMapOf<String, Any>()

                        // A missing product id is tracked as an empty string, so the analytics map
                        // always has the key.
                        val productId = when  {
                            addStoreProduct?.productId != null -> addStoreProduct.productId!!
                            else -> ""
                        }

                        map["product_id"] = productId
                        // Analytics values are read back from the fields, not from the request
                        // object that was sent.
                        map["title"] = findViewById<EditText>(R.id.tvProductTitle).text.toString()
                        map["desc"] = findViewById<EditText>(R.id.tvProductDesc).text.toString()
                        map["price"] = Integer.parseInt(findViewById<EditText>(R.id.tvProductPrice).text.toString())
                        map["category"] = categoryId
                        map["courses"] = selectedId

                        weAnalytics.track("Add Product", map);


                        Toast.makeText(
                            this@AddProductsActivity, addStoreProduct!!.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to EasyImage first so chooser picks reach ImagePickerCallbacks;
        // the crop result is then checked separately by request code.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, ImagePickerCallbacks(this))


        // Only request code 203 with data is treated as a crop result; result codes other than
        // RESULT_OK and the crop error code fall through both branches.
        if (requestCode == 203) {
            if (data != null) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri: Uri = result.uri
                    try {
                        var bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)

                        // The cropped file is found through the URI path, then shrunk and
                        // overwritten in place by saveBitmapToFile.
                        var file: File? = File(resultUri.path!!)
                        file = saveBitmapToFile(file!!)
                        // If processing failed, file is null, no part is built and nothing is
                        // uploaded.
                        val requestFile: RequestBody? = if (file != null) {

                            file.asRequestBody("image/*".toMediaTypeOrNull())
                        } else {
                            null
                        }
                        val body: MultipartBody.Part? = if (requestFile != null) {
                            requestFile.let {
                                // The part is named "file" with a random UUID plus ".jpg", so each
                                // upload gets a fresh file name whatever the source name was.
                                MultipartBody.Part.createFormData(
                                    "file",
                                    UUID.randomUUID().toString() + ".jpg", it
                                )
                            }
                        } else {
                            null
                        }
                        uploading=true
                        if (body != null) {
                            uploadFileToServer(body)
                        }

                    } catch (e: IOException) {
                        // Only IOException is caught here; the trace is printed and no upload
                        // starts.
                        e.printStackTrace()
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    val error = result.error
                    val errorMessage = error.toString()
                    // Crop errors are only logged, with no message to the user.
                    Log.i("imageerror",errorMessage )
                }
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode){
            // Only request code 1 is handled; the chooser opens only when the first permission in
            // the result is WRITE_EXTERNAL_STORAGE and it was granted, and its pick comes back
            // through EasyImage.handleActivityResult.
            1 ->
                if(permissions.firstOrNull() == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults.firstOrNull()== PackageManager.PERMISSION_GRANTED){
                    EasyImage.openChooserWithGallery(this,"Select Your Image",0)
                } else{
                    utils.showMessage("Not granted")
                }
        }
    }

    /**
     * True while the payment sheet is on screen; see the observer in onCreate.
     */
    var isShowing = false

    /**
     * Shrinks the image by a power of two while both sides stay at least 75 pixels, then
     * overwrites the same file with a JPEG at quality 100 and returns it; any exception, including
     * one from a null file, gives null after a log line and a toast.
     */
    fun saveBitmapToFile(file: File?): File? {
        return try {

            // BitmapFactory options to downsize the image
            val o = BitmapFactory.Options()
            // The first pass only reads the dimensions into outWidth and outHeight; no bitmap is
            // built.
            o.inJustDecodeBounds = true
            o.inSampleSize = 6
            // factor of downsizing the image
            FileInputStream(file).use { BitmapFactory.decodeStream(it, null, o) }

            // The new size we want to scale to
            val REQUIRED_SIZE = 75
            // Find the correct scale value. It should be the power of 2.
            var scale = 1
            // Doubling continues while both halved sides still reach 75; for 1200x800, scale goes
            // 2, 4, 8 and stops because 800/8/2 is 50, so the image decodes at about 150x100.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2
            }
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            // The second pass decodes at that sample size, giving roughly outWidth/scale by
            // outHeight/scale.
            var selectedBitmap: Bitmap? = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, o2) }

            // here i override the original image file
            file!!.createNewFile()
            // The source file is overwritten, so the caller's file on disk now holds the smaller
            // JPEG.
            val outputStream = FileOutputStream(file)

            // If decoding gave no bitmap, the !! throws and the catch below returns null.
            outputStream.use { selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file
        } catch (e: Exception) {
            Log.e(TAG, "Image could not be processed", e)
            Toast.makeText(this, "Image could not be processed", Toast.LENGTH_SHORT).show()
            null
        }
    }

    /**
     * Sends the part through DoubtsRepository on the IO scheduler and handles the result on the
     * main thread; success appends the returned URL to the gallery, failure only shows a toast.
     * Each call replaces uploadFileDisposable, while compositeDisposable keeps every one for
     * disposal in onDestroy.
     */
    internal fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(uploadResponse: UploadResponse) {
                Log.i("jcsn",uploadResponse.message)
                setGalleryAdapter(uploadResponse.url)
                uploading = false
                Toast.makeText(this@AddProductsActivity, "Image uploaded successfully", Toast.LENGTH_SHORT).show()
            }

            override fun onError(e: Throwable) {
                Log.i("fayugd", "")
                Toast.makeText(this@AddProductsActivity, "Image upload failed", Toast.LENGTH_SHORT).show()
            }
        }
        doubtsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable as DisposableSingleObserver<UploadResponse>)
        compositeDisposable.add(uploadFileDisposable as DisposableSingleObserver<UploadResponse>)
    }

    /**
     * Appends the URL and rebuilds the layout manager and adapter over the same galleryList each
     * time; the remove listener deletes by position, so removing position 0 from [a, b] leaves
     * [b].
     */
    fun setGalleryAdapter(url:String){
        galleryList.add(url)
        findViewById<RecyclerView>(R.id.rvGallery).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        galleryAdapter = GalleryAdapter(this,galleryList,EventListeners {
            galleryList.removeAt(it)
            galleryAdapter!!.notifyDataSetChanged()
        })
        findViewById<RecyclerView>(R.id.rvGallery).adapter =galleryAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs the check on every resume; its errors reach the observer set up in onCreate.
        adminFeesViewModel.bankAccountValidity()
    }

    override fun onDestroy() {
        super.onDestroy()
        adminFeesViewModel.disposeElements()
        compositeDisposable.clear()
        // Puts back a no-op handler only when the static slot still holds this screen's instance,
        // so a handler installed since by another screen is kept, and the slot no longer refers to
        // this destroyed activity.
        if (ownRemoveCourseInterface != null && BatchCreateActivity.removeCourseInterface === ownRemoveCourseInterface) {
            BatchCreateActivity.removeCourseInterface = object : BatchCreateActivity.RemoveCourseInterface {
                override fun onRemove(courseOfferedItem: CourseOfferedItem) {}
                override fun onRemoveV2(courseV2: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {}
            }
        }
    }
}
