/*
 * Lets the user search students by name, mobile number or roll number. A spinner picks the kind of
 * search, and the keyboard's search action sends the typed text to the matching UserService call.
 * Each call sends a bearer token and the organisation id from shared preferences and runs
 * asynchronously through Retrofit. On a 200 reply it turns the untyped JSON body into
 * RespStudentDetailByPh items shown in a RecyclerView, while failures go to onSearchFailed.
 * searchType carries the spinner choice over to the search listener.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnenia.connect.admin.model.search.ReqStudentDetailByPh
import com.talnenia.connect.admin.model.search.RespStudentDetailByPh
import com.talnenia.connect.admin.views.main.adapter.AdminSearchAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import kotlinx.android.synthetic.main.activity_admin_search.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSearchActivity : AppCompatActivity() {

    /**
     * Set once in onCreate, where it backs the spinner with the three search labels.
     */
    var searchTyepAdapter: ArrayAdapter<String>? = null
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Holds the chosen label, which the when in the search action matches literally. An empty or
     * unmatched value makes a search do nothing.
     */
    var searchType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_search)

        tvAdminToolbarHeading.text = "Search Students"

        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()

        }

        // These labels double as the keys the search action switches on, so renaming one here
        // means renaming the matching when branch too.
        val list: ArrayList<String> = ArrayList()

        list.add("Search by Name")
        list.add("Search by Mobile No.")
        list.add("Search by Roll no.")


        searchTyepAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        searchTyepAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.spSearchType.adapter = searchTyepAdapter


        this.spSearchType.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {

                // The position indexes the same list the adapter shows, so the stored label is
                // always one of the three strings the search branches expect.
                searchType = list[position]
                // Shrink the text of the selected item shown in the spinner
                val v: TextView? = parent?.getChildAt(0) as? TextView
                // getChildAt(0) is the view showing the selected item. The safe cast skips
                // resizing if that view is missing or is not a TextView.
                v?.textSize = 12f


            }
        }


        // Only the IME search action is handled and consumed by returning true. Any other action
        // returns false, so default handling still runs.
        etSearchStudent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard's current state rather than always hiding it.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)


                // The text is sent exactly as typed, with no trimming or empty check.
                when (searchType) {
                    "Search by Name" -> {
                        callDetailByName(etSearchStudent.text.toString())
                    }

                    "Search by Mobile No." -> {

                        callDetailByPhone(etSearchStudent.text.toString())
                    }
                    "Search by Roll no." -> {

                        callDetailByRollNo(etSearchStudent.text.toString())
                    }
                }

                return@setOnEditorActionListener true
            }
            false
        }

    }

    /**
     * All three search methods build the same request body holding only the organisation id and
     * pass the typed text as a separate argument. They differ only in the endpoint they call.
     */
    fun callDetailByPhone(ph: String) {

        var reqPh = ReqStudentDetailByPh()
        reqPh.orgId = Prefs.getString("my_organization", "")

        val token: String = "Bearer " + Prefs.getString("token", " ")

        userService.fetchStudentDetailByPh(token, ph, reqPh)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        onSearchFailed(t)
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {


                        // Only status 200 fills the list; other codes leave the results already
                        // on screen, and network failures clear them.
                        if (response.code() == 200) {


                            // The untyped body is read as the students it lists, and the !! below throws if a 200
                            // reply has no body.
                            var list = students(response.body())

                            // A fresh layout manager and adapter are set on every successful
                            // search, replacing whatever the previous search showed.
                            rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity, RecyclerView.VERTICAL, false)
                            rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity, list!!)

                        }

                    }
                })
    }

    fun callDetailByName(name: String) {

        var reqPh = ReqStudentDetailByPh()
        reqPh.orgId = Prefs.getString("my_organization", "")

        val token: String = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByName(token, name, reqPh)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        onSearchFailed(t)
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        // Same 200-only handling as the phone search.
                        if (response.code() == 200) {

                            var list = students(response.body())

                            rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity, RecyclerView.VERTICAL, false)
                            rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity, list!!)

                        }

                    }
                })
    }

    fun callDetailByRollNo(roll: String) {

        var reqPh = ReqStudentDetailByPh()
        reqPh.orgId = Prefs.getString("my_organization", "")

        val token: String = "Bearer " + Prefs.getString("token", " ")

        userService.fetchStudentDetailByRoll(token, roll, reqPh)
                .enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        onSearchFailed(t)
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        if (response.code() == 200) {

                            rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity, RecyclerView.VERTICAL, false)
                            // Here the parsed list goes straight into the adapter without a
                            // separate variable.
                            rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity, students(response.body()))

                        }

                    }
                })

    }

    /** Logs a failed search, clears the old results and tells the user. */
    private fun onSearchFailed(t: Throwable) {
        Log.e("AdminSearchActivity", "Student search failed", t)
        rvViewStudents.adapter = null
        Toast.makeText(this, "Search failed. Please check your connection.", Toast.LENGTH_SHORT).show()
    }

    /** The untyped list a search answers, read as the students it holds. */
    private fun students(body: Any?): List<RespStudentDetailByPh> =
        Gson().fromJson(Gson().toJsonTree(body), object : TypeToken<List<RespStudentDetailByPh>>() {}.type)

}
