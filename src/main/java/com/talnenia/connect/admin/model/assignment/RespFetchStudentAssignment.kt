/*
 * A student's homework in three lists as Gson reads them, where each item can be written into a
 * Parcel and rebuilt from it. Ongoing and Completed have the same fields, and each has its own
 * Attachement type; Upcoming carries no attachments. In every type, createFromParcel reads values
 * in exactly the order writeToParcel writes them and passes them to the constructor by position.
 * So a field that is added, removed or moved must change in all three places, or values land in
 * the wrong fields. A list whose key is missing from the reply stays null.
 */
package com.talnenia.connect.admin.model.assignment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The three item types are nested because the student screens name them as
 * RespFetchStudentAssignment.Ongoing and so on. Each is Parcelable, since one is passed to
 * AssignmentDetailActivity under "assignment_details"; the Parcelable code is written by hand
 * because kotlinx.android.parcel.Parcelize is not on this build's compile class path.
 */
data class RespFetchStudentAssignment(
    @SerializedName("ongoing")
    val ongoing: List<Ongoing>? = null,
    @SerializedName("upcoming")
    val upcoming: List<Upcoming>? = null,
    @SerializedName("completed")
    val completed: List<Completed>? = null
) {
    data class Ongoing(
        @SerializedName("assignmentId")
        val assignmentId: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("startDate")
        val startDate: String? = null,
        @SerializedName("endDate")
        val endDate: String? = null,
        @SerializedName("marks")
        val marks: Int? = null,
        @SerializedName("attachements")
        val attachements: List<Attachement>? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(assignmentId)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            // writeValue tags the value with its type, so a null mark is written as well, and
            // readValue gives back null for it.
            parcel.writeValue(marks)
            // A null list is written as a marker that createTypedArrayList turns back into null;
            // each element writes itself through Attachement.writeToParcel.
            parcel.writeTypedList(attachements)
        }

        /**
         * 0, because none of the written values is a file descriptor.
         */
        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR gives Ongoing the static CREATOR field that Android looks
         * up when it rebuilds one from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Ongoing> {
            /**
             * The arguments follow both the constructor's order and writeToParcel's: five strings,
             * then the mark, then the attachments.
             */
            override fun createFromParcel(parcel: Parcel) = Ongoing(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.createTypedArrayList(Attachement.CREATOR)
            )

            /**
             * Returns an array of nulls of the requested size, for Parcel code that reads arrays
             * of this type.
             */
            override fun newArray(size: Int): Array<Ongoing?> = arrayOfNulls(size)
        }

        /**
         * A file of an ongoing homework; it is a separate type from Completed.Attachement, even
         * though the fields match.
         */
        data class Attachement(
            @SerializedName("_id")
            val _id: String? = null,
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("url")
            val url: String? = null
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(_id)
                parcel.writeString(name)
                parcel.writeString(url)
            }

            override fun describeContents(): Int = 0

            companion object CREATOR : Parcelable.Creator<Attachement> {
                /**
                 * Reads _id, name and url in the order writeToParcel wrote them.
                 */
                override fun createFromParcel(parcel: Parcel) = Attachement(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<Attachement?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Like Ongoing but without attachments, so its parcel form ends after the mark.
     */
    data class Upcoming(
        @SerializedName("assignmentId")
        val assignmentId: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("startDate")
        val startDate: String? = null,
        @SerializedName("endDate")
        val endDate: String? = null,
        @SerializedName("marks")
        val marks: Int? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(assignmentId)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            parcel.writeValue(marks)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Upcoming> {
            /**
             * Reads six values, in writeToParcel's order.
             */
            override fun createFromParcel(parcel: Parcel) = Upcoming(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<Upcoming?> = arrayOfNulls(size)
        }
    }

    /**
     * Has the same fields and parcel layout as Ongoing; the Attachement below is its own nested
     * type.
     */
    data class Completed(
        @SerializedName("assignmentId")
        val assignmentId: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("startDate")
        val startDate: String? = null,
        @SerializedName("endDate")
        val endDate: String? = null,
        @SerializedName("marks")
        val marks: Int? = null,
        @SerializedName("attachements")
        val attachements: List<Attachement>? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(assignmentId)
            parcel.writeString(title)
            parcel.writeString(description)
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            // As in Ongoing, the boxed mark keeps a null value through the parcel.
            parcel.writeValue(marks)
            parcel.writeTypedList(attachements)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Completed> {
            /**
             * The unqualified Attachement.CREATOR here is Completed's own Attachement, because the
             * nearest nested type is the one resolved.
             */
            override fun createFromParcel(parcel: Parcel) = Completed(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.createTypedArrayList(Attachement.CREATOR)
            )

            override fun newArray(size: Int): Array<Completed?> = arrayOfNulls(size)
        }

        /**
         * A file of a completed homework, with the same three fields and parcel order as
         * Ongoing's.
         */
        data class Attachement(
            @SerializedName("_id")
            val _id: String? = null,
            @SerializedName("name")
            val name: String? = null,
            @SerializedName("url")
            val url: String? = null
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(_id)
                parcel.writeString(name)
                parcel.writeString(url)
            }

            override fun describeContents(): Int = 0

            companion object CREATOR : Parcelable.Creator<Attachement> {
                /**
                 * Reads _id, name and url back in the order they were written.
                 */
                override fun createFromParcel(parcel: Parcel) = Attachement(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<Attachement?> = arrayOfNulls(size)
            }
        }
    }
}
