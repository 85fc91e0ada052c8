package com.talnenia.connect.admin.model.batch

/**
 * No screen calls fetchDeletedBatchesInOrganisation, so nothing reads this response.
 */
class RespDeletedBatchesInOrganisation
