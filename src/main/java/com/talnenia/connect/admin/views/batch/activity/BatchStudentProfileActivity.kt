/*
 * Shows one student's profile to an admin, reloading it through BatchViewModel on every resume and
 * filling the views, cached contact fields and analytics screen data from the LiveData response.
 * Buttons either start other activities with the student id and batch id, or open dialog and
 * bottom-sheet fragments. The companion-held studentProfileInterface routes message, password,
 * delete and notify actions to private handlers. Each handler builds a request carrying the
 * organization from Prefs and passes it to the view model, whose result LiveData are observed in
 * onCreate. On destroy the shared callback is replaced with a no-op only if it is still this
 * instance's.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.views.batch.fragment.ChangeBatchFragment
import com.talnenia.connect.admin.views.batch.fragment.ChangePaswordBottomFragment
import com.talnenia.connect.admin.views.batch.fragment.SendMessageBottomFragment
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_batch_student_profile.*
import org.koin.android.ext.android.inject

class BatchStudentProfileActivity : AppCompatActivity() {
    private val weAnalytics : Analytics by inject()
    private val utils : Utils by inject()
    /**
     * Taken from the "student_id" extra and left empty if it is absent; every request and every
     * launched activity uses it.
     */
    private var studentID = ""
    private var studentName = ""
    /**
     * This and the email and parent number below stay empty until the first profile response, so
     * call or message actions used before loading get an empty string.
     */
    private var studentNum = ""
    private var studentEmail = ""
    private var parentsNum = ""
    private var batchID = ""
    /**
     * Null until the profile arrives; the edit button passes it as the "STUDENT" extra, so editing
     * before loading sends null.
     */
    private var studentObject : RespUserProfileDetail? = null
    /**
     * Remembers the handler this instance installed so that onDestroy can tell whether the shared
     * callback still belongs to it.
     */
    private var ownProfileInterface: StudentProfileInterface? = null
    private val batchViewModel : BatchViewModel by inject()

    companion object {
        // Static and lateinit, so reading it before any instance has run setupUI throws. A later
        // instance overwrites it with its own handler.
        lateinit var studentProfileInterface: StudentProfileInterface
    }

    interface StudentProfileInterface {
        fun onMessageSend(message : String, phoneNum : String)
        fun onChangePassword(newPass : String, shouldSendNotif : Boolean)
        fun onDeleteStudent()
        fun onNotifyStudent(message : String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_profile)

        if(intent.getStringExtra("batchID") != null) {
            batchID = intent.getStringExtra("batchID") ?: ""
        }
        if(intent.getStringExtra("student_id") != null) {
            studentID = intent.getStringExtra("student_id") ?: ""
        }
        // The same map is reused by the profile observer, which adds the name and phone before
        // sending it again as screen data.
        val screenData = mutableMapOf<String, String>()
        screenData["student_id"] = studentID
        weAnalytics.screenNavigated("Manage Class - Student Profile", screenData)
        // Runs before the observers are attached, so the shared callback is installed as soon as
        // the screen is created.
        setupUI()

        // Every error shows the same fixed text, and the emitted value is ignored.
        batchViewModel.batchError().observe(this, Observer {
            utils.showError("Some error occurred")
        })

        batchViewModel.sendMessageResponse().observe(this, Observer {
            weAnalytics.track("Send SMS")
            utils.showMessage(it.message ?: "")
        })

        batchViewModel.changeStudentPasswordResponse().observe(this, Observer {
            weAnalytics.track("Change password")
            utils.showMessage(it.message ?: "")
        })

        // Runs on each successful fetch, including the refetch in every onResume, so edits made
        // elsewhere are shown when the user returns.
        batchViewModel.userProfileDetailResponse().observe(this, Observer {
            if(it != null) {
                tvStudentName.text = it.name
                studentName = it.name ?: ""
                tvStudentInitials.text = TextUtils.getInitials(it.name ?: "")
                tvStudentMobile.text = it.phone
                studentNum = it.phone!!
                // A blank or missing email hides its row and leaves studentEmail unchanged.
                if(it.extras?.email.isNullOrBlank()) {
                    clEmail.visibility = View.GONE
                }else {
                    clEmail.visibility = View.VISIBLE
                    tvStudentEmail.text = it.extras?.email
                    studentEmail = it.extras?.email ?: ""
                }

                tvParentsName.text = it.extras?.fathersName

                // The parent phone row follows the same rule; parentsNum is set only when the
                // phone is not blank.
                if(it.extras?.parentPhone.isNullOrBlank()) {
                    clParentsPhone.visibility = View.GONE
                }else {
                    clParentsPhone.visibility = View.VISIBLE
                    tvParentPhone.text = it.extras?.parentPhone
                    parentsNum = it.extras?.parentPhone!!
                }

                // Stored after the views are filled, so the edit screen receives the most recent
                // response.
                studentObject = it
                screenData["student_name"] = studentName
                screenData["student_phno"] = studentNum
                weAnalytics.setScreenData(screenData)
                weAnalytics.track("View Profile", screenData)
            }
        })

        // After a successful delete, the event is tracked with the cached id and name and the
        // screen closes through onBackPressed.
        batchViewModel.userDeleteResponse().observe(this, Observer {
            val prop = mutableMapOf<String, String>()
            prop["student_id"] = studentID
            prop["student_name"] = studentName
            weAnalytics.track("Delete Student", prop)
            utils.showError("User deleted successfully")
            onBackPressed()
        })

        batchViewModel.notifyStudentResponse().observe(this, Observer {
            weAnalytics.track("Send notification ")
            utils.showMessage("Notification sent successfully")
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.student_profile)

        llBack.setOnClickListener {
            onBackPressed()
        }

        // The delete and edit icons are hidden by default in the shared toolbar and are shown only
        // on this screen.
        imgDelete.visibility = View.VISIBLE
        imgEdit.visibility = View.VISIBLE

        imgDelete.setOnClickListener {
            val deleteFragment = DeleteConfirmationFragment(3)
            deleteFragment.show(supportFragmentManager, "Delete Confirmation")
        }

        imgEdit.setOnClickListener {
            val intent = Intent(this@BatchStudentProfileActivity, EditStudentProfileActivity::class.java)
            intent.putExtra("STUDENT", studentObject)
            startActivity(intent)
        }
        ivNotify.setOnClickListener {
            val sendMessage = SendMessageBottomFragment("", 1)
            sendMessage.show(supportFragmentManager, "Notify Student")
        }
        ivChangePassword.setOnClickListener {
            changePassword()
        }
        ivChangeBatch.setOnClickListener {
            // Receives only the student id; the batch id is not passed.
            val changeBatch = ChangeBatchFragment(studentID)
            changeBatch.show(supportFragmentManager, "Change Batch")
        }
        ivStats.setOnClickListener {
            startActivity(Intent(this, BatchStudentStatsActivity::class.java)
                .putExtra("student_id", studentID).putExtra("student_name", studentName))
        }
        ivFees.setOnClickListener {
            val intent = Intent(this@BatchStudentProfileActivity, InstallmentActivity::class.java)
            intent.putExtra("student_id", studentID)
            intent.putExtra("batchID", batchID)
            startActivity(intent)
        }
        btnMessageStudent.setOnClickListener {
            sendMessage(studentNum)
        }
        btnMessageParent.setOnClickListener {
            sendMessage(parentsNum)
        }
        btnCallStudent.setOnClickListener {
            weAnalytics.track("Call")
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // With an empty number it gets a bare "tel:" URI.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:"+ studentNum)
            startActivity(intent)
        }
        btnCallParent.setOnClickListener {
            weAnalytics.track("Call")
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:"+ parentsNum)
            startActivity(intent)
        }

        btnEmailStudent.setOnClickListener {
            // SENDTO with a "mailto:" URI limits the chooser to email apps, and EXTRA_EMAIL
            // supplies the recipient.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "message/rfc822"
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(studentEmail))
            }
            startActivity(Intent.createChooser(intent, "Send mail"))
        }

        // Each method only forwards to the matching private handler, which reads the activity's
        // current studentID.
        studentProfileInterface = object : StudentProfileInterface {
            override fun onMessageSend(message: String, phoneNum: String) {
                callSendMessageAPI(message, phoneNum)
            }

            override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {
                callChangePasswordAPI(newPass, shouldSendNotif)
            }

            override fun onDeleteStudent() {
                callDeleteStudentAPI()
            }

            override fun onNotifyStudent(message: String) {
                callNotifyStudentAPI(message)
            }
        }
        // Saved for the identity check in onDestroy.
        ownProfileInterface = studentProfileInterface
    }

    /**
     * The student and parent message buttons share this, and only the target number differs.
     */
    private fun sendMessage(phoneNum : String) {
        val sendMessage = SendMessageBottomFragment(phoneNum, 0)
        sendMessage.show(supportFragmentManager, "Message")
    }

    private fun changePassword() {
        val changePasword = ChangePaswordBottomFragment()
        changePasword.show(supportFragmentManager, "Password")
    }

    /**
     * Called from onResume, so it also runs when the activity first starts.
     */
    private fun callFetchUserDetailsAPI() {
        val reqUserProfileDetail = ReqUserProfileDetail(studentID)
        batchViewModel.fetchUserProfileDetail(reqUserProfileDetail)
    }

    private fun callSendMessageAPI(message: String, phoneNum: String) {
        // The organization comes from Prefs under "my_organization" and is empty if it was never
        // stored. The other request builders read it the same way.
        val messageBody = ReqSendMessage(message, listOf(phoneNum), Prefs.getString("my_organization", ""))
        batchViewModel.sendMessage(messageBody)
    }

    private fun callChangePasswordAPI(newPass: String, shouldSendNotif: Boolean) {
        // Sends a one-element list holding this student's id, with the flag that decides whether
        // the student is notified.
        val changePasswordBody = ReqChangeStudentPassword(shouldSendNotif, Prefs.getString("my_organization", ""), newPass, listOf(studentID))
        batchViewModel.changePassword(changePasswordBody)
    }

    private fun callDeleteStudentAPI() {
        // Deletes only this student, and the view model's userDeleteResponse then closes the
        // screen.
        val reqUserDeleteBody = ReqUserDelete(listOf(studentID), Prefs.getString("my_organization", ""))
        batchViewModel.deleteUser(reqUserDeleteBody)
    }

    private fun callNotifyStudentAPI(message: String) {
        // Sends the notification to this student alone, by id rather than by phone number.
        val reqNotifyStudent = ReqNotifyStudent(message, Prefs.getString("my_organization", ""), studentID)
        batchViewModel.sendIndividualNotification(reqNotifyStudent)
    }



    override fun onResume() {
        super.onResume()
        callFetchUserDetailsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
        // Compared by identity so that a newer instance's handler, which has overwritten the
        // static, is not cleared. If it is still this instance's handler, a no-op replaces it so
        // that later callbacks do not reach a destroyed activity.
        if (studentProfileInterface === ownProfileInterface) {
            studentProfileInterface = object : StudentProfileInterface {
                override fun onMessageSend(message: String, phoneNum: String) {}
                override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {}
                override fun onDeleteStudent() {}
                override fun onNotifyStudent(message: String) {}
            }
        }
    }
}
