/*
 * A screen that offers three ways to add students to one batch: opening a separate manual-entry
 * screen, picking phone contacts, or sending an invite through WhatsApp. The contacts path runs
 * from pickContact through the permission request and onRequestPermissionsResult, then to the
 * picker and onActivityResult, which cleans up the numbers and hands them to bulkAddStudents.
 * bulkAddStudents posts one registration request per number and combines them with zip. The batch
 * id and name come from the launching intent. They are shared by every path, and Retrofit is built
 * in onCreate before any contact result can arrive.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.wafflecopter.multicontactpicker.LimitColumn
import com.wafflecopter.multicontactpicker.MultiContactPicker
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.ConnectApplication
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.UUID

class BatchAddStudentsActivity : AppCompatActivity() {

    private val weAnalytics : Analytics by inject()
    private val batchViewModel : BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * The two request codes must differ, because the permission callback and the activity-result
     * callback each route on their own code.
     */
    private val CONTACT_PICK_CODE = 1001
    private val REQUEST_CONTACT_PERMISSION = 1002
    private lateinit var retrofit: Retrofit
    private val disposables = CompositeDisposable()
    private val TAG = "BatchAddStudentsActivityTAG"

    /**
     * Both values stay empty when the launching intent lacks the extra, and they are passed on
     * unchanged to analytics, the manual screen and each request body.
     */
    private var batchID = ""
    private var batchName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_add_students)
        batchID = intent.getStringExtra("batchID") ?: ""
        batchName = intent.getStringExtra("course_batch_name") ?: ""

        val map = mutableMapOf<String,String>()
        map["class_id"] = batchID
        map["class_name"] = batchName
        weAnalytics.screenNavigated("Manage Class - Add Students",map)
        setupUI()

        retrofit = Retrofit.Builder()
            .baseUrl(ConnectApplication.baseUrl(application))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun setupUI() {
        val toolbar = findViewById<View>(R.id.admin_toolbar)
        val toolbarHeading = toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolbarHeading.text = getString(R.string.add_students)

        // The whole toolbar acts as the back button, not only an icon inside it.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }

        findViewById<MaterialCardView>(R.id.mcvAddManually).setOnClickListener {
            startActivity(Intent(this, BatchAddStudentsManuallyActivity::class.java).apply {
                putExtra("batchID", batchID)
                // The incoming name is read from "course_batch_name", but the manual screen
                // receives it under "batch_name".
                putExtra("batch_name", batchName)
            })
        }

        findViewById<MaterialCardView>(R.id.mcvAddFromContacts).setOnClickListener {
            pickContact()
        }

        // When the package is missing, the card is hidden, so it never gets a click listener.
        if (checkWhatsAppInstalled()) {
            findViewById<MaterialCardView>(R.id.mcvShareWhatsapp).setOnClickListener {
                shareWithWhatsApp()
            }
        } else {
            findViewById<MaterialCardView>(R.id.mcvShareWhatsapp).visibility = View.GONE
        }
    }

    private fun pickContact() {
        // If permission is already granted, the picker opens directly; otherwise the permission
        // flow ends by calling this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            MultiContactPicker.Builder(this)
                .theme(R.style.MyMultiContactPickerTheme)
                .showTrack(true)
                .searchIconColor(resources.getColor(R.color.mainblue))
                .setChoiceMode(MultiContactPicker.CHOICE_MODE_MULTIPLE)
                .bubbleColor(resources.getColor(R.color.white))
                .bubbleTextColor(resources.getColor(R.color.mainblue))
                .setLoadingType(MultiContactPicker.LOAD_ASYNC)
                .limitToColumn(LimitColumn.PHONE)
                .showPickerForResult(CONTACT_PICK_CODE)
        } else {
            requestContactPermission()
        }
    }

    private fun requestContactPermission() {
        // The rationale is true only after an earlier denial, so a first request skips the dialog.
        // The dialog cannot be dismissed, which means the request always follows a tap on OK.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to read contacts")
                .setPositiveButton("OK") { _, _ ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACT_PERMISSION)
                }
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_CONTACT_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CONTACT_PERMISSION) {
            // An empty result array, such as when the request is interrupted, counts as a denial
            // and shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            } else {
                Toast.makeText(this, "Please provide permission to proceed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a non-OK result, so nothing is sent.
        if (requestCode == CONTACT_PICK_CODE && resultCode == Activity.RESULT_OK) {
            val results = MultiContactPicker.obtainResult(data)
            val contactsMap = HashMap<String, String>()
            results.forEach { contact ->
                // Strip the +91 country code or a leading trunk 0 to get a 10-digit number
                val number = contact.phoneNumbers[0].number.replace("[- .()]".toRegex(), "").let {
                    when {
                        it.startsWith("+91") -> it.substring(3)
                        it.startsWith("0") && it.length == 11 -> it.substring(1)
                        else -> it
                    }
                }
                // Numbers that are not 10 digits after trimming, such as "12345", are dropped
                // without notice. Because the map is keyed by number, two contacts that share a
                // number produce one request, named after the contact seen last.
                if (number.length == 10) {
                    contactsMap[number] = contact.displayName
                }
            }
            bulkAddStudents(contactsMap)
        }
    }

    private fun checkWhatsAppInstalled(): Boolean {
        return try {
            // A NameNotFoundException means the package is absent, and that maps to false.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun shareWithWhatsApp() {
        weAnalytics.track("shared_via_whatsapp")
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "I am inviting you to download my app from https://play.google.com/store/apps/details?id=$packageName and join the class $batchName")
            type = "text/plain"
            // Targeting the package sends the text straight to that app instead of showing the
            // system chooser.
            setPackage("com.whatsapp")
        }
        startActivity(intent)
    }

    private fun bulkAddStudents(contactsMap: HashMap<String, String>) {
        // Zipping an empty list would finish with no requests, so nothing runs when no number
        // survived the filter.
        if (contactsMap.isNotEmpty()) {
            val requestArray = ArrayList<Observable<RespAddStudent>>()
            val service = retrofit.create(ContactAddApiService::class.java)

            contactsMap.forEach { (num, name) ->
                val requestBody = getAddStudentRequestBody(name, num)
                // Each observable is cold, so no request is made until zip subscribes below.
                val observable = service.addUser(utils.getToken(), requestBody)
                requestArray.add(observable)
            }

            // The zipper runs only after every request has produced its response. It runs before
            // observeOn switches threads, which is why it shows its toast through showToastOnUI.
            // If any single request fails, the whole batch goes to the error callback, and the
            // success toast and event are skipped, even though earlier requests may already have
            // registered their students.
            disposables.add(Observable.zip(requestArray) {
                Log.i(TAG, "success")
                showToastOnUI("Contacts added successfully")

                val eventProperties = mutableMapOf<String, Any>()
                eventProperties["class_id"] = batchID
                eventProperties["class_name"] = batchName
                eventProperties["mode"] = "contacts"
                // The count is the number of distinct cleaned numbers, not the number of contacts
                // picked.
                eventProperties["num_students_added"] = contactsMap.size
                weAnalytics.track("Add Student Manually",eventProperties)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.i(TAG, "subscribe success")
                }, {
                    // This callback already runs on the main thread because of observeOn, so
                    // posting again through runOnUiThread is harmless.
                    showToastOnUI("Error while adding contacts")
                    Log.i(TAG, "Failure: ${it.message}")
                }))
        }
    }

    private fun showToastOnUI(message: String) {
        // The message is posted to the UI thread, because the zipper may call this from a
        // background thread.
        runOnUiThread {
            utils.showMessage(message)
        }
    }

    interface ContactAddApiService {
        /**
         * Each student is created by its own POST to this endpoint, with the admin's token in the
         * Authorization header.
         */
        @POST("auth/register")
        fun addUser(
            @Header("Authorization") token: String?,
            @Body requestBody: ReqAddStudent
        ): Observable<RespAddStudent>
    }

    private fun getAddStudentRequestBody(studentName: String, studentPhoneNumber: String): ReqAddStudent {
        return ReqAddStudent().apply {
            // The organization comes from shared preferences and is read again for every request
            // body.
            orgId = Prefs.getString("my_organization", "")
            batchId = batchID
            name = studentName
            phone = studentPhoneNumber
            // The phone number also serves as the roll number, so two students with the same
            // number would get the same roll number.
            rollNumber = studentPhoneNumber
            // A random password: the student signs in with an OTP, or with a password that the admin sets.
            password = UUID.randomUUID().toString()
            // The role sent for every contact added here.
            params = "Student"
            extras = ReqAddStudent.Extras(null, null, null, null, null, null, null, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables cancels any requests still running, so their toasts and
        // analytics never fire once the screen is gone.
        batchViewModel.disposeElements()
        disposables.clear()
    }
}
