/*
 * Holds one lead as the fetch-leads reply parses it and as it travels inside an Intent.
 * writeToParcel and the Parcel constructor are a pair that must list the eleven fields in the same
 * order, and CREATOR links the two for the framework.
 */
package com.talnenia.connect.admin.model.leads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parcelable: lead screens pass it as the "lead" extra. LeadDetailsActivity rebuilds it
 * positionally from RespUpdateLead.UpdatedLead, in this order. The server sends the type under
 * "LeadType"; course holds course ids.
 */
data class RespFetchLeads(
    @SerializedName("LeadType")
    val leadType: String? = null,

    @SerializedName("__v")
    val V: Int? = null,

    @SerializedName("_id")
    val _id: String? = null,

    @SerializedName("contact")
    val contact: String? = null,

    @SerializedName("course")
    val course: List<String>? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("deletedAt")
    val deletedAt: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("orgId")
    val orgId: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("description")
    val description: String? = null
) : Parcelable {

    /**
     * V uses readValue, so a written null comes back as null; createStringArrayList returns null
     * when a null course list was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor, or every later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leadType)
        parcel.writeValue(V)
        parcel.writeString(_id)
        parcel.writeString(contact)
        parcel.writeStringList(course)
        parcel.writeString(createdAt)
        parcel.writeString(deletedAt)
        parcel.writeString(name)
        parcel.writeString(orgId)
        parcel.writeString(updatedAt)
        parcel.writeString(description)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Must be named CREATOR for the framework to find it.
     */
    companion object CREATOR : Parcelable.Creator<RespFetchLeads> {
        override fun createFromParcel(parcel: Parcel): RespFetchLeads = RespFetchLeads(parcel)

        override fun newArray(size: Int): Array<RespFetchLeads?> = arrayOfNulls(size)
    }
}
