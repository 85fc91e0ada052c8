package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * The admin's event calls: each reads the signed-in user's token when it is made and forwards the
 * body unchanged.
 */
class AdminEventsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /** The events of the signed-in admin's institute. */
    fun fetchOrgEvents(): Single<List<RespViewEvents>> {
        return apiInterface.fetchOrgEvents(utils.getToken(), ReqViewEvents())
    }

    fun createEvent(body: ReqEventCreate): Single<RespEventCreate> {
        return apiInterface.createOrgEvents(utils.getToken(), body)
    }

    fun deleteEvent(body: ReqDeleteEvent): Single<RespDeleteEvent> {
        return apiInterface.deleteOrgEvents(utils.getToken(), body)
    }
}
