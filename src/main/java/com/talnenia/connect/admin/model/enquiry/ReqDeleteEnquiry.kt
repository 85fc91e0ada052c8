/*
 * Request body listing enquiry ids to delete; the entries themselves may be null.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class ReqDeleteEnquiry(
    @SerializedName("ids")
    var ids: List<String?>? = null
)
