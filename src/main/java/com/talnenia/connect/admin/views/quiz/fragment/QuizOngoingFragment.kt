/*
 * Shows the ongoing quizzes handed to the constructor in a list and opens QuizActionsActivity for
 * the tapped quiz. onViewCreated fills the list only when the constructor got a non-null list.
 * With the no-argument constructor the list stays null, so the progress bar stays visible until a
 * caller passes data to setRv.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.data.route.RouteManager
import java.io.Serializable
import org.koin.android.ext.android.inject

/**
 * The no-argument constructor passes null, and onViewCreated then skips setRv.
 */
class QuizOngoingFragment(val list: List<OngoingItem>?) : Fragment() {
    constructor() : this(null)

    private val routeManager: RouteManager by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list?.let { setRv(it) }
    }

    /**
     * Needs a created view, since requireView throws otherwise, and a non-null list. It hides the
     * progress bar and shows the empty-state layout only when the list has no items. It then
     * attaches a vertical adapter in "ongoing" mode. If the fragment has no context, the adapter
     * is set to null.
     */
    fun setRv(list: List<OngoingItem>?) {
        requireView().findViewById<ProgressBar>(R.id.pbQuizOngoing).visibility = View.GONE
        if (list!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingQuiz).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingQuiz).visibility = View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter =
            context?.let {
                AdminQuizAdapter(it, list,"ongoing",
                    object : EventListeners {
                        // Taps go by adapter position. The list captured here is the one passed to
                        // setRv, so pos indexes that list.
                        override fun click(pos: Int) {
                            val bundle = Bundle()
                            // The cast throws ClassCastException unless the OngoingItem is
                            // Serializable. The receiving activity reads the item under "quizitem"
                            // and the type under "ongoing".
                            bundle.putSerializable("quizitem", list[pos] as Serializable)
                            bundle.putString("type","ongoing")
                            routeManager.startRoute(
                                context!!,
                                bundle,
                                QuizActionsActivity::class.java
                            )
                        }
                    })
            }
    }
}
