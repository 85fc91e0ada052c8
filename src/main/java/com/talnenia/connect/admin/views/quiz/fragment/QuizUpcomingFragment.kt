/*
 * Lists upcoming quizzes and deletes one through a confirmation dialog. A tap saves the row index
 * and shows DeleteConfirmationFragment. A confirming AdminDeleteEvent from the EventBus makes
 * onMessageEvent call the view model's deleteQuiz with that row's id. The quizRestoreSuccess
 * observer then shows the server's message and posts RefreshQuiz. The deleteRequested flag ties
 * each success to a delete sent from this fragment.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizUpcomingFragment(val list: List<OngoingItem>?) : Fragment() {
    constructor() : this(null)

    private val adminQuizViewModel: AdminQuizViewModel by inject()
    /**
     * Holds the index of the last tapped row and stays -1 until a tap. onMessageEvent reads it, so
     * a tap must come before the confirming event.
     */
    var position = -1
    /**
     * Set just before deleteQuiz and cleared on the first success that follows. Success values
     * that come without a pending request, such as one delivered again when the observer is
     * attached, are ignored.
     */
    private var deleteRequested = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list?.let { setRv(it) }
        // Observed with the view's lifecycle owner; on success of a requested delete it shows the
        // server message and posts RefreshQuiz on the default EventBus.
        adminQuizViewModel.quizRestoreSuccess().observe(viewLifecycleOwner) { quiz: RespDeleteQuiz ->
            if (!deleteRequested) return@observe
            // Clearing the flag first means one request yields at most one toast and one
            // RefreshQuiz.
            deleteRequested = false
            Toast.makeText(context, quiz.message, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())

        }
    }

    /**
     * Needs a created view and a non-null list. It shows the empty-state layout only for an empty
     * list and installs an "upcoming" adapter. Each row tap starts a delete confirmation.
     */
    fun setRv(list: List<OngoingItem>?) {
        if (list!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoUpcommingQuiz).visibility= View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoUpcommingQuiz).visibility= View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter =
            context?.let {
                AdminQuizAdapter(it, list,"upcoming",
                object : EventListeners {

                    override fun click(pos: Int) {
                        position = pos
                        // The dialog does not delete anything itself. Its answer arrives as an
                        // AdminDeleteEvent handled in onMessageEvent.
                        DeleteConfirmationFragment(1).show(
                            activity!!.supportFragmentManager,
                            "Delete Batch"
                        )
                    }

                })
            }
    }

    /**
     * Runs on the main thread, and only between onStart and onStop, since that is the only time
     * the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        if (event.delete) {
            deleteRequested = true
            // Takes the row saved by the last tap from the constructor's list. Any null along
            // list, quizDetails or _id throws.
            adminQuizViewModel.deleteQuiz(list?.get(position)!!.quizDetails!!._id!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Register and unregister are paired in onStart and onStop, so each visible period
        // registers once.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
