/*
 * Request body with start, end, batchId and orgId; with no annotations, keys follow the property
 * names.
 */
package com.talnenia.connect.model.jitsiliveclass

data class ReqStoreJitsiClass(
    var startsAt: String? = null,
    var batchId: String? = null,
    var endsAt: String? = null,
    var orgId: String? = null
)
