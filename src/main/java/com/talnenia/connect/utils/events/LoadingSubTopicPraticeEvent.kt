package com.talnenia.connect.utils.events

/** A practice sub-topic was tapped: its screen shows the loader while the next one opens. */
class LoadingSubTopicPraticeEvent
