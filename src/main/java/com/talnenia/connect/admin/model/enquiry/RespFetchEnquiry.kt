package com.talnenia.connect.admin.model.enquiry

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One enquiry of the list. EnquiryAdapter hands it to EnquiryDetailsActivity as a Parcelable
 * intent extra, written by hand because the build has no Parcelize runtime; details goes into the
 * parcel as a Serializable.
 */
data class RespFetchEnquiry(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("details")
    val details: Details? = null,
    @SerializedName("enquiry")
    val enquiry: String? = null,
    @SerializedName("comments")
    val comments: String? = null,
    @SerializedName("enquiry_type")
    val enquiryType: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readSerializable() as Details?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeSerializable(details)
        parcel.writeString(enquiry)
        parcel.writeString(comments)
        parcel.writeString(enquiryType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RespFetchEnquiry> {
        override fun createFromParcel(parcel: Parcel): RespFetchEnquiry = RespFetchEnquiry(parcel)

        override fun newArray(size: Int): Array<RespFetchEnquiry?> = arrayOfNulls(size)
    }
}
