package com.talnenia.connect.admin.views.batch.activity

import com.abc.connect.R
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate

/**
 * Keeps the announcement's chosen start day: the picker's time, the schedule text the request
 * sends, and the day shown in the field.
 */
class StartDateSelectionListener(private val activity: BatchAnnouncementActivity) :
    MaterialPickerOnPositiveButtonClickListener<Long> {

    override fun onPositiveButtonClick(selection: Long) {
        activity.startDate = selection
        activity.schedStartTime = getUTCdate(selection)
        activity.findViewById<TextInputEditText>(R.id.etAnnouncementStartDate)
            .setText(getFormattedDate(selection))
    }
}
