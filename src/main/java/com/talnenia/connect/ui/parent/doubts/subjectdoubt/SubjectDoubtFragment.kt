/*
 * Shows the doubts for one subject as a vertical list, or a placeholder when there are none. Once
 * the view exists, the fragment reads the "subjectId" argument and asks the injected
 * DoubtsViewModel to load doubts for it. It then observes the view model's doubt list and its
 * error message. Each non-empty list builds a new DoubtsAdapter, and tapping an item opens
 * DoubtsReplyActivity.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter.DoubtsAdapter
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_subject_doubt.view.*
import org.koin.android.ext.android.inject

class SubjectDoubtFragment : Fragment() {
    private val doubtsViewModel: DoubtsViewModel by inject()
    private val utils: Utils by inject()
    private val imageHelper: ImageHelper by inject()
    /**
     * Replaced on every non-empty emission, so reading it before the first one throws.
     */
    lateinit var doubtsAdapter: DoubtsAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subject_doubt, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // The !! throws if the fragment was created without arguments. A null subjectId skips the
        // load request, but the observers below are still attached.
        val mSubjectId :String? = arguments!!.getString("subjectId")
        mSubjectId?.let {
          // Both branches pass the same string, so "all_doubts" reaches the view model unchanged.
          if (it.contentEquals("all_doubts")){
              doubtsViewModel.getAllDoubtsBySubject("all_doubts")
          }else{
              doubtsViewModel.getAllDoubtsBySubject(it)
          }
        }

        with(doubtsViewModel.allDoubtsBySubject()){
            // Bound to the view lifecycle, so the callback runs only while the view exists and
            // requireView() inside it does not throw.
            observe(viewLifecycleOwner,
                Observer<List<Doubt>> { doubt ->

                    doubt?.let {
                        // On an empty list only the placeholder is shown; the recycler's
                        // adapter is cleared.
                        if (it.isEmpty()) {
                            requireView().no_doubts.isVisible = true
                            requireView().doubts_recycler.adapter = null

                        } else {
                            requireView().no_doubts.isVisible = false
                            doubtsAdapter = DoubtsAdapter(
                                doubt.toMutableList(),
                                doubtsViewModel,
                                imageHelper
                            ) {
                                //item on click listener...
                                val bundle = Bundle()
                                // The doubt's id goes under "VENUE_NAME" and its created_at under
                                // "Time". The reply activity must read these exact keys.
                                bundle.putString("VENUE_NAME", it.id)
                                bundle.putString("Time", it.created_at)
                                utils.startNewActivity(
                                    context!!,
                                    bundle,
                                    DoubtsReplyActivity::class.java
                                )
                            }

                            // Set again on every emission, together with the new adapter.
                            requireView()
                                .doubts_recycler.layoutManager =
                                LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)

                            requireView().doubts_recycler.adapter = doubtsAdapter
                        }

                    }

                })
        }
        doubtsViewModel.subjectError().observe(viewLifecycleOwner, Observer<String> {

            // The !! throws if a null error value is posted.
            utils.showError(it!!)
        })
        requireView().doubts_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }


}
