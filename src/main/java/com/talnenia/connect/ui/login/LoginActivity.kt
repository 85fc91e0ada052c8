/*
 * Runs the app's login screen and decides where the user goes next. On creation it asks the server
 * which organisation belongs to this app's package; the asynchronous callback fills orgId, saves
 * the logo to Prefs and may show a payment link. A stored login flag skips straight to the user or
 * admin home screen. Otherwise the login tap checks the fields in startLogin and passes them with
 * orgId to LoginViewModel, whose observers save the user's data and open SelectOrganisation.
 * Logging in therefore depends on the organisation lookup having finished first.
 */
package com.talnenia.connect.ui.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.ButterKnife
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.utils.StoreList
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity
import com.talnenia.connect.views.selfonboarding.RegisterActivity
import com.talnenia.connect.views.selfonboarding.RegisterUserDetailsActivity
import com.talnenia.connect.views.selfonboarding.TeacherOtpVerifyActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Holds the "utype" intent extra; the value "teacher" sends both register actions to the
     * teacher OTP screen.
     */
    var type: String = ""
    /**
     * Replaced by fetchOrgFromPkg when the server returns a non-blank link; tvPayment opens
     * whatever value is held at tap time.
     */
    var paymentLink="https://www.google.com/"
    @BindView(R.id.app_logo_image)
    lateinit var app_logo_image: ImageView

    @BindView(R.id.tvPayment)
    lateinit var tvPayment: RegularTextView

    private val utils: Utils by inject()
    private val logoUtils: LogoUtils by inject()
    private val loginViewModel: LoginViewModel by viewModel()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Built directly at construction rather than injected, so it already exists when onCreate
     * starts the lookup.
     */
    val userService : UserService = ApiUtils.getUserService()
    /**
     * Stays empty until the organisation lookup succeeds; while it is blank, a login tap repeats
     * the lookup instead of logging in.
     */
    var orgId : String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)
        Prefs.getString("applogo", "").isBlank()
        // Asynchronous: onCreate carries on at once, and orgId and paymentLink are set later in
        // the callback.
        fetchOrgFromPkg()

        forgotPassword.typeface = utils.getBoldFont()
        registerNow.typeface = utils.getBoldFont()
        makeLogin.typeface = utils.getBoldFont()
        userName.typeface = utils.getRegularFont()
        password.typeface = utils.getRegularFont()
        Prefs.putBoolean("firstvisit",true)

        // The value is only overwritten when the extra is present, so without it type stays "" and
        // registration takes the non-teacher branch.
        if (intent.getStringExtra("utype")!=null)
        {
            type = intent.getStringExtra("utype")
        }
        // Under the base package name, teachers go to OTP verification and others to
        // RegisterActivity; any other package goes to OrgBatchesActivity. The else branch of
        // registerNow repeats this choice, so the two must be changed together.
        makeRegisterRipple.setOnRippleCompleteListener {
            if(this.applicationContext.packageName=="com.abc.connect")
            {
                if (type.equals("teacher"))
                {
                    utils.startNewActivity(context = this, classTo = TeacherOtpVerifyActivity::class.java)
                }else
                {

                    utils.startNewActivity(context = this, classTo = RegisterActivity::class.java)
                }
            }else{

                utils.startNewActivity(context = this, classTo = OrgBatchesActivity::class.java)
            }


        }

        registerNow.setOnClickListener {
            // For this one flavour name, fixed batch and institute ids are stored and the user
            // goes straight to the detail form with preset codes, skipping batch selection.
            if (getString(R.string.flavored_name) == "Organic Chemistry Quiz") {

                Prefs.putString("register_batch", "5cbf09a6598ec76b79a65ca9")
                Prefs.putString("register_institute", "5cbf0991598ec76b79a65ca8")
                var intentToOnboarding = Intent(this, RegisterUserDetailsActivity::class.java)
                intentToOnboarding.putExtra("institutecode", "TWIGL")
                intentToOnboarding.putExtra("batchcode", "JZGZX")
                startActivity(intentToOnboarding)
            }else {

                if(this.applicationContext.packageName=="com.abc.connect")
                {
                    if (type.equals("teacher"))
                    {
                        utils.startNewActivity(context = this, classTo = TeacherOtpVerifyActivity::class.java)
                    }else
                    {

                        utils.startNewActivity(context = this, classTo = RegisterActivity::class.java)
                    }
                }else{

                    utils.startNewActivity(context = this, classTo = OrgBatchesActivity::class.java)
                }

            }
        }

        tvPayment.setOnClickListener {
            utils.openInBrowser(paymentLink)
        }
        // loggedIn is checked before admin_logged_in, and either one finishes this screen. Only
        // when neither is set are the result observers and the login listener attached.
        if (Prefs.getBoolean("loggedIn", false)) {
            utils.startNewActivity(context = this, classTo = HomepageActivity::class.java)
            finish()
        } else if (Prefs.getBoolean("admin_logged_in", false)) {
            utils.startNewActivity(context = this, classTo = AdminHomePageActivity::class.java)
            finish()
        }else {
            loginViewModelObserve()
            makeLoginRipple?.setOnRippleCompleteListener {

                // For example, if the first lookup failed for lack of network, orgId is "" and
                // this tap only starts a new lookup, so the user has to tap again once it has
                // answered.
                if (orgId.isNotBlank())
                {
                    startLogin(orgId)
                }else{
                    fetchOrgFromPkg()
                }
            }
        }

        // Attached in every branch; it hides the spinner only when the loader emits false.
        loginViewModel.userLoader().observe(this, Observer {
            if (it == false) {

                progress.visibility = View.INVISIBLE

            }
        })
        // set resource for Image
        app_logo_image.setImageResource(R.drawable.myclassapp)

        forgotPassword.setOnClickListener {

            // Forgot password goes to OTP login and closes this screen, so back does not return
            // here.
            utils.startNewActivity(context = this,classTo = OtpLoginActivity::class.java)


            finish()
        }
    }


    /**
     * Both fields need more than 2 characters: "abc" passes, "ab" shows the fill message. The
     * login button is hidden while the request runs, so a second tap is impossible until the error
     * observer shows it again.
     */
    private fun startLogin(orgId:String){
        if (userName.text.toString().length > 2 && password.text.toString().length > 2) {
            if (utils.isConnectedToInternet()) {
                progress?.visibility = View.VISIBLE
                makeLoginRipple.visibility = View.INVISIBLE
                loginViewModel.makeLoginOnServer(userName.text.toString(), password.text.toString(),orgId)
            } else
                utils.showError("No internet connection")
        } else {
            utils.showMessage("Please fill username & password")
        }
    }

    /**
     * Maps organisation id to amount. Because it is a field, entries from earlier responses on the
     * same instance stay in it when it is saved.
     */
    var map:HashMap<String,Int> = HashMap<String,Int>()
    private fun loginViewModelObserve() {


        loginViewModel.userResult().observe(this, Observer { userResponse ->
            if (userResponse != null) {
                utils.showMessage("Welcome ")
                // Keys that repeat keep the amount of their last occurrence.
                for(i in 0 until userResponse.user.organisations.size)
                {
                    map[userResponse.user.organisations[i].id] = userResponse.user.organisations[i].amount
                }
                StoreList.saveMap(map,this)

                Hawk.put("organisation",userResponse.user.organisations)
                Hawk.put("roleslist", userResponse.user.roles)
                Log.i("org_id", userResponse.user.organisations.toString())

                Prefs.putString("userName", userResponse.user.name)
                Prefs.putString("usercity",userResponse.user.extras.city)
                Prefs.putString("userstate",userResponse.user.extras.state)
                Prefs.putString("userImage",userResponse.user.extras.avatar)
                Prefs.putString("token", userResponse.token)
                Prefs.putString("user_id", userResponse.user.userId)
                Prefs.putBoolean("NotShownWelcomeActivity",true)
                Prefs.putString("address", userResponse.user.extras.address)
                Prefs.putString("fathresname", userResponse.user.extras.fathersName)
                Prefs.putString("email", userResponse.user.extras.email)
                // orgcode and prefix come from the first organisation only, and the prefix gets a
                // fixed domain suffix added.
                Prefs.putString("orgcode", userResponse.user.organisations[0].orgCode)
                Prefs.putString("prefix", userResponse.user.organisations[0].prefix + ".learnhub.example")

                // With exactly one batch its id is stored. In any other case only the flag is
                // cleared, and an older single_batch_id is left in Prefs.
                if(userResponse.user.organisations[0].batches.size == 1)
                {
                    Prefs.putBoolean("only_one_batch",true)
                    Prefs.putString("single_batch_id",userResponse.user.organisations[0].batches[0])
                }else{

                    Prefs.putBoolean("only_one_batch",false)
                }

                // Sends the stored push token, or "" if none was ever saved, before moving on to
                // organisation selection.
                loginViewModel.sendTokenOnServer(Prefs.getString("firebase_token", ""))
                utils.startNewActivity(context = this, classTo = SelectOrganisation::class.java)

                finish()
            } else
                utils.showError("Unable to get user")
        })


        // On failure, the spinner is hidden and the login button shown again, which undoes what
        // startLogin did.
        loginViewModel.userError().observe(this, Observer { errormessage ->
            if (errormessage != null) {
                progress?.visibility = View.INVISIBLE
                makeLoginRipple.visibility = View.VISIBLE
                utils.showMessage(errormessage)
            }
        })


    }


    override fun onDestroy() {
        // The view model's resources are released only when it does not report a logged-in user.
        if (loginViewModel.isLoggedIn().not()) {
            loginViewModel.disposeElements()
        }
        super.onDestroy()
    }


    // Looks up the organisation for this app's package and applies its id, logo and payment link.
    fun fetchOrgFromPkg(){

        // The app's package name identifies the organisation, and the request body carries only an
        // empty size.
        val responseBody = ReqOrgId()
        responseBody.size =""
        userService.fetchOrgFromPkg(this.applicationContext.packageName, responseBody).enqueue(object
            :
            Callback<RespOrgId> {

            override fun onFailure(call: Call<RespOrgId>, t: Throwable)
            {
                // A failure whose message matches this exact host-resolution text gets the
                // weak-connection toast; every other failure gets the generic one.
                if (t.localizedMessage == "Unable to resolve host \"dev.learnhub.example\": No address associated with hostname")
                {
                    Toast.makeText(this@LoginActivity, "You Internet connection seems \n weak or poor!!", Toast.LENGTH_SHORT).show()
                }else{

                    Toast.makeText(this@LoginActivity, "Invalid Request", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onResponse(call: Call<RespOrgId>, response: Response<RespOrgId>) {

                // Only status 200 is handled as success, so other 2xx codes also fall to the else
                // branch and show the server's message.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        // Each field is applied only when it is present, and non-blank where
                        // checked, so missing values leave earlier state unchanged. The logo is
                        // only written to Prefs, and this screen keeps the fixed drawable set in
                        // onCreate.
                        response.body()!!._id?.let {
                            orgId = it
                        }
                        if (response.body()!!.appLogo != null) {

                            if (response.body()!!.appLogo?.isNotBlank()!!) {
                                Prefs.putString("applogo", response.body()!!.appLogo)
                            }
                        }
                        if (response.body()!!.paymentLink != null) {

                            if (response.body()!!.paymentLink?.isNotBlank()!!)
                            {
                                // The payment text becomes visible only when a non-blank link
                                // arrives, and the link replaces the default.
                                tvPayment.visibility=View.VISIBLE
                                response.body()!!.paymentLink?.let {
                                    paymentLink = it
                                }
                            }
                        }
                    }

                } else {

                    Toast.makeText(this@LoginActivity, response.message(), Toast.LENGTH_SHORT).show()
                }
            }
        })


    }

}
