/*
 * Shows the organisation's batches that have no deletion mark, filters them by name as the user
 * types, and lets the admin add phone contacts as students to one batch. Choosing a batch goes
 * through the static AddStudentsBatchSelectionInterface, which records batchID and batchName and
 * then opens a multi-contact picker once READ_CONTACTS is granted. Picked numbers are normalised
 * to ten digits, and each one is posted to auth/register in parallel. All the posts are joined
 * with zip. Every result, success or failure, shows a message and fetches the batches again. The
 * Retrofit instance built in onCreate must exist before the picker returns, and batchID must be
 * set before any request body is built.
 */
package com.talnenia.connect.admin.views.main.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.wafflecopter.multicontactpicker.LimitColumn
import com.wafflecopter.multicontactpicker.MultiContactPicker
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.main.adapter.BatchAdapter
import com.talnenia.connect.utils.Utils
import com.abc.connect.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.UUID

import org.koin.android.ext.android.inject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.HttpException
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class AddStudentsBatchSelectionActivity : AppCompatActivity() {
    companion object{
        /**
         * Set in setupUI with a listener that this instance creates; reading it before any
         * activity has run setupUI throws UninitializedPropertyAccessException.
         */
        lateinit var addStudentsBatchSelectionInterface: AddStudentsBatchSelectionInterface

        /**
         * Installed in onDestroy, so calls made after this activity is gone do nothing instead of
         * reaching a destroyed screen.
         */
        private val noOpBatchSelectionInterface = object : AddStudentsBatchSelectionInterface {
            override fun addStudents(id: String, className: String) {}
        }
    }
    /**
     * Holds the listener this instance installed, so onDestroy resets the static slot only while
     * it still points at this instance's object, not at one installed by a newer instance.
     */
    private var ownBatchSelectionInterface: AddStudentsBatchSelectionInterface? = null
    private val weAnalytics: Analytics by inject()
    private lateinit var retrofit: Retrofit
    private val attendanceViewModel: AttendanceViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Request codes that tell the picker's result apart from the permission result in the two
     * callbacks below.
     */
    private val CONTACT_PICK_CODE = 1001
    private val REQUEST_CONTACT_PERMISSION = 1002
    private val TAG = "AddStudentsBatchSelectionActivityTAG"

    /**
     * Stays empty until a batch is chosen; pickContact and every request body depend on it being
     * set.
     */
    private var batchID = ""
    private var batchName = ""

    private val batchesList = ArrayList<RespBatchesInOrganisation.Batche>()
    /**
     * After the search box is cleared this points at batchesList itself, not at a copy.
     */
    private var filteredList = ArrayList<RespBatchesInOrganisation.Batche>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_students_batch_selection)
        setupUI()
        callFetchBatchesAPI()
        // Built after the fetch is started; it is used only in bulkAddStudents, which runs after
        // the picker returns.
        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // The view model's loading flag drives the same progress bar that callFetchBatchesAPI
        // shows directly.
        attendanceViewModel.attendanceLoader().observe(this) {
            val pbBatches: ProgressBar = findViewById(R.id.pbBatches)
            if (it) {
                pbBatches.visibility = View.VISIBLE
            } else {
                pbBatches.visibility = View.GONE
            }
        }
        attendanceViewModel.attendanceError().observe(this) {
            utils.showError("Some error occurred")
        }
        // A null batches field leaves the current list and adapter untouched; otherwise the list
        // is rebuilt from scratch.
        attendanceViewModel.batchesInOrganisationResponse().observe(this) { respBatchesInOrganisation ->
            val batch = respBatchesInOrganisation.batches

            if (batch == null)
                return@observe

            // Clearing before refilling keeps a refetch after adding students from doubling the
            // list.
            batchesList.clear()
            if (batch.isNotEmpty()) {
                batch.forEach {
                    // A batch counts as deleted only when deletedAt holds non-blank text; for
                    // example, three batches with one marked that way show two rows.
                    if (it.deletedAt == null || it.deletedAt.isBlank()) {
                        batchesList.add(it)
                    }
                }
            }
            setupRecyclerView(batchesList)
        }
    }

    private fun setupUI(){
        val toolbar: View = findViewById(R.id.admin_toolbar)
        val toolbarHeading: TextView = toolbar.findViewById(R.id.tvAdminToolbarHeading)
        toolbarHeading.text = getString(R.string.add_students)
        // A tap anywhere on the toolbar view, not just a back icon, goes back.
        val adminToolbar: View = findViewById(R.id.admin_toolbar)
        adminToolbar.setOnClickListener {
            super.onBackPressed()
        }
        setupSearch()

        addStudentsBatchSelectionInterface = object:AddStudentsBatchSelectionInterface{
            override fun addStudents(id: String, className: String) {
                // Blank ids are ignored, so no picker opens and batchID keeps its previous value.
                if(id.isNotBlank()){
                    batchID = id
                    batchName = className
                    pickContact()
                }
            }
        }.also { ownBatchSelectionInterface = it }
    }

    private fun callFetchBatchesAPI() {
        val pbBatches: ProgressBar = findViewById(R.id.pbBatches)
        pbBatches.visibility = View.VISIBLE
        // The organisation id comes from preferences and falls back to an empty string if none was
        // stored.
        val respBody = ReqBatchesInOrganisation(Prefs.getString(
                "my_organization", ""))
        attendanceViewModel.fetchAllBatchesInOrganisation(respBody)
    }

    private fun setupSearch() {
        val etSearchBatch: TextInputEditText = findViewById(R.id.etSearchBatch)
        // The search key only toggles the soft keyboard and consumes the event; any other action
        // returns false and gets default handling.
        etSearchBatch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    return@OnEditorActionListener true
                }
            }
            false
        })
        val etSearchBatches: TextInputEditText = findViewById(R.id.etSearchBatch)
        etSearchBatches.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A fresh list is built on every keystroke by case-insensitive substring match;
                // for example, "phy" matches "Physics A". Batches with a null name never match.
                filteredList = ArrayList()
                if (!sequence.isNullOrEmpty()) {
                    for (batch in batchesList) {
                        if (batch.name?.lowercase(Locale.getDefault())?.contains(sequence.toString().lowercase(Locale.getDefault())) == true) {
                            filteredList.add(batch)
                        }
                    }
                    setupRecyclerView(filteredList)
                } else {
                    // An empty query shows the full list again.
                    filteredList = batchesList
                    setupRecyclerView(filteredList)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }


    /**
     * Creates a new adapter and layout manager on every call; an empty list hides the list and
     * shows the no-item view instead.
     */
    private fun setupRecyclerView(batchList: List<RespBatchesInOrganisation.Batche>) {

        val llNoItemError: LinearLayout = findViewById(R.id.llNoItemError)
        val rvBatches: RecyclerView = findViewById(R.id.rvBatches)

        if (batchList.isEmpty()) {
            llNoItemError.visibility = View.VISIBLE
            rvBatches.visibility = View.GONE
        } else {
            val rvBatches: RecyclerView = findViewById(R.id.rvBatches)
            rvBatches.adapter = BatchAdapter(batchList, this)
            rvBatches.layoutManager = LinearLayoutManager(this)
            rvBatches.visibility = View.VISIBLE
            llNoItemError.visibility = View.GONE
        }
    }

    private fun pickContact(){
        // Without a chosen batch nothing happens, not even a permission request.
        if(batchID.isNotBlank()){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Initializing It with Themes
                MultiContactPicker.Builder(this)
                    .theme(R.style.MyMultiContactPickerTheme)
                    .showTrack(true)
                    .searchIconColor(resources.getColor(R.color.mainblue))
                    .setChoiceMode(0)
                    .bubbleColor(resources.getColor(R.color.white))
                    .bubbleTextColor(resources.getColor(R.color.mainblue))
                    .setLoadingType(0)
                    .limitToColumn(LimitColumn.PHONE)
                    .showPickerForResult(CONTACT_PICK_CODE)
            } else {
                requestContactPermission()
            }
        }
    }

    /**
     * When a rationale is due, a non-cancellable dialog is shown and its OK button sends the same
     * permission request as the plain branch.
     */
    private fun requestContactPermission() { // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_CONTACTS
            )
        ) { // Show an expanation to the user *asynchronously* -- don't block
// this thread waiting for the user's response! After the user
// sees the explanation, try again to request the permission.
            AlertDialog.Builder(this).setMessage("Please provide permission to read contacts")
                    .setPositiveButton(
                        "OK"
                    ) { dialog, which ->
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.READ_CONTACTS),
                            REQUEST_CONTACT_PERMISSION
                        )
                    }.setCancelable(false).show()
        } else { // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_CONTACTS),
                REQUEST_CONTACT_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A cancelled request delivers empty grantResults, so it falls into the message branch
        // like a denial.
        if (requestCode == REQUEST_CONTACT_PERMISSION) { // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Re-enters pickContact, which checks the permission again and uses the batchID
                // stored before the request.
                pickContact()
            } else {
                utils.showMessage("Please provide permission to proceed")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONTACT_PICK_CODE) {
            if (resultCode == RESULT_OK) {
                val results = MultiContactPicker.obtainResult(data)

                val contacts = HashMap<String, String>()
                for (result in results) {

                    // Only each contact's first number is used. Dashes, spaces, dots and
                    // parentheses are stripped, so "+91 98765-43210" becomes "9876543210" after
                    // the prefix is cut, and "098765 43210" loses its leading 0 because it is 11
                    // characters. Anything not exactly 10 characters long is silently skipped.
                    var cleanNumber = result.phoneNumbers[0].number.replace(Regex("[- .()]"),"")
                    if (cleanNumber.startsWith("+91")) {
                        cleanNumber = cleanNumber.substring(3)
                    } else if (cleanNumber.startsWith('0') && cleanNumber.length == 11) {
                        cleanNumber = cleanNumber.substring(1)
                    }
                    if (cleanNumber.length == 10) {
                        // Keyed by number, so contacts sharing a number collapse into one entry,
                        // and the later contact's name wins.
                        contacts[cleanNumber] = result.displayName
                    }
                }
                // An empty map, such as when every number was rejected, makes bulkAddStudents
                // return without a request or a message.
                bulkAddStudents(contacts)
            }
        }
    }
    private fun bulkAddStudents(contacts: HashMap<String, String>) {
        if(contacts.isEmpty())
            return
            // One POST per contact, each carrying utils.token as the Authorization header; nothing
            // is sent until the zip below is subscribed.
            val ob: ArrayList<Observable<RespAddStudent>> = ArrayList()
            contacts.forEach {
                val obi = retrofit.create(
                    ContactAddApiService::class.java
                )
                    .addUser(
                        utils.token,
                        getAddStudentRequestBody(it.value, it.key)
                    )
                ob.add(obi)
            }
            // zip fires its function only after every request has emitted, so the success message
            // and the analytics event, whose count is contacts.size, need all adds to succeed. The
            // first failure goes straight to the error handler instead.
            disposables.add(Observable.zip(ob){
                showToastOnUI("Contacts added successfully")
                val eventData = mutableMapOf<String, Any>().apply {
                    put("class_id",batchID)
                    put("class_name",batchName)
                    put("mode","contacts")
                    put("num_students_added",contacts.size)
                }
                weAnalytics.track("Add Student Manually",eventData)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                },{e ->
                    try {
                        // A 422 status is reported as contacts already in the organisation; any
                        // other failure gets the generic message.
                        if (e is HttpException) {
                            if (e.code() == 422) {

                                showToastOnUI("Contact(s) already in organisation")

                            }else{
                                showToastOnUI("Error while adding contacts")
                            }
                        }else{
                            showToastOnUI("Error while adding contacts")
                        }
                    } catch (e: Exception) {
                        // Catches anything thrown while the error message is being shown.
                        utils.showError("Something went wrong")
                    }
                }))


    }
    /**
     * Retrofit builds this from the instance made in onCreate; each call returns an Observable for
     * one registration.
     */
    interface ContactAddApiService {
        @POST("auth/register")
        fun addUser(
                @Header("Authorization") header: String,
                @Body body: ReqAddStudent
        ): Observable<RespAddStudent>
    }

    /**
     * Builds one registration for the stored batch; the phone number also serves as the roll
     * number.
     */
    private fun getAddStudentRequestBody(studName:String,studNum:String):ReqAddStudent{

        val user = ReqAddStudent()

        user.orgId = Prefs.getString("my_organization", "")
        user.batchId = batchID
        user.name = studName
        user.phone = studNum
        user.rollNumber = studNum
        // A random password: the student signs in with an OTP, or with a password that the admin sets.
        user.password = UUID.randomUUID().toString()
        // All eight extras fields are sent as null.
        user.params = "Student"
        user.extras = ReqAddStudent.Extras(null, null, null, null, null, null, null, null)

        return user
    }

    /**
     * The zip function and the error handler can run off the main thread, so both the message and
     * the refetch are posted to it. Every outcome therefore reloads the batch list.
     */
    private fun showToastOnUI(mess:String){
        runOnUiThread {
            utils.showMessage(mess)
            callFetchBatchesAPI()
        }
    }
    /**
     * Disposing drops any requests still running, so their callbacks cannot touch this destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        attendanceViewModel.disposeElements()
        // Compares by identity so that only this instance's listener is replaced by the no-op.
        if (ownBatchSelectionInterface != null && addStudentsBatchSelectionInterface === ownBatchSelectionInterface) {
            addStudentsBatchSelectionInterface = noOpBatchSelectionInterface
        }
    }

    interface AddStudentsBatchSelectionInterface{
        fun addStudents(id: String, className: String)
    }
}
