/*
 * Runs a scripted complaint chat: the user picks one of seven categories, types a message, chooses
 * whether to stay anonymous, and the complaint is then posted to the server. Every step appends
 * lines to the shared list, and setRv redraws the RecyclerView from that list. The click handlers
 * set fields in order (type, then message, then anonymus), and callStoreComplainApi reads all of
 * them when it builds the request. The Yes and No buttons only become visible after a message is
 * accepted, and either one sends the complaint.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_complain.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The service objects come from Koin through lazy inject, so they are resolved on first use inside
 * callbacks, not when the activity is built.
 */
class ComplainActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    /**
     * Holds the whole transcript, with bot prompts and user replies in display order. The adapter
     * is given this same list, so the list must be set in onCreate before any click handler adds
     * to it.
     */
    lateinit var list : MutableList<String>
    /**
     * Each category has its own flag, but the handlers also check selected. Once any category is
     * picked, every category button does nothing, so only one category and one type can be chosen
     * per screen.
     */
    var fees : Boolean = false
    var grevience : Boolean = false
    var student : Boolean = false
    var faculty : Boolean = false
    var admin : Boolean = false
    var management : Boolean = false
    var misc : Boolean = false
    var selected : Boolean = false
    /**
     * Stays 0 until a category is picked, then takes a value from 1 to 7 in the order fees,
     * grievance, students, faculty, admin, management, misc. For example, tapping btFaculty sends
     * type 4.
     */
    var type : Int = 0
    val userService = ApiUtils.getUserService()
    /**
     * Replaced by the Yes or No handler just before the API call, so the default of true is never
     * what gets sent.
     */
    var anonymus : Boolean = true
    var count = 1

    /**
     * Set only by the upload handler. callStoreComplainApi checks it again with isNotBlank before
     * sending.
     */
    var message : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)

        weAnalytics.screenNavigated("Complaint")

        tvToolbarHeading.text = "Register Complaint"
        btToolbarBack.setOnClickListener { onBackPressed() }

        list = mutableListOf<String>()

        // Each category handler hides the category picker, adds the category line and the
        // elaborate prompt, redraws the list and shows the reply box. The same steps repeat for
        // the six handlers below, with only the flag, type and text changed.
        btFees.setOnClickListener {
            if (!fees && !selected) {
                fees = true
                type = 1
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Fee.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btGreviences.setOnClickListener {
            if (!grevience && !selected) {
                grevience = true
                type = 2
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Grievance.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btStudents.setOnClickListener {
            if (!student && !selected) {
                student = true
                type = 3
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Students.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btFaculty.setOnClickListener {
            if (!faculty && !selected) {
                faculty = true
                type = 4
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Faculty.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btAdmin.setOnClickListener {
            if (!admin && !selected) {
                admin = true
                type = 5
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Administration.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btManagement.setOnClickListener {
            if (!management && !selected) {
                management = true
                type = 6
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Management.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }
        btMisc.setOnClickListener {
            if (!misc && !selected) {
                misc = true
                type = 7
                selected = true
                llSelection.visibility = View.GONE
                list.add("I have concern regarding Miscellaneous.")
                list.add("Please elaborate your concern.   ")
                setRv(list)
                rl_replyLayout.visibility = View.VISIBLE
            }
        }

        btUpload.setOnClickListener {
            // Text is rejected when it is empty or starts with a space, so "  late fee" shows the
            // toast. A text such as a lone tab passes this check but is blank, so the API call
            // later shows the mandatory-body snack instead.
            if ((et_enter_message.text.toString().length > 0) && et_enter_message.text.toString()[0]!=' '){
                // The reply box is made INVISIBLE rather than GONE. It keeps its space in the
                // layout, but the user cannot upload a second message.
                rl_replyLayout.visibility = View.INVISIBLE
                message = et_enter_message.text.toString()
                list.add(et_enter_message.text.toString())
                list.add("We have successfully recorded your complaint, will get back to you shortly.\nThanks for your time!!")
                // The message is copied into message and the list before this clear. Clearing
                // first would save an empty string.
                et_enter_message.text.clear()
                setRv(list)
                llAno.visibility = View.VISIBLE

            }
            else{
                Toast.makeText(this, "Please enter your complain in detail", Toast.LENGTH_SHORT).show()
            }
        }

        // Both anonymity buttons hide their own row before sending, so only one request can start
        // from this screen.
        btYes.setOnClickListener {
            llAno.visibility=View.GONE
            anonymus = true
            list.add("Yes, I would like to be anonymous")
            setRv(list)
            callStoreComplainApi()
        }
        btNo.setOnClickListener {
            llAno.visibility=View.GONE
            anonymus = false
            list.add("No, I don't want to be anonymous")
            setRv(list)
            callStoreComplainApi()
        }
    }

    /**
     * Builds the request body from the fields set earlier, adds a bearer token read from Prefs,
     * and sends it asynchronously. Success and failure are only shown as snackbars on rl_complain;
     * the transcript is not changed.
     */
    fun callStoreComplainApi(){

        var reqStoreComplain = ReqStoreComplain()
        val token = "Bearer " + Prefs.getString("token", " ")

        if(message.isNotBlank()){
            reqStoreComplain.type = type
            reqStoreComplain.anonymus = anonymus
            reqStoreComplain.body = message
            reqStoreComplain.orgId = Prefs.getString("my_organization", "")


            // Holds the same values as the request, under the analytics keys. It is sent to
            // WebEngage only after the server replies with 200.
            var hashMap = LinkedHashMap<String, Any>()
            hashMap.put("type", type)
            hashMap.put("is_anonymous", anonymus)
            hashMap.put("message", message)
            
            // Retrofit's enqueue runs the callbacks on the Android main thread, so the snackbar
            // calls below can touch views directly.
            userService.storeComplain(token, reqStoreComplain).enqueue(object :
                Callback<RespStoreComplain> {
                // Called for network or conversion errors, not for HTTP error codes, which arrive
                // in onResponse.
                override fun onFailure(call: Call<RespStoreComplain>, t: Throwable) {
                    utils.showSnack("Complain could not be submitted, please try again", rl_complain)
                    
                }

                override fun onResponse(call: Call<RespStoreComplain>, response: Response<RespStoreComplain>) {
                    // Only an exact 200 records the analytics event and shows the success snack;
                    // any other status, including other 2xx codes, shows an error snack.
                    if(response.code() == 200){
                        weAnalytics.track("Store Complaint",hashMap)
                        utils.showSnack("Complain submitted successfully", rl_complain)
                    }
                    else{
                        utils.showSnack("Complain could not be submitted, please try again", rl_complain)
                    }
                }

            })
        }
        else{
            utils.showSnack("Complain body is mandatory", rl_complain)
        }
    }

    /**
     * Makes a new layout manager and a new adapter each time, so the whole transcript is redrawn
     * on every call. The click listener is empty, so tapping a row does nothing.
     */
    fun setRv(list: MutableList<String>){
            rvComplain.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvComplain.adapter = ComplainAdapter(this, list, object : ChapterSelectListner {
                override fun click(pos: Int) {
                }
            })
    }

    /**
     * Passing 0 as flags hides the soft keyboard for the window that holds the given view.
     */
    protected fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }





}
