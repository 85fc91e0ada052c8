package com.talnenia.connect.admin.views.batch

/** Which batches a batch list shows: the active (registered) ones or the deleted ones. */
enum class BatchType {
    REGISTERED,
    DELETED
}
