package com.talnenia.connect.model.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parcelable so a folder can be passed to the edit screen in an Intent; files is a count. The
 * Parcelable code is written out because the build has no Parcelize annotation on its class path.
 */
data class RespBatchWiseContent(
    @SerializedName("folderId")
    val folderId: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("files")
    val files: Int? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(folderId)
        parcel.writeString(name)
        parcel.writeValue(files)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RespBatchWiseContent> {
        override fun createFromParcel(parcel: Parcel): RespBatchWiseContent = RespBatchWiseContent(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
        )

        override fun newArray(size: Int): Array<RespBatchWiseContent?> = arrayOfNulls(size)
    }
}
