package com.talnenia.connect.admin.model.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parcelable because the class being edited is passed to AddVideoClassActivity under "class".
 * Written by hand: kotlinx.android.parcel.Parcelize is not on this build's compile class path.
 */
data class RespFetchVideoBatch(
    @SerializedName("_id")
    val _id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RespFetchVideoBatch> {
        override fun createFromParcel(parcel: Parcel) = RespFetchVideoBatch(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<RespFetchVideoBatch?> = arrayOfNulls(size)
    }
}
