/*
 * Lists draft quizzes and deletes one after the user confirms in a dialog. A row tap stores its
 * index in position and shows DeleteConfirmationFragment. The answer returns as a QuizDeleteEvent
 * on EventBus, which reaches onMessageEvent only between onStart and onStop. A confirmed delete
 * calls deleteQuiz with the stored item's _id, and the result is taken from quizRestoreSuccess,
 * the same view-model method QuizDeletedFragment observes for restores. The deleteRequested flag
 * therefore decides whether an emission belongs to this screen.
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
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.admin.views.quiz.adapter.AdminDeletedQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.QuizDeleteEvent
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizDraftFragment(val list: List<DeletedItem>?) : Fragment(){
    constructor() : this(null)

    private val adminQuizViewModel : AdminQuizViewModel by inject()
    /**
     * Holds the tapped index between the row click and the confirmation event; it stays -1 until a
     * row is tapped, and onMessageEvent reads it to pick the item to delete.
     */
    var position = -1
    /**
     * Set only when a delete is confirmed and cleared on the next emission, so a restore result or
     * an earlier value on the shared LiveData does not show the deletion toast here.
     */
    private var deleteRequested = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_draft, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A value from quizRestoreSuccess after a requested delete shows a fixed deletion message and posts RefreshQuiz.
        adminQuizViewModel.quizRestoreSuccess().observe(viewLifecycleOwner, Observer {
            if (!deleteRequested) return@Observer
            deleteRequested = false
            Toast.makeText(context, "Quiz Delete Successfully", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })
        list?.let { setRv(it) }
    }
    fun setRv(list: List<DeletedItem>?){
        if (list!!.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoDraftQuiz).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoDraftQuiz).visibility=View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager=LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter=context?.let { AdminDeletedQuizAdapter(it,list,"draft",object : EventListeners{
            override fun click(pos: Int) {
                position=pos
                val fragment = DeleteConfirmationFragment(2)
                // Shown on the activity's fragment manager; its answer is not returned here but
                // comes back as a QuizDeleteEvent handled by onMessageEvent.
                fragment.show(activity!!.supportFragmentManager, "Delete Quiz")
            }
        }) }
    }

    /**
     * Delivered on the main thread, the same thread the LiveData observer runs on, so the flag is
     * set and read there. An event with delete false does nothing and leaves position unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuizDeleteEvent) {
        if (event.delete) {
            deleteRequested = true
            // Uses the constructor list, which is the one setRv received from onViewCreated, so
            // position matches the adapter row that was tapped.
            adminQuizViewModel.deleteQuiz(list?.get(position)!!._id!!)
        }
    }

    // Listens for the delete confirmation while the fragment is started
    public override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Pairs with the registration in onStart. EventBus refuses to register the same subscriber
     * twice, so each onStart needs an unregister before the next one.
     */
    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
