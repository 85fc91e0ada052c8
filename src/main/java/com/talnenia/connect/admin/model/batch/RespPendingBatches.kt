package com.talnenia.connect.admin.model.batch

/**
 * No screen calls fetchPendingRequests, so nothing reads this response.
 */
class RespPendingBatches
