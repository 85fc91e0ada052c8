/*
 * Loads practice data for the screens. Each request runs on the io scheduler, returns on the main
 * thread and posts into its own LiveData, which screens read through the getter functions. A
 * batch's courses land in courseBatchResult, a course's subjects in subjectResult, and a subject's
 * chapters in chapterResult. courseResult is exposed, but none of the requests here posts to it.
 */
package com.talnenia.connect.ui.parent.practice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * What the student practises: the courses of a batch, the subjects of a course and the chapters of
 * a subject. Course failures go to getCourseBatchError, subject and chapter failures to
 * subjectError.
 */
class DashBoardViewModel(private val practiceRepository: PracticeRepository) : ViewModel() {

    private val courseBatchResult = MutableLiveData<RespBatchWiseCourse>()
    private val courseBatchError = MutableLiveData<String>()
    private val subjectResult = MutableLiveData<List<Subject>>()
    private val subjectError = MutableLiveData<String>()
    /**
     * No request in this class posts a value here.
     */
    private val courseResult = MutableLiveData<UserCourses>()
    private val chapterResult = MutableLiveData<List<Chapters>>()

    fun getCourseBatchResult(): LiveData<RespBatchWiseCourse> = courseBatchResult

    fun getCourseBatchError(): LiveData<String> = courseBatchError

    fun subjectResultData(): LiveData<List<Subject>> = subjectResult

    fun subjectError(): LiveData<String> = subjectError

    fun courseResultData(): LiveData<UserCourses> = courseResult

    fun chapterResultData(): LiveData<List<Chapters>> = chapterResult

    /**
     * The courses offered to the batch.
     */
    fun getBatchWiseCourseList(batchId: String) {
        practiceRepository.getBatchWiseCourses(batchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<RespBatchWiseCourse>() {
                override fun onSuccess(t: RespBatchWiseCourse) {
                    // postValue is used even though this already runs on the main thread. The
                    // value reaches observers on a later main-thread pass, and if several values
                    // are posted before then, only the last one is delivered.
                    courseBatchResult.postValue(t)
                }

                override fun onError(e: Throwable) {
                    // Observers get only the text from Constants.getErrorMessage, not the
                    // throwable itself.
                    courseBatchError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /**
     * This request is consumed as a stream rather than a single reply, so every emission replaces
     * subjectResult.
     */
    fun getCourseSubjects(courseId: String) {
        practiceRepository.getCourseSubjects(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<SubjectsPojo>() {
                override fun onNext(t: SubjectsPojo) {
                    // Each subject is rebuilt from its id and name alone, so other fields of the
                    // reply are dropped. An empty subjects list posts an empty list.
                    subjectResult.postValue(t.subjects.map { Subject(it.id, it.name) })
                }

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }

                // Completion posts nothing. A stream that completes without emitting leaves the
                // screen with neither a result nor an error.
                override fun onComplete() {}
            })
    }

    fun getChapters(subjectId: String) {
        practiceRepository.getChapters(subjectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<ChapterResponse>() {
                override fun onSuccess(t: ChapterResponse) {
                    // The chapters are posted as received, so an empty list reaches observers as
                    // an empty list.
                    chapterResult.postValue(t.chapters)
                }

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }
            })
    }
}
