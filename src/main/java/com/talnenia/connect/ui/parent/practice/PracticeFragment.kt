/*
 * Shows a practice tab that loads the user's batches, picks a current batch and lists that batch's
 * courses and subjects. callFetchBatchesApi posts to the user service. On a 200 reply it stores
 * the chosen batch id and name in Prefs, keeps the batches in batchList and asks
 * DashBoardViewModel for that batch's courses. The LiveData observers set in onViewCreated then
 * fill the two recycler views and toggle the progress bar and the empty panel. A CourseBatchEvent,
 * received only between onStart and onStop, reloads courses for another batch id. Shared state is
 * held in Prefs keys and batchList.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CourseBatchCustomDialog
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.courses.CoursesAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.cardlibrary.CardFragmentPagerAdapter
import com.talnenia.connect.utils.events.CourseBatchEvent
import com.talnenia.connect.views.practice.PracticeSubjectActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PracticeFragment : Fragment() {

    /**
     * Bound by ButterKnife in onCreateView. It is shown while a batch or course request runs, and
     * each batch or course reply or error path hides it again.
     */
    @BindView(R.id.pb)
    lateinit var pb: ProgressBar

    private val weAnalytics: Analytics by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    private lateinit var mCardAdapter: CardFragmentPagerAdapter
    /**
     * Reused by the subject observer, which clears and refills this same instance and hands it to
     * setUpRv.
     */
    private val courseList: MutableList<Courses> = ArrayList()

    private val dashBoardViewModel: DashBoardViewModel by inject()
    private lateinit var mAdapter: CoursesAdapter
    internal val utils: Utils by inject()
    private val myViewModel: DashBoardViewModel by inject()
    internal val imageHelper: ImageHelper by inject()
    /**
     * Stays empty until a 200 batch reply with at least one entry replaces it. The batch button
     * only opens the dialog when this holds something.
     */
    private var batchList: List<Batche> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Blanking the stored batch clears any earlier choice, so the next batch reply takes the
        // empty-id branch and picks the first batch it returns.
        Prefs.putString("course_batch_id", "")
        Prefs.putString("course_batch_name", "")

        weAnalytics.screenNavigated("Student Homepage - Practice")

        view.findViewById<CircularTextView>(R.id.select_course_batch).setOnClickListener {

            // With no batches loaded yet, because the fetch failed, returned a non-200 or found
            // none, the button only reports an error.
            if (batchList.isNotEmpty()) {
                val customDialog = CourseBatchCustomDialog()
                context?.let { it1 -> customDialog.showDialog(it1, batchList) }
            } else utils.showError("No other batches available")

        }

        // Each course result rebuilds the adapter from scratch, so a batch switch replaces the
        // whole list rather than merging into it.
        dashBoardViewModel.getCourseBatchResult()
            .observe(viewLifecycleOwner, Observer<RespBatchWiseCourse> { course ->

                pb.visibility = View.GONE

                view.findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.GONE

                // A batch with no courses shows the empty panel, but still gets an empty adapter
                // below, which clears the previous batch's rows.
                if (course.courseOffered?.isEmpty()!!) {
                    view.findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.VISIBLE
                }

                val list = course.courseOffered
                // The current batch's first course is the one the question of the day asks for.
                list?.firstOrNull()?.id?.let { Prefs.putString(Constants.QOD_COURSE, it) }

                // The click opens the subject screen, passing only the tapped course's id under
                // "courseid".
                mAdapter = CoursesAdapter(list as MutableList, activity!!, imageHelper, utils.courseId) { item, _ ->

                    val bundleOf = Bundle()
                    bundleOf.putString("courseid", item.id)
                    context?.let { utils.startNewActivity(it, bundleOf, PracticeSubjectActivity::class.java) }
                }

                view.findViewById<RecyclerView>(R.id.courses_recycler).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)

                view.findViewById<RecyclerView>(R.id.courses_recycler).adapter = mAdapter

            })
        // The error text is not shown. Any failure gets the same connection message, and the empty
        // panel is shown.
        dashBoardViewModel.getCourseBatchError().observe(viewLifecycleOwner, Observer { error ->


            pb.visibility = View.GONE

            view.findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.VISIBLE

            utils.showError("Your internet connection seems lost or weak.Please check.")



        })


        // Each Subject becomes a Courses entry that keeps its id and name. The description,
        // percentage and image are the same fixed values for every entry. A null list skips the
        // rebuild: if three subjects were loaded before, those same three are passed to setUpRv
        // again.
        dashBoardViewModel.subjectResultData()
            .observe(viewLifecycleOwner, Observer<List<Subject>> { subList ->

                subList?.let {
                    courseList.clear()
                    subList.forEach {

                        val subject = Courses()

                        subject.id = it.id

                        subject.courseName = it.name
                        subject.desc = "How the universe behaves with"
                        subject.percentage = 74

                        subject.imageUrl =
                            "https://images.pexels.com/photos/1108812/pexels-photo-1108812.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260x"

                        courseList.add(subject)
                    }
                }

                // An empty result still calls setUpRv, so rows from an earlier result are replaced
                // by an empty list.
                if (courseList.isEmpty()) {
                    view.findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.VISIBLE
                    setUpRv(courseList)
                    utils.showMessage("No subjects found")
                } else
                    setUpRv(courseList)
            })

        // Unlike the other error observers, this one shows the error's own text, and only when it
        // is not null.
        dashBoardViewModel.subjectError().observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                Log.i("error1", it)
                utils.showError(it)
            }
        })

        myViewModel.courseResultData().observe(viewLifecycleOwner, Observer<UserCourses> { courseData ->

        })

        // Logs whatever error arrives, then shows the fixed connection message rather than the
        // error text.
        myViewModel.subjectError().observe(viewLifecycleOwner, Observer { error ->
            Log.i("error2", error)
            utils.showError("Your internet connection seems lost or weak.Please check.")

        })

        // The home makes every tab's view as it starts: the current batch and its first course,
        // which other screens read, are learnt then, before this tab is first shown.
        callFetchBatchesApi()
    }

    private fun resetViews(position: Int) {
        // only the item at the given position stays visible
        for (i in 0 until mAdapter.list.size) {
            if (position != i)
                mAdapter.list[i].visibility = View.GONE
            else
                mAdapter.list[i].visibility = View.VISIBLE
        }
    }

    /**
     * Runs each time the fragment is made the visible menu, so the batch list is fetched again on
     * every such switch, besides once per view.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Only the switch to visible shows the progress bar and refetches. Becoming hidden does
        // nothing beyond the superclass call.
        if (menuVisible) {
            pb.visibility = View.VISIBLE
            callFetchBatchesApi()

        }
    }

    /**
     * Rebuilds the subject list on rv_chList each time. A tap stores the subject's name and id
     * under "subject_studied" and "studied_id", then opens the details screen with the id as
     * "subjectid".
     */
    private fun setUpRv(courses: List<Courses>) {
        view!!.findViewById<RecyclerView>(R.id.rv_chList).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_chList).adapter =
            SubjectAdapter(context, courses, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    val b = Bundle()
                    Prefs.putString("subject_studied", courses[pos].courseName)
                    Prefs.putString("studied_id", courses[pos].id)
                    b.putString("subjectid", courses[pos].id)
                    utils.startNewActivity(context!!, b, PracticeDetailsActivity::class.java)
                }
            })
    }

    private fun dpToPixels(dp: Int, context: Context): Float {
        val r = context.resources
        return dp * r.displayMetrics.density
    }

    /**
     * Built once, when the fragment object is created, and shared by every batch fetch.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * The request carries the utils orgId and the stored "user_id", which defaults to an empty
     * string when none is saved.
     */
    fun callFetchBatchesApi() {

        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId = utils.orgId
        reqUserBatches.userId = Prefs.getString("user_id", "")

        userService.fetchBatchByOrgId(
            "Bearer " + Prefs.getString("token", " "),
            reqUserBatches
        ).enqueue(object : Callback<List<RespUserBatches>> {
            // The toast is wrapped so that any exception it raises is printed instead of
            // propagating out of the callback.
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                pb.visibility = View.GONE
                try {
                    Toast.makeText(
                        context,
                        "Your internet connection seems lost or weak.Please check.",
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {
                // Only a 200 is handled. Any other code leaves batchList and the stored batch as
                // they were, and hides the progress bar.
                if (response.code() == 200) {

                    // Each reply entry supplies one Batche from its nested batches id and name, so
                    // a body of two entries gives two batches in reply order.
                    val resList: MutableList<Batche> = ArrayList()
                    for (i in 0 until response.body()!!.size) {
                        val b = Batche()
                        b.id = response.body()!![i].batches!!._id!!
                        b.name = response.body()!![i].batches!!.name!!
                        resList.add(b)
                    }

                    //checking for if no batches available
                    if (resList.isEmpty()) {
                        // With no batches, batchList and the stored batch are left unchanged and
                        // no course request is made.
                        pb.visibility = View.GONE
                        utils.showMessage("No Batch Found")

                    } else {
                        //check if course batch id is empty
                        //if true then assign the first one by default
                        //else send the saved batch to api
                        resList.forEach { batch ->
                            FirebaseHelper.subscribeUserToNotifications("Batch", batch.id)

                        }

                        // Every returned batch has already been subscribed to notifications by
                        // this point, whichever branch follows.
                        val courseBatchId = Prefs.getString("course_batch_id", "")
                        // An empty stored id makes the first returned batch current: its id and
                        // name are saved and its courses requested. Say the reply is [A, B] and
                        // nothing is stored: A becomes current.
                        if (courseBatchId.isEmpty()) {
                            Prefs.putString("course_batch_id", resList[0].id)

                            batchList = resList

                            dashBoardViewModel.getBatchWiseCourseList(resList[0].id)
                            Prefs.putString("course_batch_name", resList[0].name)


                        } else {
                            // A stored id is used as is, without checking that it appears in this
                            // reply. The first batch's id is only the fallback when the key is
                            // absent.
                            batchList = resList
                            dashBoardViewModel.getBatchWiseCourseList(
                                Prefs.getString(
                                    "course_batch_id",
                                    resList[0].id
                                )
                            )
                        }
                    }

                } else {
                    pb.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Delivered on the main thread while the fragment is registered. It asks for the courses of
     * event.id, and the course observer then swaps in the new list. The id is not written to Prefs
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CourseBatchEvent) {
        pb.visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.GONE
        dashBoardViewModel.getBatchWiseCourseList(event.id)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so batch events only reach the fragment while it is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }



}
