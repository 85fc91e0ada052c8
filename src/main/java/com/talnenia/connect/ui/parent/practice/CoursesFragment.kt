/*
 * Shows one course as a card. A factory packs the Courses object into the fragment's arguments
 * under the key "hack". Once the view is inflated, the fragment reads it back, fills in the name,
 * description, image and completion percentage, and makes the image open the full course screen
 * with the course id and name. Image loading and activity launching go through helpers injected by
 * Koin.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.abc.connect.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.fullcourse.FullCourseActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import org.koin.android.ext.android.inject

class CoursesFragment : Fragment() {
    /**
     * Assigned only in onViewCreated, since it is lateinit, so reading it before then throws.
     */
    private lateinit var courses: Courses
    private val imageHelper: ImageHelper by inject()
    private val utils: Utils by inject()
    companion object {
        // Build the fragment through this factory so that onViewCreated finds the "hack" argument;
        // otherwise requireArguments or the cast to Courses fails there.
        fun newInstance(hackModel: Courses): CoursesFragment {
            return CoursesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("hack", hackModel)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_courses, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val cardView = requireView().findViewById<CardView>(R.id.cardViewMy)
        // Lets the card's shadow grow to five times its resting elevation, so 4dp at rest allows a
        // 20dp maximum.
        cardView.maxCardElevation = cardView.cardElevation * 5


        // Read from the arguments rather than kept only in memory, so the course is still there
        // after the system recreates the fragment.
        courses = requireArguments().getSerializable("hack") as Courses

        requireView().findViewById<BoldTextView>(R.id.subjectName).text = courses.courseName
        requireView().findViewById<RegularTextView>(R.id.descTextView).text = courses.desc
        imageHelper.loadImage(requireView().findViewById(R.id.courseImageView), courses.imageUrl)
        // The same percentage drives both the bar and the label, so 75 fills the bar to 75 and
        // shows "75 %".
        requireView().findViewById<ProgressBar>(R.id.item_practice_view_subject_pb_completed).progress =
          courses.percentage
        requireView().findViewById<RegularTextView>(R.id.valuePercentage).text =
            "${courses.percentage} %"

        // The listener reads the courses field when tapped, not when set, so it uses the course
        // bound above.
        requireView().findViewById<ImageView>(R.id.courseImageView).setOnClickListener {
                // The bundle goes to the injected helper together with FullCourseActivity, with
                // the keys "_id" and "name" carrying the course id and name.
                val bundle = Bundle()
                bundle.putString("_id",courses.id)
                bundle.putString("name",courses.courseName)
                utils.startNewActivity(requireContext(),bundle,FullCourseActivity::class.java)
        }

    }

    // Emits the card view and completes once it is found; otherwise retries without completing
    fun getCardViewFrom(): Observable<CardView> =
        Observable.create<CardView> { main ->
            val v = requireView()?.findViewById<CardView>(R.id.cardViewMy)
            if (v != null) {
                main.onNext(v)
                main.onComplete()
            } else {
                getCardViewFrom()
            }
        }
}
