package com.talnenia.connect.utils.events

/** A quiz changed: the admin quiz lists reload. */
class RefreshQuiz
