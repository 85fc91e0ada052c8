/*
 * Decides which organisation the signed-in user enters and sends them to the matching home screen.
 * onCreate reads the cached organisation and role lists from Hawk. It then takes one of three
 * paths: it resolves a single organisation directly, shows a tappable list when there are zero or
 * several, or, when the app's package name is not the default one, asks the server through
 * fetchOrgFromPkg which organisation owns this package. In every path the role number found for
 * the organisation picks the route: role 1 stores the organisation and calls callUserRightsApi,
 * which caches per-feature visibility flags before opening the student home page, while roles 2
 * and 3 mark an admin login and open the admin home page. The Prefs key my_organization is shared
 * state and must be written before callUserRightsApi runs, because that method reads the
 * organisation id from it instead of taking a parameter.
 */
package com.talnenia.connect.ui.organisation

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.survicate.surveys.traits.UserTrait
import com.webengage.sdk.android.User
import com.webengage.sdk.android.WebEngage
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.data.model.analysis.Roles
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.HomepageActivity

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Expects the Hawk entries organisation and roleslist to have been written before launch; roleList
 * is read from them in onCreate and again in fetchOrgFromPkg.
 */
class SelectOrganisation : AppCompatActivity() {
    /**
     * Injected lazily through Koin, so each helper is resolved on first use rather than when the
     * activity is constructed.
     */
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val imageHelper: ImageHelper by inject()

    /**
     * Set once a role branch in the list click or in fetchOrgFromPkg has routed the user; nothing
     * here resets it to false, so it stays true for the rest of the activity's life.
     */
    var found = false
    /**
     * Bound in onCreate before fetchOrgFromPkg is started, which the failure and no-match paths
     * there rely on when they make it visible.
     */
    lateinit var llNoInst: LinearLayout

    /**
     * Assigned in onCreate and reassigned in the success path of fetchOrgFromPkg; every routing
     * loop compares each entry's orgId with an organisation id and then switches on its role
     * number.
     */
    lateinit var roleList: List<Roles>

