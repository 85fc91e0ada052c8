/*
 * Fetches one sub-topic's reference videos and lists their titles with SubjectAdapter, reusing the
 * practice rows. The Courses items carry only a title, so a tap looks the video up again by its
 * position in the response and opens its url through utils.openInChrome. The request runs on the
 * io scheduler and is disposed together with the activity.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reference_material.*
import org.koin.android.ext.android.inject

/**
 * The reference material of one sub-topic (extra "subtopic"); a tap opens it in the browser.
 */
class ReferenceMaterialActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private val practiceRepository: PracticeRepository by inject()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_material)
        toolbarHelper.setToolbarBackButton(this, "Concepts", true)

        // A missing extra is sent as an empty id.
        compositeDisposable.add(
            practiceRepository.getReferenceContent(intent.getStringExtra("subtopic") ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ContentVideos>() {
                    override fun onSuccess(t: ContentVideos) {
                        pbReference.visibility = View.GONE
                        // An empty videos list shows the no-content view but still installs an
                        // empty adapter.
                        ll_noReference.visibility = if (t.videos.isEmpty()) View.VISIBLE else View.GONE
                        // Only the title is copied; the rows and the original videos keep the same
                        // order, which the tap handler relies on.
                        val list = t.videos.map { video -> Courses().apply { courseName = video.title } }
                        rvReference.layoutManager = LinearLayoutManager(this@ReferenceMaterialActivity)
                        rvReference.adapter = SubjectAdapter(this@ReferenceMaterialActivity, list, object : ChapterSelectListner {
                            override fun click(pos: Int) {
                                // A video with a null url ignores the tap.
                                t.videos[pos].url?.let { utils.openInChrome(it, this@ReferenceMaterialActivity) }
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                        pbReference.visibility = View.GONE
                        utils.showError(Constants.getErrorMessage(e))
                    }
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal stops a late reply from touching the views of a destroyed activity.
        compositeDisposable.dispose()
    }
}
