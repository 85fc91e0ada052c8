/*
 * Parses the reply to a lead update, with the edited lead under updatedLead. UpdatedLead has the
 * same eleven fields, JSON keys and order as RespFetchLeads, and its writeToParcel and Parcel
 * constructor must keep that order in step.
 */
package com.talnenia.connect.admin.model.leads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the nested lead implements Parcelable.
 */
data class RespUpdateLead(
    @SerializedName("updatedLead")
    val updatedLead: UpdatedLead? = null
) {
    /**
     * Parcelable: LeadUpdateActivity returns it as the "updated_lead" extra. Property names follow
     * the JSON keys because LeadDetailsActivity reads __v, _id, created_at and updated_at as they
     * are.
     */
    data class UpdatedLead(
        @SerializedName("LeadType")
        val leadType: String? = null,

        @SerializedName("__v")
        val __v: Int? = null,

        @SerializedName("_id")
        val _id: String? = null,

        @SerializedName("contact")
        val contact: String? = null,

        @SerializedName("course")
        val course: List<String>? = null,

        @SerializedName("created_at")
        val created_at: String? = null,

        @SerializedName("deletedAt")
        val deletedAt: String? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("orgId")
        val orgId: String? = null,

        @SerializedName("updated_at")
        val updated_at: String? = null,

        @SerializedName("description")
        val description: String? = null
    ) : Parcelable {

        /**
         * Reads back what writeToParcel wrote, in the same order; reading __v through readValue
         * keeps null apart from 0.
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
         * The field order here must match the Parcel constructor exactly; a mismatch shifts every
         * later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(leadType)
            parcel.writeValue(__v)
            parcel.writeString(_id)
            parcel.writeString(contact)
            parcel.writeStringList(course)
            parcel.writeString(created_at)
            parcel.writeString(deletedAt)
            parcel.writeString(name)
            parcel.writeString(orgId)
            parcel.writeString(updated_at)
            parcel.writeString(description)
        }

        /**
         * Returns 0, as no field is a file descriptor.
         */
        override fun describeContents(): Int = 0

        /**
         * CREATOR is the name Parcelable requires; it only forwards to the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<UpdatedLead> {
            override fun createFromParcel(parcel: Parcel): UpdatedLead = UpdatedLead(parcel)

            /**
             * Returns an all-null array of the requested size.
             */
            override fun newArray(size: Int): Array<UpdatedLead?> = arrayOfNulls(size)
        }
    }
}