    /**
     * Created when the activity object is constructed, before onCreate runs; both network calls in
     * this class go through it.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Also taken at construction; only the single-organisation path in onCreate writes attributes
     * to it, while the list click and fetchOrgFromPkg do not.
     */
    val weUser: User = WebEngage.get().user()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_organisation)
        toolbarHelper.setUpToolbarNoBack(this, "", false)
        llNoInst = findViewById(R.id.llNoInst)

        // Nullable: in the default package a missing cache entry matches no branch below, so the
        // progress bar stays up and main_org stays hidden.
        val orgList: List<Organisation>? = Hawk.get("organisation")
        roleList = Hawk.get("roleslist")

        // Survicate receives the name, user id and organisation as stored before this screen runs;
        // the user id and organisation are sent twice, once as built-in traits and once under
        // custom keys.
        val traitList:MutableList<UserTrait> = mutableListOf();
        traitList.add(UserTrait.FirstName(Prefs.getString("userName", "")));
        traitList.add(UserTrait.UserId(Prefs.getString("user_id","")));
        traitList.add(UserTrait.Organization(Prefs.getString("my_organization","")));
        traitList.add(UserTrait("user_id",Prefs.getString("user_id","")));
        traitList.add(UserTrait("my_organization",Prefs.getString("my_organization","")));

        Survicate.setUserTraits(traitList);
        // Starts in the loading state; the branches below decide whether to show the list, show
        // the no-institution view or leave the screen.
        findViewById<LinearLayout>(R.id.main_org).visibility = GONE
        findViewById<ProgressBar>(R.id.pb).visibility = VISIBLE

        // Only the default package uses the cached organisation list directly; any other package
        // name asks the server which organisation belongs to it.
        if (applicationContext.getPackageName() == "com.abc.connect") {
            if (orgList != null) {
                // Exactly one organisation is resolved without asking the user, while zero or
                // several both fall through to the list. Example: role entries (A, role 4) then
                // (A, role 2) with the single organisation A: the first entry hits else and the
                // loop continues, and the second opens the admin home.
                if (orgList.size == 1) {
                    findViewById<LinearLayout>(R.id.main_org).visibility = GONE
                    findViewById<ProgressBar>(R.id.pb).visibility = VISIBLE
                    // Each navigating branch returns, so only the first role entry with role 1 to 3
                    // for the organisation acts. If none does, the no-institution view replaces
                    // the progress bar.
                    for (i in 0 until roleList.size) {
                        // Only entries for this one organisation are considered; entries for any
                        // other orgId are skipped.
                        if (roleList.get(i).orgId == orgList.get(0).id) {
                            when(roleList.get(i).role) {

                                // If the role is student
                                1 -> {
                                    // my_organization is written first because callUserRightsApi
                                    // reads it to build its request.
                                    Prefs.putString("my_organization",orgList.get(0).id)
                                    FirebaseHelper.subscribeUserToNotifications("Organisation",orgList.get(0).id);
                                    Log.d("orgId",Prefs.getString("my_organization", ""))
                                    // current_batch_id is cleared to an empty string on every role
                                    // path, so no batch id stored earlier carries over into this
                                    // organisation.
                                    Prefs.putString("current_batch_id","")
                                    Prefs.putString("orgname", orgList.get(0).name)
                                    Prefs.putString("orgcode", orgList.get(0).orgCode)
                                    weUser.setAttribute("orgcode",orgList.get(0).orgCode)
                                    weUser.setAttribute("orgid",orgList.get(0).id)
                                    weUser.setAttribute("orgname",orgList.get(0).name)
                                    weUser.setAttribute("role",1)
                                    weUser.setAttribute("role_name","Student")

                                    // The student path does not navigate by itself;
                                    // callUserRightsApi opens the home page when its request
                                    // completes or fails, and the progress bar stays visible
                                    // meanwhile.
                                    callUserRightsApi();
                                    return
                                }

                                // If the role is Admin
                                2 -> {
                                    Prefs.putString("my_organization",orgList.get(0).id)
                                    FirebaseHelper.subscribeUserToNotifications("Organisation",orgList.get(0).id);
                                    Log.d("orgId",Prefs.getString("my_organization", ""))
                                    Prefs.putString("current_batch_id","")
                                    Prefs.putString("orgname", orgList.get(0).name)
                                    // Roles 2 and 3 set admin_logged_in and user_role, which the
                                    // student path leaves untouched; both open the same admin home
                                    // page and differ only in the role attributes sent to
                                    // WebEngage.
                                    Prefs.putBoolean("admin_logged_in",true)
                                    Prefs.putInt("user_role", roleList.get(i).role)
                                    Prefs.putString("orgcode", orgList.get(0).orgCode)
                                    weUser.setAttribute("orgcode",orgList.get(0).orgCode)
                                    weUser.setAttribute("orgid",orgList.get(0).id)
                                    weUser.setAttribute("orgname",orgList.get(0).name)
                                    weUser.setAttribute("role",2)
                                    weUser.setAttribute("role_name","Admin")


                                    findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                                    val intent = Intent(this, AdminHomePageActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK removes this activity and
                                    // everything beneath it from the back stack, so Back from the
                                    // admin home does not return here.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                    finish()
                                    return
                                }

                                // If the role is teacher
                                3 -> {
                                    Prefs.putString("my_organization",orgList.get(0).id)
                                    FirebaseHelper.subscribeUserToNotifications("Organisation",orgList.get(0).id);
                                    Log.d("orgId",Prefs.getString("my_organization", ""))
                                    Prefs.putString("current_batch_id","")
                                    Prefs.putString("orgname", orgList.get(0).name)
                                    Prefs.putBoolean("admin_logged_in",true)
                                    Prefs.putInt("user_role", roleList.get(i).role)
                                    Prefs.putString("orgcode", orgList.get(0).orgCode)
                                    weUser.setAttribute("orgcode",orgList.get(0).orgCode)
                                    weUser.setAttribute("orgid",orgList.get(0).id)
                                    weUser.setAttribute("orgname",orgList.get(0).name)
                                    weUser.setAttribute("role",3)
                                    weUser.setAttribute("role_name","Faculty")

                                    findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                                    val intent = Intent(this, AdminHomePageActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                    finish()
                                    return
                                }

                                else -> {}
                            }
                        }
                    }
                    // Also reached when roleList is empty or has no entry for this organisation;
                    // the snackbar is anchored to ll_select_org.
                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                    llNoInst.visibility = VISIBLE
                    utils.showSnack("Sorry, but you are not a student of this institution.",
                        findViewById<RelativeLayout>(R.id.ll_select_org))

                } else {
                    // This branch also handles an empty organisation list, which shows an empty
                    // RecyclerView rather than the no-institution view.
                    findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                    setUpRecyclerView(orgList)
                }
            }
        } else {
            // The progress bar stays visible; the callback decides what replaces it.
            fetchOrgFromPkg()
        }
    }

    /**
     * Each tap resolves the tapped organisation against roleList with the same role rules as
     * onCreate, but sets no WebEngage attributes. If no entry routes the user, nothing is
     * restored: the progress bar stays visible and main_org stays hidden.
     */
    private fun setUpRecyclerView(organisation: List<Organisation>) {
        findViewById<RecyclerView>(R.id.organisationRecycler).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // The click lambda receives the tapped Organisation as it. The loop stops at the first
        // role entry with this orgId and a role of 1 to 3.
        findViewById<RecyclerView>(R.id.organisationRecycler).adapter = OrganisationAdapter(organisation,imageHelper) {
            // Hiding main_org before the loop takes the list out of view while a route is chosen;
            // only the admin and teacher branches show it again, just before leaving.
            findViewById<LinearLayout>(R.id.main_org).visibility = GONE
            findViewById<ProgressBar>(R.id.pb).visibility = VISIBLE
            for (i in 0 until roleList.size) {

                if (roleList.get(i).orgId == it.id) {

                    when(roleList.get(i).role) {

                        // If the role is student
                        1 -> {
                            Prefs.putString("my_organization",it.id)
                            FirebaseHelper.subscribeUserToNotifications("Organisation",it.id);
                            Log.d("orgId",Prefs.getString("my_organization", ""))
                            Prefs.putString("current_batch_id","")
                            Prefs.putString("orgname", it.name)
                            Prefs.putString("orgcode", it.orgCode)
                            // found is set right after the request has been queued, so the loop
                            // exits while the request is still pending.
                            callUserRightsApi();
                            found = true
                        }

                        // If the role is Admin
                        2 -> {
                            Prefs.putString("my_organization",it.id)
                            FirebaseHelper.subscribeUserToNotifications("Organisation",it.id);
                            Log.d("orgId",Prefs.getString("my_organization", ""))
                            Prefs.putString("current_batch_id","")
                            Prefs.putString("orgname", it.name)
                            Prefs.putBoolean("admin_logged_in",true)
                            Prefs.putInt("user_role", roleList.get(i).role)
                            Prefs.putString("orgcode", it.orgCode)

                            findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                            findViewById<ProgressBar>(R.id.pb).visibility = GONE
                            // Unlike the student branch, this leaves at once rather than waiting
                            // for a network reply.
                            val intent = Intent(this, AdminHomePageActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                            found = true
                        }

                        // If the role is teacher
                        3 -> {
                            Prefs.putString("my_organization",it.id)
                            FirebaseHelper.subscribeUserToNotifications("Organisation",it.id);
                            Log.d("orgId",Prefs.getString("my_organization", ""))
                            Prefs.putString("current_batch_id","")
                            Prefs.putString("orgname", it.name)
                            Prefs.putBoolean("admin_logged_in",true)
                            Prefs.putInt("user_role", roleList.get(i).role)
                            Prefs.putString("orgcode", it.orgCode)

                            findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                            findViewById<ProgressBar>(R.id.pb).visibility = GONE
                            val intent = Intent(this, AdminHomePageActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                            found = true
                        }
                    }
                    // Only the first role entry for this organisation that navigates acts
                    if (found) break
                }


            }
        }
    }

    /**
     * Reads the organisation from my_organization, so callers store that key first, and the
     * request always carries role 1 and platform mobile. Every outcome ends at HomepageActivity: a
     * 200 reply first copies the rights into Prefs, any other code skips that step, and a
     * transport failure goes through utils.startNewActivity without setting loggedIn.
     */
    fun callUserRightsApi() {
        // A missing token defaults to a single space, which gives a header of "Bearer" followed by
        // two spaces.
        val token: String? = Prefs.getString("token", " ")
        var authToken = "Bearer $token"

        val rights = ReqUserRights()
        rights.orgId = Prefs.getString("my_organization", "")
        rights.platform = "mobile"
        rights.role = 1

        userService.fetchUserRights(authToken,rights).enqueue(object : Callback<RespUserRights> {
            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {

                // Only status 200 counts as success; other 2xx codes take the else branch and
                // leave the visibility keys as they were.
                if (response.code() == 200) {
                    // body() and right are asserted non-null, so a 200 reply with no body or no
                    // right list throws inside the callback.
                    var rights = response.body()!!

                    for (i in 0 until rights.right!!.size) {
                        // Each known right name maps to one Boolean Prefs key holding its status.
                        // Example: [{CHAT, true}, {QUIZ, false}] stores chatvisiblity = true and
                        // QUIZVISIBLITY = false. Unlisted names and PERSONALIZED_ANALYSIS write
                        // nothing, so their keys keep their old values, and if a name repeats the
                        // later entry overwrites the earlier one.
                        when(rights.right!!.get(i)!!.name) {
                            "CHAT" -> {
                                Prefs.putBoolean("chatvisiblity",rights.right!!.get(i)!!.status!!);
                            }
                            "LIVE_LECTURE" -> {

                                Prefs.putBoolean("livestremingvisiblity",rights.right!!.get(i)!!.status!!);
                            }
                            "FEE_MANAGEMENT" -> {

                                Prefs.putBoolean("FEEVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "STUDY_ZONE" -> {

                                Prefs.putBoolean("PRACTICEVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "ATTENDANCE" -> {

                                Prefs.putBoolean("ATTENDANCEVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "QUIZ" -> {

                                Prefs.putBoolean("QUIZVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "LEAVE" -> {

                                Prefs.putBoolean("LEAVEVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "HOME_WORK" -> {

                                Prefs.putBoolean("homeworkvisiblity",rights.right!!.get(i)!!.status!!);
                            }
                            "STUDENT_FEE" -> {

                                Prefs.putBoolean("studentfeevisiblity",rights.right!!.get(i)!!.status!!);
                            }
                            "DASHBOARD" -> {

                                Prefs.putBoolean("DASHBOADVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "DOUBTS" -> {

                                Prefs.putBoolean("DOUBTSVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "DAILY_DOSE" -> {

                                Prefs.putBoolean("DAILYDOSEVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "PERSONALIZED_ANALYSIS" -> {

                            }
                            "EVENTS" -> {

                                Prefs.putBoolean("EVENTSVISIBLITY",rights.right!!.get(i)!!.status!!);
                            }
                            "CONTENT_MANAGEMENT" -> {

                                Prefs.putBoolean("CONTENT_MANAGEMENT",rights.right!!.get(i)!!.status!!);
                            }

                        }
                    }

                    // loggedIn is written after the loop, so by the time HomepageActivity starts,
                    // every returned right is already in Prefs.
                    Prefs.putBoolean("loggedIn",true)
                    val intent = Intent(this@SelectOrganisation, HomepageActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()

                }
                else {
                    // A non-200 reply still marks the user logged in and opens the home page,
                    // which then sees whatever visibility values were already stored.
                    Prefs.putBoolean("loggedIn",true)
                    val intent = Intent(this@SelectOrganisation, HomepageActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }

            }

            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                Log.i("failed","failed")
                // The failure path uses utils.startNewActivity instead of an explicit intent with
                // flags, and it does not set loggedIn.
                utils.startNewActivity(this@SelectOrganisation,null, HomepageActivity::class.java);
                finish()
            }
        })

    }


    /**
     * Asks the server which organisation this package name belongs to, then routes with the
     * returned id in the same way as onCreate. The ReqOrgId request is sent with an empty size
     * field.
     */
    fun fetchOrgFromPkg() {

        val orgId = ReqOrgId()
        orgId.size = ""

        userService.fetchOrgFromPkg(applicationContext.getPackageName(), orgId)
            .enqueue(object : Callback<RespOrgId?> {
                override fun onResponse(
                    call: Call<RespOrgId?>, response: Response<RespOrgId?>) {

                    if (response.code() == 200) {

                        val id = response.body()
                        // A 200 reply with a null body throws here. A null _id shows only a toast
                        // and leaves the progress bar visible.
                        if (id!!._id != null) {
                            // Both caches are read again here, so any values written to Hawk after
                            // onCreate are the ones used.
                            val orgList: List<Organisation>? = Hawk.get("organisation")

                            roleList = Hawk.get("roleslist")

                            if (orgList != null) {

                                findViewById<LinearLayout>(R.id.main_org).visibility = GONE
                                findViewById<ProgressBar>(R.id.pb).visibility = VISIBLE

                                // Unlike onCreate, only the first role entry whose orgId equals
                                // the returned id is used, because the loop breaks after it.
                                // Example: entries (A, role 4) then (A, role 2) with returned id
                                // A: the first entry matches no branch, the loop breaks, found
                                // stays false and the no-institution view shows.
                                for (i in 0 until roleList.size) {

                                    if (roleList.get(i).orgId == id._id) {
                                        // If the cached list lacks the returned organisation,
                                        // break leaves the loop with found still false, which
                                        // leads to the no-institution view.
                                        val org = orgList.firstOrNull { it.id == id._id } ?: break

                                        when(roleList.get(i).role) {

                                            // If the role is student
                                            1 -> {
                                                Prefs.putString("my_organization",org.id)
                                                FirebaseHelper.subscribeUserToNotifications("Organisation",org.id);
                                                Log.d("orgId",Prefs.getString("my_organization", ""))
                                                Prefs.putString("current_batch_id","")
                                                Prefs.putString("orgname", org.name)
                                                Prefs.putString("orgcode", org.orgCode)
                                                callUserRightsApi();
                                                found = true
                                            }

                                            // If the role is Admin
                                            2 -> {
                                                Prefs.putString("my_organization",org.id)
                                                FirebaseHelper.subscribeUserToNotifications("Organisation",org.id);
                                                Log.d("orgId",Prefs.getString("my_organization", ""))
                                                Prefs.putString("current_batch_id","")
                                                Prefs.putString("orgname", org.name)
                                                Prefs.putBoolean("admin_logged_in",true)
                                                Prefs.putInt("user_role", roleList.get(i).role)
                                                Prefs.putString("orgcode", org.orgCode)

                                                findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                                                findViewById<ProgressBar>(R.id.pb).visibility = GONE
                                                // This intent carries no flags, unlike the admin
                                                // intents in onCreate and the list click, so
                                                // activities beneath this one stay on the back
                                                // stack.
                                                val intent = Intent(this@SelectOrganisation, AdminHomePageActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                                found = true
                                            }

                                            // If the role is teacher
                                            3 -> {
                                                Prefs.putString("my_organization",org.id)
                                                FirebaseHelper.subscribeUserToNotifications("Organisation",org.id);
                                                Log.d("orgId",Prefs.getString("my_organization", ""))
                                                Prefs.putString("current_batch_id","")
                                                Prefs.putString("orgname", org.name)
                                                Prefs.putBoolean("admin_logged_in",true)
                                                Prefs.putInt("user_role", roleList.get(i).role)
                                                Prefs.putString("orgcode", org.orgCode)

                                                findViewById<LinearLayout>(R.id.main_org).visibility = VISIBLE
                                                findViewById<ProgressBar>(R.id.pb).visibility = GONE
                                                val intent = Intent(this@SelectOrganisation, AdminHomePageActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                                found = true
                                            }
                                        }
                                        // Only the first role entry for this organisation is considered
                                        break
                                    }
                                }

                                // Only the branches above can set found on this path, since the
                                // list click is never set up when the package name is not the
                                // default one.
                                if (!found) {
                                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                                    llNoInst.visibility = VISIBLE

                                    utils.showSnack("Sorry, but you are not a student of this institution.",
                                        findViewById<RelativeLayout>(R.id.ll_select_org))
                                }
                            }
                            else {
                                // With no cached organisation list only the snackbar appears; the
                                // progress bar stays up and llNoInst stays hidden.
                                utils.showSnack("Sorry, but you are not a student of this institution.",
                                    findViewById<RelativeLayout>(R.id.ll_select_org))
                            }
                        }
                        else {
                            Toast.makeText(
                                this@SelectOrganisation,
                                "Sorry, but you are not a student of this institution.", Toast.LENGTH_SHORT).show()
                        }

                    }
                    else {
                        // Any non-200 code shows the HTTP reason phrase and leaves the loading
                        // state in place.
                        Toast.makeText(this@SelectOrganisation, response.message(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onFailure(call: Call<RespOrgId?>, t: Throwable) {
                    // Any transport failure shows the same message as having no organisation, and
                    // the no-institution view replaces the progress bar.
                    findViewById<ProgressBar>(R.id.pb).visibility = GONE
                    llNoInst.visibility = VISIBLE
                    Toast.makeText(this@SelectOrganisation, "No Organisation found", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }
}
