/*
 * Collects a teacher's name and an address chosen through Google Places autocomplete, then
 * registers the teacher through a self-onboarding API call. Tapping register turns the name into a
 * prefix and asks the RegisterViewModel whether it is available. Its two LiveData streams then
 * either append random digits and check again, or send the request when the message is "Domain
 * Available". Selecting a place fills the shared location fields that the request reads later, and
 * they stay empty strings if no place was chosen. A successful response is stored in Prefs and
 * Hawk, tracked in analytics, and followed by the completion screen.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.model.selfonboarding.ReqTeacherOnboardingV2
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.RegisterViewModel
import com.talnenia.connect.utils.Utils
import java.util.Arrays
import java.util.UUID
import kotlinx.android.synthetic.main.activity_teacher_self_onboarding.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeacherSelfOnboardingActivity : AppCompatActivity() {
    private val weAnalytics : Analytics by inject()
    private  val utils : Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Read from resources in onCreate and used only to initialize the Places client.
     */
    var apiKey = ""
    /**
     * The address fields below are written by onPlaceSelected and read by
     * callTeacherSelfOnboardingV2 when it builds the request location.
     */
    var address : String = ""
    var city : String = ""
    var lat : String = ""
    var mLong : String = ""
    var state : String = ""
    var pin: String = ""
    var mno: String = ""
    private val registerViewModel: RegisterViewModel by inject()
    /**
     * Built from the entered name on click, grown by the prefix observers, and sent as the request
     * prefix.
     */
    var prefix = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_self_onboarding)
        apiKey = getString(R.string.api_key)
        // The launching intent must carry "Mno"; without it the non-null assertion throws while
        // the activity is being created.
        mno = intent.getStringExtra("Mno")!!
        weAnalytics.screenNavigated("Teacher Self Onboarding")
        // Places may only be initialized once per process, so a second visit to this screen reuses
        // the existing client.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, apiKey)
        }
        etPhone.setText(mno)
        tvToolbarHeading.text = ""
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // Each emission here appends a number from 0 to 100 and checks again, e.g. "ravikumar"
        // becomes "ravikumar57".
        registerViewModel.prefixCheckSuccess().observe(this,
            Observer<String> { prefix ->
                val randomNumber = (0..100).random().toString()
                this.prefix += randomNumber
                registerViewModel.checkPrefixAvail(this.prefix)
            })
        registerViewModel.prefixCheckError().observe(this,
            Observer<String> { prefix ->
                if (prefix == "Domain Available") {
                    callTeacherSelfOnboardingV2()
                } else {
                    val randomNumber = (0..10).random().toString()
                    this.prefix += randomNumber
                    registerViewModel.checkPrefixAvail(this.prefix)
                }

            })

        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment
        autocompleteFragment.setHint("Search your Address")

        // Only address and coordinates are requested, which is all the parser and the request
        // need.
        autocompleteFragment.setPlaceFields(
            Arrays.asList(
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )
        )

        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                Log.i("bxj", "jcnkx")
                etAddress.text = place.address
                // pin, state and city are built by appending characters, so without this reset a
                // second selection would be added onto the first.
                address = ""
                city = ""
                lat = ""
                mLong = ""
                state = ""
                pin = ""
                address = place.address.toString()
                lat = place.latLng!!.latitude.toString()
                mLong = place.latLng!!.longitude.toString()
                // Walk the address backwards: after the last comma comes the pin, then the state, then the city
                var countChar = 0
                // Characters are taken from position i+1, just right of the scan, and spaces and
                // commas are never copied. For "12 MG Road, Pune, Maharashtra 411001, India", the
                // last comma sets the count to 1 and "411001" is gathered into pin. The space
                // before it raises the count to 2, and letters are then gathered into state, with
                // digits skipped. The next comma makes the count 3 for "Pune". A fourth comma
                // stops collection. A multi-word state or city comes out joined, with no spaces.
                for (i in place.address!!.length - 1 downTo 0) {
                    if (place.address!![i] == ',') {
                        countChar++
                    }
                    if (countChar == 1 && (place.address!![i + 1] != ' ' && place.address!![i + 1] != ',')) {
                        pin = pin + place.address!![i + 1]
                    }
                    if (countChar == 1 && place.address!![i] == ' ') {
                        countChar++
                    }
                    if (countChar == 2 && (place.address!![i + 1] != ' ' && place.address!![i + 1] != ',' && !Character.isDigit(
                            place.address!![i + 1]
                        ))
                    ) {
                        state = state + place.address!![i + 1]
                    }
                    if (countChar == 3 && (place.address!![i + 1] != ' ' && place.address!![i + 1] != ',')) {
                        city = city + place.address!![i + 1]
                    }
                }


                // The scan ran from the end, so each string was built backwards and is reversed
                // into reading order.
                pin = pin.reversed()
                state = state.reversed()
                city = city.reversed()

            }

            override fun onError(status: Status) {
                Log.i("bxj", "jcnkx")
            }
        })

        btRegisterNow.setOnClickListener {
            // A blank name only marks the field and starts no prefix check.
            if (etName.text.toString().isBlank()) {
                etName.setError("Enter Name")
            } else {

                // Lowercased with all whitespace removed, e.g. "Ravi Kumar" gives "ravikumar". The
                // Register event below is tracked at click time, before availability is known.
                prefix = etName.text.toString().toLowerCase()
                prefix = prefix.replace("\\s".toRegex(), "")
                registerViewModel.checkPrefixAvail(prefix)
                val eventParams: MutableMap<String, String> = LinkedHashMap()
                eventParams["Name"] = etName.text.toString()

                weAnalytics.track("Register", eventParams)
            }
        }
    }

    /**
     * Runs only from the "Domain Available" branch, so prefix holds the value the check accepted.
     */
    private fun callTeacherSelfOnboardingV2() {
        val onBoardingDetails = ReqTeacherOnboardingV2()
        onBoardingDetails.aboutUs = ("About us")
        onBoardingDetails.instituteName = "${etName.text}'s Classes"
        // The Location arguments are positional, so their order must match the constructor. The
        // email is fixed, and the phone is the same mno used as the roll number.
        onBoardingDetails.location = ReqTeacherOnboardingV2.Location(
            address,
            city,
            "devs@mail.example",
            lat,
            mLong,
            mno,
            pin,
            state
        )
        onBoardingDetails.prefix = prefix
        onBoardingDetails.rollNumber = mno
        onBoardingDetails.userName = etName.text.toString()
        // A random password: the teacher signs in with an OTP.
        onBoardingDetails.userPassword = UUID.randomUUID().toString()
        // Logs the start event before the network call, so it is recorded even when onboarding
        // fails.
        createTutorOnBoardedEvent(onBoardingDetails, "User started registration")
        userService.teacherSelfOnboardingV2(onBoardingDetails).enqueue(object : Callback<UserResponse> {
            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                // Retrofit gives a null body for an unsuccessful HTTP status, which falls through
                // to the error message.
                response.body()?.let {
                    Hawk.put("organisation", it.user.organisations)
                    Hawk.put("roleslist", it.user.roles)
                    Prefs.putString("token", it.token)
                    Prefs.putBoolean("loggedIn", true)
                    Prefs.putString("user_id", it.user.userId)
                    // Indexes the first organisation and records whether it has exactly one batch,
                    // saving that batch id only in that case.
                    if (it.user.organisations[0].batches.size == 1) {
                        Prefs.putBoolean("only_one_batch", true)
                        Prefs.putString("single_batch_id", it.user.organisations[0].batches[0])
                    } else {
                        Prefs.putBoolean("only_one_batch", false)
                    }
                    Log.i("org_id", it.user.organisations.toString())
                    Prefs.putString("userName", it.user.name)
                    Prefs.putString("usercity", it.user.extras.city)
                    Prefs.putString("userstate", it.user.extras.state)
                    Prefs.putString("userImage", it.user.extras.avatar)
                    Prefs.putString("token", it.token)
                    Prefs.putString("user_id", it.user.userId)
                    Prefs.putBoolean("NotShownWelcomeActivity", true)
                    Prefs.putString("address", it.user.extras.address)
                    Prefs.putString("fathresname", it.user.extras.fathersName)
                    Prefs.putString("email", it.user.extras.email)
                    Prefs.putString("orgcode", it.user.organisations[0].orgCode)
                    Prefs.putString("prefix", it.prefix)
                    Prefs.putString("userphone", mno)
                    Prefs.putBoolean("NotShownWelcomeActivity", true)
                    val eventParams: MutableMap<String, Any> = LinkedHashMap()
                    eventParams["name"] = it.user.name
                    eventParams["phone"] = it.user.phone
                    eventParams["orgcode"] = it.user.organisations[0].orgCode
                    eventParams["orgid"] = it.user.organisations[0].id
                    eventParams["role"] = it.user.roles[0].role
                    eventParams["user_type"] = "Teacher"
                    weAnalytics.track("Register", eventParams)

                    // Logs into WebEngage with the user_id stored above, so it must run after
                    // those Prefs writes.
                    val user = WebEngage.get().user()
                    user.login(Prefs.getString("user_id", ""))
                    user.setFirstName(it.user.name)
                    user.setPhoneNumber(it.user.phone)
                    val intent = Intent(
                        this@TeacherSelfOnboardingActivity,
                        TeacherOnboardingCompleteActivity::class.java
                    )
                    // Logged with the Facebook completed-registration constant once the session is
                    // stored, just before the completion screen opens.
                    createTutorOnBoardedEvent(
                        onBoardingDetails,
                        AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION
                    )
                    intent.putExtra("prefix", it.prefix)
                    intent.putExtra("Mno", mno)
                    startActivity(intent)
                } ?: utils.showError("Failed to Onboard")


            }

            // A network failure shows the same message. prefix keeps its accepted value, so
            // tapping register again starts a new check from the name.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                utils.showError("Failed to Onboard")
            }

        })
    }

    /**
     * Public and taking a View, a signature that suits a layout onClick binding. The share intent
     * is pinned to the WhatsApp package and wrapped in a chooser.
     */
    fun onClickWhatsApp(view: View) {
        val waIntent = Intent(Intent.ACTION_SEND)
        waIntent.type = "text/plain"
        val text = "Try this : https://play.google.com/store/apps/details?id=com.abc.connect \n Web App:- connect.example"
        waIntent.setPackage("com.whatsapp")

        waIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(waIntent, "Share with"))
    }

    /**
     * Sends a Facebook app event with the name, institute name and phone, and a value of 0.0 in
     * INR. Both the start and completion calls use it, so they carry the same parameters.
     */
    fun createTutorOnBoardedEvent(
        onBoardingDetails: ReqTeacherOnboardingV2,
        event: String
    ) {
        val context = this
        val logger = AppEventsLogger.newLogger(context)
        val params = Bundle()
        params.putString("User Name", onBoardingDetails.userName)
        params.putString("Institute Name", onBoardingDetails.instituteName)
        params.putString("Phone number", mno)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR")
       logger.logEvent(
        event,
        0.0,
        params
        )
    }
}
