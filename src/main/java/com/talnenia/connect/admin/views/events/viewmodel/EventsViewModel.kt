package com.talnenia.connect.admin.views.events.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.event.DescriptionLink
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The institute's events and announcements: the list, creating one for batches and deleting one.
 * Every failure goes to eventError with the server's message.
 */
class EventsViewModel(private val adminEventsRepository: AdminEventsRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val eventLoader = MutableLiveData<Boolean>()
    private val eventError = MutableLiveData<String>()
    private val eventList = MutableLiveData<List<RespViewEvents>>()
    private val eventCreate = MutableLiveData<RespEventCreate>()
    private val eventDelete = MutableLiveData<RespDeleteEvent>()

    /** False once a fetch of the list has ended, either way. */
    fun eventLoader(): LiveData<Boolean> = eventLoader

    fun eventError(): LiveData<String> = eventError

    fun eventList(): LiveData<List<RespViewEvents>> = eventList

    fun eventCreateSuccess(): LiveData<RespEventCreate> = eventCreate

    fun eventdeleteSuccess(): LiveData<RespDeleteEvent> = eventDelete

    fun getAllEvents() {
        request(adminEventsRepository.fetchOrgEvents(), eventList, true)
    }

    /**
     * Creates the event for the batches in the organisation stored under "my_organization";
     * scheduleStart and scheduleEnd are days as "yyyy-MM-dd".
     */
    fun createEvents(
        scheduleStart: String,
        scheduleEnd: String,
        batches: List<String>,
        eventType: String,
        title: String,
        description: String,
        descriptionLink: DescriptionLink,
        isRecurring: Boolean,
        frequency: String,
        recurType: String,
        noOfTimes: String
    ) {
        val body = ReqEventCreate(
            batches = batches,
            isRecurring = isRecurring,
            scheduleStart = scheduleStart,
            scheduleEnd = scheduleEnd,
            description = description,
            descriptionLink = descriptionLink,
            eventType = eventType,
            isAnnouncement = eventType == "Announcement",
            title = title,
            orgId = Prefs.getString("my_organization", ""),
            frequency = frequency,
            recurType = recurType,
            noOfTimes = noOfTimes
        )
        request(adminEventsRepository.createEvent(body), eventCreate, false)
    }

    fun deleteEvent(eventId: String?) {
        request(adminEventsRepository.deleteEvent(ReqDeleteEvent(eventId)), eventDelete, false)
    }

    /** The same delete, in the form the event detail sheet calls it. */
    fun deleteEvents(eventId: String) {
        deleteEvent(eventId)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * eventError; a loading request reports false to eventLoader when it ends either way.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>, loading: Boolean) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                if (loading) eventLoader.postValue(false)
                result.postValue(t)
            }

            override fun onError(e: Throwable) {
                if (loading) eventLoader.postValue(false)
                eventError.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }
}
