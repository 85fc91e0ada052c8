/*
 * Loads batches, quizzes, announcements, events and quiz attempt lists through PracticeRepository,
 * and publishes each result or error as LiveData for the UI. Each load method builds a fresh
 * single-shot observer, subscribes it with the repository call on the io scheduler, and delivers
 * the result on the Android main thread. Each observer is registered in one shared
 * CompositeDisposable, and disposeElements cancels them all together. Every success or failure
 * posts false to loader, but nothing in this class posts true, so callers set up their own loading
 * state.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Takes the repository through its constructor. Several load types can be in flight at once, each
 * reporting to its own result LiveData.
 */
class QuizViewModel(
    private val practiceRepository: PracticeRepository
) :
    ViewModel() {

    /**
     * This is public and mutable, so outside code can post to it directly as well as through the
     * read-only userBatchesResult() accessor.
     */
    var userBatchesResult: MutableLiveData<List<Batche>> = MutableLiveData()
    /**
     * Failures from the batch, quiz, attempt-list and events loads all post here, so an observer cannot
     * tell which request failed.
     */
    private var batchError = MutableLiveData<String>()
    /**
     * Only ever receives false, from the success or error path of a request.
     */
    private var loader = MutableLiveData<Boolean>()
    /**
     * Each of these lateinit observer fields is replaced on every call to its load method. The
     * field therefore refers only to the most recent request, while earlier ones stay reachable
     * through compositeDisposable.
     */
    private lateinit var batchesDisposableObserver: DisposableSingleObserver<BatchesPojo>
    private lateinit var archiveListDisposableSingleObserver: DisposableSingleObserver<List<ArchiveAttempt>>
    /**
     * Owns every subscription made here. Once disposed, RxJava disposes any observer added to it
     * afterwards straight away, so loads started after disposeElements never post results.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var quizDisposableSingleObserver: DisposableSingleObserver<QuizzesPojo>
    private lateinit var eventDisposable: DisposableSingleObserver<List<RespEvents>>
    private var eventResult = MutableLiveData<List<RespEvents>>()
    private lateinit var disposableSingleStreakResponseObserver: DisposableSingleObserver<StreakResponse>
    private var announcementResult = MutableLiveData<List<Announcement>>()
    private lateinit var announcementDisposable: DisposableSingleObserver<List<Announcement>>
    private var announcementError = MutableLiveData<String>()
    private var quizResult = MutableLiveData<QuizzesPojo>()
    private var archiveListResult = MutableLiveData<List<ArchiveAttempt>>()

    fun getAttemptListData(): LiveData<List<ArchiveAttempt>> {
        return archiveListResult
    }

    fun getAnnouncementData(): LiveData<List<Announcement>> {
        return announcementResult
    }

    fun quizResultForBatch(): LiveData<QuizzesPojo> {
        return quizResult
    }

    fun userBatchesResult(): LiveData<List<Batche>> {
        return userBatchesResult
    }

    fun batchError(): LiveData<String> {
        return batchError
    }

    fun loader(): LiveData<Boolean> {
        return loader
    }

    /**
     * The parameter is sent under the key batchId, despite its name. A success fills
     * announcementResult, and a failure posts the message to announcementError rather than to
     * batchError.
     */
    fun getAnnouncementCall(stringOrgId: String) {

        val map: HashMap<String, String> = HashMap()
        map["batchId"] = stringOrgId
        announcementDisposable = object : DisposableSingleObserver<List<Announcement>>() {
            override fun onSuccess(value: List<Announcement>) {
                announcementResult.postValue(value)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                announcementError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }

        // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
        // runs onSuccess and onError on the UI thread. postValue is still used inside them.
        practiceRepository.getAnnouncement(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(announcementDisposable)
        // The observer is added after subscribe, so a disposal of the composite also cancels a
        // request that is still pending.
        compositeDisposable.add(announcementDisposable)
    }

    /**
     * Sends the org id under the key orgId and publishes only the batches list from the
     * BatchesPojo, not the whole response.
     */
    fun getAllBatchesForUser(stringOrgId: String) {
        val map: HashMap<String, String> = HashMap()
        map["orgId"] = stringOrgId
        batchesDisposableObserver = object : DisposableSingleObserver<BatchesPojo>() {
            override fun onSuccess(value: BatchesPojo) {
                userBatchesResult.postValue(value.batches)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }

        practiceRepository.getBatchesForUser(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(batchesDisposableObserver)
        compositeDisposable.add(batchesDisposableObserver)
    }

    /**
     * Publishes the whole QuizzesPojo for the batch. Because postValue keeps only the latest
     * value, two quick calls for different batches show whichever response arrives last.
     */
    fun getAllQuizzesForBatch(batchId: String) {
        val map: HashMap<String, String> = HashMap()
        map["batchId"] = batchId
        quizDisposableSingleObserver = object : DisposableSingleObserver<QuizzesPojo>() {
            override fun onSuccess(value: QuizzesPojo) {
                quizResult.postValue(value)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }

        practiceRepository.getQuizzesForBatch(map)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(quizDisposableSingleObserver)
        compositeDisposable.add(quizDisposableSingleObserver)
    }

    /**
     * Sends the streak with no arguments from here. Both callbacks are empty, so neither the
     * response nor an error reaches any LiveData, and loader is not touched.
     */
    fun storeStreakOnServer() {
        disposableSingleStreakResponseObserver = object : DisposableSingleObserver<StreakResponse>() {
            override fun onError(e: Throwable) {
            }

            override fun onSuccess(value: StreakResponse) {
            }
        }
        practiceRepository.storeStreakOnServer()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(disposableSingleStreakResponseObserver)
        compositeDisposable.add(disposableSingleStreakResponseObserver)
    }

    /**
     * Passes the quiz id straight to the repository, with no parameter map.
     */
    fun getAllAttemptList(quizId: String) {
        archiveListDisposableSingleObserver = object : DisposableSingleObserver<List<ArchiveAttempt>>() {
            override fun onSuccess(value: List<ArchiveAttempt>) {
                archiveListResult.postValue(value)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Unlike the other loads, this builds its message with Constants.getErrorMessage
                // instead of e.localizedMessage.
                batchError.postValue(Constants.getErrorMessage(e))
                loader.postValue(false)
            }
        }
        practiceRepository.getAttemptList(quizId)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(archiveListDisposableSingleObserver)
        compositeDisposable.add(archiveListDisposableSingleObserver)
    }

    /**
     * The result is exposed through getEventData(), declared further down.
     */
    fun getEventsCall() {

        eventDisposable = object : DisposableSingleObserver<List<RespEvents>>() {
            override fun onSuccess(value: List<RespEvents>) {
                eventResult.postValue(value)
                loader.postValue(false)
            }

            // Failures post to batchError, so eventResult keeps its previous value.
            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }

        practiceRepository.getEvents()
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(eventDisposable)
        compositeDisposable.add(eventDisposable)
    }

    fun getEventData(): LiveData<List<RespEvents>> {
        return eventResult
    }

    /**
     * Call this when the owner is finished with the view model. After it runs, this instance
     * cannot start working requests again.
     */
    fun disposeElements() {

        if (!this.compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
