package com.talnenia.connect.utils.events

import com.talnenia.connect.model.content.RespBatchWiseContent

/** Opens the given content folder for editing. */
class FolderEditEvent(val folder: RespBatchWiseContent)
