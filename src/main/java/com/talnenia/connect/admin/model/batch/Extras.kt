/*
 * A student's extra profile fields, carried between screens in a Parcel by hand-written code. The
 * Parcel constructor reads the ten strings in exactly the order writeToParcel writes them, which
 * is also the primary constructor's parameter order. Adding, removing or reordering a field must
 * change all three together, or values land in the wrong fields.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A student's profile details besides name and phone. Parcelable because it travels inside
 * RespUserProfileDetail. EditStudentProfileActivity builds it positionally, in this order.
 */
data class Extras(
    @SerializedName("address")
    val address: String? = null,

    @SerializedName("fathersName")
    val fathersName: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("school")
    val school: String? = null,

    @SerializedName("preparingFor")
    val preparingFor: String? = null,

    @SerializedName("state")
    val state: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("parentPhone")
    val parentPhone: String? = null,

    @SerializedName("instituteName")
    val instituteName: String? = null
) : Parcelable {

    /**
     * Rebuilds an Extras from a Parcel; readString returns null wherever writeString wrote a null,
     * so absent fields stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(fathersName)
        parcel.writeString(city)
        parcel.writeString(school)
        parcel.writeString(preparingFor)
        parcel.writeString(state)
        parcel.writeString(avatar)
        parcel.writeString(email)
        parcel.writeString(parentPhone)
        parcel.writeString(instituteName)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android needs to
     * rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Extras> {
        override fun createFromParcel(parcel: Parcel): Extras = Extras(parcel)

        override fun newArray(size: Int): Array<Extras?> = arrayOfNulls(size)
    }
}
