package com.talnenia.connect.utils.events

/** Sent to the running quiz screen, which only logs it. */
class FirebusStoreEvent
