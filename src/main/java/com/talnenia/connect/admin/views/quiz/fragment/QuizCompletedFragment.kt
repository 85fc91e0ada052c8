/*
 * Lists completed quizzes and lets the admin clone one by tapping its row. A tap travels from
 * AdminQuizAdapter's click callback to cloneQuiz on the injected AdminQuizViewModel. The result
 * comes back through the quizCloneSuccess LiveData, which is observed with the view lifecycle so
 * the observer is dropped when the view is destroyed. The cloneRequested flag ties each request to
 * its result.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class QuizCompletedFragment (val list : List<OngoingItem>?): Fragment() {
    constructor() : this(null)

    private val adminQuizViewModel : AdminQuizViewModel by inject()
    /**
     * Set just before cloneQuiz and cleared on the next emission. LiveData hands its latest value
     * to a new observer, so without this flag a value it already held when this view was created
     * would post RefreshQuiz with no clone requested.
     */
    private var cloneRequested = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_completed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A successful clone requested here does not change this list. It posts RefreshQuiz so
        // that subscribers reload the quizzes.
        adminQuizViewModel.quizCloneSuccess().observe(viewLifecycleOwner, Observer {
            if (!cloneRequested) return@Observer
            cloneRequested = false
            EventBus.getDefault().post(RefreshQuiz())
        })
        // setRv runs only when a list was passed in; with the no-argument constructor the
        // RecyclerView gets no adapter and the placeholder keeps its layout default.
        list?.let { setRv(it) }
    }

    fun setRv(list: List<OngoingItem>?){
        if (list!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoCompletedQuiz).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoCompletedQuiz).visibility=View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager=LinearLayoutManager(context)
        // The adapter gets the same list that the click handler indexes, so the pos it reports
        // maps straight onto an item in that list.
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter=context?.let { AdminQuizAdapter(it,list,"completed",object : EventListeners{
            override fun click(pos: Int) {
                cloneRequested = true
                // The quiz id comes from the nested quizDetails of the tapped item.
                adminQuizViewModel.cloneQuiz(list!![pos]!!.quizDetails!!._id!!)
            }
        }) }
    }


}
