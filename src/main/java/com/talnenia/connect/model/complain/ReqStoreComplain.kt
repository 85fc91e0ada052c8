/*
 * A complaint to store: a numeric type, the anonymus flag, the text and orgId. Null fields are
 * left out under Gson's default.
 */
package com.talnenia.connect.model.complain

import com.google.gson.annotations.SerializedName

data class ReqStoreComplain(
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("anonymus")
    var anonymus: Boolean? = null,
    @SerializedName("body")
    var body: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
