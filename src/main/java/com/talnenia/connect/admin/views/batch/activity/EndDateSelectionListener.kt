/*
 * Stores the picked day in three places on BatchAnnouncementActivity: the raw epoch milliseconds
 * in endDate, the getUTCdate text in schedEndTime, and the getFormattedDate text in the end-date
 * field.
 */
package com.talnenia.connect.admin.views.batch.activity

import com.abc.connect.R
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate

/**
 * Keeps the announcement's chosen end day, as StartDateSelectionListener does the start day.
 */
class EndDateSelectionListener(private val activity: BatchAnnouncementActivity) :
    MaterialPickerOnPositiveButtonClickListener<Long> {

    override fun onPositiveButtonClick(selection: Long) {
        activity.endDate = selection
        // Derived from the same selection as the field text, so the stored schedule and the shown
        // day describe one pick.
        activity.schedEndTime = getUTCdate(selection)
        activity.findViewById<TextInputEditText>(R.id.etAnnouncementEndDate)
            .setText(getFormattedDate(selection))
    }
}
