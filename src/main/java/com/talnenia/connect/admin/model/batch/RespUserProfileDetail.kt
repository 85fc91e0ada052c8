/*
 * Student profile parsed by Gson that also crosses screens through a Parcel. writeToParcel writes
 * id, name, phone, extras, and the Parcel constructor reads them back in that order, so changing
 * one side alone shifts values into the wrong fields. Extras must itself be Parcelable, and a null
 * extras comes back as null.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parcelable: the student profile screen hands it to EditStudentProfileActivity as "STUDENT".
 */
data class RespUserProfileDetail(
    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("extras")
    val extras: Extras? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Extras::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeParcelable(extras, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Kotlin exposes it as the static CREATOR field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<RespUserProfileDetail> {
        override fun createFromParcel(parcel: Parcel): RespUserProfileDetail =
            RespUserProfileDetail(parcel)

        override fun newArray(size: Int): Array<RespUserProfileDetail?> = arrayOfNulls(size)
    }
}
