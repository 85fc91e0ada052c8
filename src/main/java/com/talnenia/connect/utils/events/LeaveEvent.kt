package com.talnenia.connect.utils.events

/** A leave request was sent: the list of requests reloads. */
class LeaveEvent
