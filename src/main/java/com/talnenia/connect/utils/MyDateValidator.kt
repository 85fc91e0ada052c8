package com.talnenia.connect.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

/** Lets a date picker choose only days whose time is at or after minDate (epoch milliseconds). */
class MyDateValidator(private val minDate: Long) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean = date >= minDate

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(minDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MyDateValidator> {
        override fun createFromParcel(parcel: Parcel) = MyDateValidator(parcel.readLong())

        override fun newArray(size: Int): Array<MyDateValidator?> = arrayOfNulls(size)
    }
}
