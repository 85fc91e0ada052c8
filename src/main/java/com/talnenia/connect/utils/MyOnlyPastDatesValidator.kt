package com.talnenia.connect.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

/** Lets a date picker choose only days whose time is at or before maxDate (epoch milliseconds). */
class MyOnlyPastDatesValidator(private val maxDate: Long) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean = date <= maxDate

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(maxDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MyOnlyPastDatesValidator> {
        override fun createFromParcel(parcel: Parcel) = MyOnlyPastDatesValidator(parcel.readLong())

        override fun newArray(size: Int): Array<MyOnlyPastDatesValidator?> = arrayOfNulls(size)
    }
}
