package com.talnenia.connect.admin.model.batch

/**
 * No screen calls fetchPendingRequests, so nothing shows what this body holds.
 */
class ReqPendingBatches
