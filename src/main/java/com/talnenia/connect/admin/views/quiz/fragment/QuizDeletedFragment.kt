/*
 * Lists deleted quizzes and restores one when its row is tapped. The tap goes through
 * AdminDeletedQuizAdapter's callback to restoreQuiz on the injected AdminQuizViewModel, using the
 * item's _id. The answer arrives on quizRestoreSuccess, which is observed with the view lifecycle.
 * The restoreRequested flag makes sure only answers to requests made here produce a toast and a
 * refresh.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.AdminDeletedQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class QuizDeletedFragment(val list: List<DeletedItem>?) : Fragment(){
    constructor() : this(null)

    private val adminQuizViewModel : AdminQuizViewModel by inject()
    /**
     * True only from a tap until the next emission. This keeps a value that quizRestoreSuccess
     * already held when observing began from producing a toast and a RefreshQuiz event.
     */
    private var restoreRequested = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_deleted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restore requested here shows the message carried by the emitted value, then posts
        // RefreshQuiz so that subscribers reload.
        adminQuizViewModel.quizRestoreSuccess().observe(viewLifecycleOwner, Observer {
            if (!restoreRequested) return@Observer
            restoreRequested = false
            // The toast text is whatever the emitted value's message field holds, so its wording
            // comes from the view model's result, not from this fragment.
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })
        // With no list, setRv is skipped and the screen keeps its layout's default state.
        list?.let { setRv(it) }
    }
    fun setRv(list: List<DeletedItem>?){
        if (list!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoDeletedQuiz).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoDeletedQuiz).visibility=View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager=LinearLayoutManager(context)
        // The string "deleted" is passed to the adapter along with the list; the click callback
        // reads the same list by the position it receives.
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter=context?.let { AdminDeletedQuizAdapter(it,list,"deleted",object : EventListeners{
            override fun click(pos: Int) {
                restoreRequested = true
                // pos indexes the list given to setRv, which is the constructor list when called
                // from onViewCreated.
                adminQuizViewModel.restoreQuiz(list[pos]!!._id!!)
            }
        }) }
    }
}
