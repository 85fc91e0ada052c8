/*
 * Shows an institute's profile screen. On creation it logs a screen visit, requests the institute
 * details with the stored organization id and bearer token, and fills the logo, name, contact
 * fields and an about-us web view from the reply. The phone, email and coordinate fields start
 * blank and are set only by a successful response. The call, email and address cards read those
 * fields, so a tap before the reply arrives, or when the reply lacks a value, shows a snackbar
 * instead of opening another app.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_my_institute.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyInstituteActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val utils: Utils by inject()
    val userService = ApiUtils.getUserService()
    /**
     * These four fields stay empty until onResponse fills them, and the click handlers test them
     * for blankness to choose between launching an intent and showing a snackbar.
     */
    var phno = ""
    var email = ""
    var lat = ""
    var long = ""

    private val detectHtml: DetectHtml by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_institute)
        weAnalytics.screenNavigated("My Institute")

        // The request is asynchronous, and the listeners below are attached before any reply
        // arrives.
        callMyInstituteApi()
        tvToolbarHeading.text = "My Institute"
        btToolbarBack.setOnClickListener{
            super.onBackPressed()

        }

        cdCall.setOnClickListener {
            if (phno.isNotBlank()){
                // For example, phno "12345" gives "tel:12345"; ACTION_DIAL opens the dialer with
                // the number filled in but does not place the call.
                val call = "tel:${phno.toString()}"
                val dialIntent = Intent(Intent.ACTION_DIAL)
                dialIntent.data = Uri.parse(call);
                startActivity(dialIntent)
            }else{
                utils.showSnack("Contact no. not available",llInstitute)
            }

        }
        cdEmail.setOnClickListener {
            if (email.isNotBlank()){
                // EXTRA_EMAIL takes an array, so the single address is wrapped; if no app can
                // handle the intent, nothing starts and no message is shown.
                val intent = Intent(Intent.ACTION_SEND);
                intent.type = "*/*";
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))

            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
            }else{
                utils.showSnack("Email Id  not available",llInstitute)
            }
        }
        cdAddress.setOnClickListener {
            if (lat.isNotBlank() &&long.isNotBlank()){
                // With lat "12.9" and long "77.6", the query becomes q=loc:12.9,77.6.
                val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?q=loc:$lat,$long"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When Google Maps is installed, the intent is pinned to its activity; otherwise
                // any app that handles the http URI may open it.
                if (isPackageExisted(this, "com.google.android.apps.maps")) {
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    intent.setPackage("com.google.android.apps.maps")
                }
                startActivity(intent)
            }
            else{
                utils.showSnack("Location  not available",llInstitute)
            }
        }
    }

    fun callMyInstituteApi(){
        val details = ReqMyInstituteDetail()
        // A missing preference gives an empty orgId, and a missing token gives the default " ", so
        // the header becomes "Bearer " followed by that space.
        details.orgId = Prefs.getString("my_organization","")
        val token = "Bearer ${Prefs.getString("token", " ")}"
        userService.getMyInstituteData(token,details).enqueue(object : Callback<RespMyinstituteDetails> {
            override fun onFailure(call: Call<RespMyinstituteDetails>, t: Throwable) {
                Log.i("failed", "failed")
                utils.showSnack("Unable to load institute details", llInstitute)
            }
            override fun onResponse(
                    call: Call<RespMyinstituteDetails>,
                    response: Response<RespMyinstituteDetails>
            ) {
                // Only code 200 updates the screen; any other code leaves it unchanged with no
                // message. A null body would throw at the !! below.
                if (response.code() == 200) {
                    val details1 = response.body()!!
                    if (!details1.logo.isNullOrBlank()){
                        Picasso.get().load(details1.logo).into(imgIntituteLogo)
                    }

                    if (!details1.name.isNullOrBlank()){
                        tvInstituteName.text = details1.name
                    }
                    // Each field is copied only when it is non-blank, so an absent value keeps the
                    // layout's default text and leaves the matching click field empty.
                    val location = details1.location
                    if (location != null) {
                        if (!location.phone.isNullOrBlank()){
                            tvPhNumber.text = location.phone
                            phno = location.phone.toString()
                        }
                    }
                    if (location != null) {
                        if (!location.email.isNullOrBlank()){
                            tvInstMail.text = location.email
                            email = location.email.toString()
                        }
                    }

                    if (location != null) {
                        if (!location.address.isNullOrBlank()){
                            tvInstAddress.text = location.address
                        }
                    }


                    if (location != null) {
                        if (location.lat!=null && location.long!=null) {
                            // The coordinates are stored only as a pair: if either one is blank,
                            // both stay empty and the address card reports that the location is
                            // not available.
                            if (!location.lat.isNullOrBlank()&&!location.long.isNullOrBlank()){
                                lat = location.lat.toString()
                                long = location.long.toString()
                            }
                        }
                    }

                    if (details1.aboutUs!=null) {
                        // Text recognised as HTML is loaded as it is, and anything else is first
                        // passed through utils.getHtmlString; the null base URL means there is no
                        // origin for resolving relative links.
                        if (detectHtml.isHtml(details1.aboutUs)){
                            wbAboutUs.loadDataWithBaseURL(null, details1.aboutUs, "text/html", null, null)
                        }else{
                            wbAboutUs.loadDataWithBaseURL(null, utils.getHtmlString(details1.aboutUs!!), "text/html", null, null)
                        }
                    }
                }
            }

        })

    }

    /**
     * Returns false when getPackageInfo throws NameNotFoundException, and true otherwise.
     */
    private fun isPackageExisted(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }
}
