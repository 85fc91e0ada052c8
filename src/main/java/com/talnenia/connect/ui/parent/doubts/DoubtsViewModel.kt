/*
 * Holds the doubts screens' state as LiveData. Each fetch method starts one repository call on the
 * io scheduler, observes on the main thread and posts the reply into a private MutableLiveData,
 * read back through a getter of the same name. The by-subject, sorted and sorted-with-params
 * fetches share one observer type and one output. So whichever of those replies arrives last is
 * what observers see. Every error becomes text through Constants.getErrorMessage.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Lists of doubts (by subject, or sorted by answer type) all land in allDoubtsBySubject; one doubt
 * with its solutions lands in particularDoubtData. Every failure goes to subjectError.
 */
class DoubtsViewModel(private val doubtsRepository: DoubtsRepository) : ViewModel() {

    private val allDoubtsBySubject = MutableLiveData<List<Doubt>>()
    private val particularDoubtData = MutableLiveData<ParticularDoubt>()
    /**
     * Shared by every call here, so an observer of it cannot tell which request failed.
     */
    private val subjectError = MutableLiveData<String>()
    private val userCourses = MutableLiveData<UserCourses>()
    private val courseSubjects = MutableLiveData<SubjectsPojo>()

    /**
     * Getters return the holders typed as LiveData, so only this class can set values.
     */
    fun allDoubtsBySubject(): LiveData<List<Doubt>> = allDoubtsBySubject

    fun particularDoubtData(): LiveData<ParticularDoubt> = particularDoubtData

    fun subjectError(): LiveData<String> = subjectError

    fun userCourses(): LiveData<UserCourses> = userCourses

    fun courseSubjects(): LiveData<SubjectsPojo> = courseSubjects

    /**
     * The courses of the signed-in user, that doubts are browsed by.
     */
    fun getUserCourses() {
        // Observed as a stream: every emitted UserCourses is posted, and completion needs no
        // action.
        doubtsRepository.getUserCourses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<UserCourses>() {
                override fun onNext(t: UserCourses) {
                    userCourses.postValue(t)
                }

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }

                override fun onComplete() {}
            })
    }

    /**
     * The reply is posted to courseSubjects; DoubtsFragment passes the id of the course it shows.
     */
    fun getCourseSubjects(courseId: String) {
        doubtsRepository.getCourseSubjects(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<SubjectsPojo>() {
                override fun onNext(t: SubjectsPojo) {
                    courseSubjects.postValue(t)
                }

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }

                override fun onComplete() {}
            })
    }

    /**
     * subjectId "all_doubts" asks for the doubts of every subject.
     */
    fun getAllDoubtsBySubject(subjectId: String) {
        val params = HashMap<String, String>()
        // For example, "all_doubts" sends an empty map, while "s1" sends {subjectId=s1}.
        if (subjectId != "all_doubts") params["subjectId"] = subjectId
        doubtsRepository.getDoubtsBySubject(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtListObserver())
    }

    /**
     * Every doubt, sorted by the answer type answType.
     */
    fun getDoubtsSorted(answType: Int) {
        // A new empty map means no subject or chapter filter.
        getAllDoubtsSorted(HashMap(), answType)
    }

    /**
     * The doubts matching params (subjectId, chapterId), sorted by the answer type answType.
     */
    fun getAllDoubtsSorted(params: HashMap<String, String>, answType: Int) {
        doubtsRepository.getDoubtsSorted(params, answType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtListObserver())
    }

    fun getAllDoubtDetails(doubtId: String) {
        doubtsRepository.getDoubtDetails(doubtId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<ParticularDoubt>() {
                override fun onSuccess(t: ParticularDoubt) {
                    particularDoubtData.postValue(t)
                }

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /**
     * Stores a bookmark (bookmarkId, category, comments). Values are sent as text and null values
     * are left out, as a JSON body leaves them out.
     */
    fun storeBookMarkOnServer(bookmark: HashMap<String, Any?>) {
        val body = HashMap<String, String>()
        // For example, {bookmarkId=7, category=null, comments=ok} becomes {bookmarkId=7,
        // comments=ok}. Non-text values are sent as their toString text.
        bookmark.forEach { (key, value) -> if (value != null) body[key] = value.toString() }
        doubtsRepository.storeBookmark(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<SuccessResponse>() {
                // Success posts nothing; only failures are reported, through subjectError.
                override fun onSuccess(t: SuccessResponse) {}

                override fun onError(e: Throwable) {
                    subjectError.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /**
     * Built afresh for each call, because a DisposableSingleObserver can be subscribed only once.
     */
    private fun doubtListObserver() = object : DisposableSingleObserver<DoubtsPojo>() {
        override fun onSuccess(t: DoubtsPojo) {
            // Only the doubts list is kept from the reply.
            allDoubtsBySubject.postValue(t.doubts)
        }

        override fun onError(e: Throwable) {
            subjectError.postValue(Constants.getErrorMessage(e))
        }
    }
}
