/*
 * Fetches subjects and per-subject chapters from AdminDoubtsRepository, each on the io scheduler
 * with callbacks on the main thread, and exposes them as LiveData for FilterBottomSheet. Chapter
 * requests can overlap when the subject changes quickly, so subjectAsked records the latest
 * subject and a reply for any other one is dropped; clearChapters empties the list and makes every
 * pending reply stale.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The choices of the doubts filter: the organisation's subjects, and the chapters of the subject
 * chosen. Every failure goes to errorMessageLiveData.
 */
class FilterFragmentViewModel(private val adminDoubtsRepository: AdminDoubtsRepository) : ViewModel() {

    private val subjects = MutableLiveData<List<AllSubjects>>()
    private val chapters = MutableLiveData<List<Chapters>>()
    private val errorMessage = MutableLiveData<String>()

    val subjectListLiveData: LiveData<List<AllSubjects>> = subjects

    val chapterListLiveData: LiveData<List<Chapters>> = chapters

    val errorMessageLiveData: LiveData<String> = errorMessage

    fun getSubjects() {
        // Every call starts a new fetch and posts the whole list, replacing the previous one.
        adminDoubtsRepository.getSubjects()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<List<AllSubjects>>() {
                override fun onSuccess(t: List<AllSubjects>) {
                    subjects.postValue(t)
                }

                override fun onError(e: Throwable) {
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /** The subject whose chapters were asked for last; an answer for another one comes too late. */
    private var subjectAsked = ""

    fun getChapters(subjectId: String) {
        // Recorded before the request starts, so a reply to an earlier subject already in flight
        // no longer matches.
        subjectAsked = subjectId
        adminDoubtsRepository.getChapters(subjectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<ChapterResponse>() {
                override fun onSuccess(t: ChapterResponse) {
                    // For example, after asking for A and then B, a reply for A that lands later
                    // has subjectId A but subjectAsked B and is dropped. Value is used rather than
                    // postValue because observeOn delivers this on the main thread, where
                    // subjectAsked is also written.
                    if (subjectId == subjectAsked) chapters.value = t.chapters
                }

                override fun onError(e: Throwable) {
                    // Errors are posted whatever subject they belong to, so a failure of a stale
                    // request still shows.
                    errorMessage.postValue(Constants.getErrorMessage(e))
                }
            })
    }

    /** No subject chosen: no chapters, whatever answer is still on its way. */
    fun clearChapters() {
        // Reset to "", which no pending request for a real subject id matches.
        subjectAsked = ""
        // Set at once with value, so the chapter spinner shows only "All chapters" straight away.
        chapters.value = emptyList()
    }
}
