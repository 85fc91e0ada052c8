package com.talnenia.connect.admin.model.event

/**
 * EventsViewModel.getAllEvents() takes no argument, so no caller shows what this body holds.
 */
class ReqViewEvents
