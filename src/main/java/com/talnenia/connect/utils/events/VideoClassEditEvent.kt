package com.talnenia.connect.utils.events

import com.talnenia.connect.admin.model.content.RespFetchVideoBatch

/** Opens the given video class for editing. */
class VideoClassEditEvent(val classItem: RespFetchVideoBatch)
