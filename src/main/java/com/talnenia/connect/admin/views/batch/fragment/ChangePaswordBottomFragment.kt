/*
 * Collects a new password in a bottom sheet and hands it, with the state of the notify checkbox,
 * to the profile screen through the static studentProfileInterface on BatchStudentProfileActivity.
 * The sheet then closes. A blank entry keeps the sheet open and puts an error on the field.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

/**
 * Sheet for setting a student's new password, and whether the student is told of it.
 */
class ChangePaswordBottomFragment : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_change_password_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        view.findViewById<MaterialButton>(R.id.btnChangePassword).setOnClickListener {
            // The field is looked up on each tap, so it reads whatever is typed at that moment.
            val etPassword = view.findViewById<TextInputEditText>(R.id.etNewPassword)
            val password = etPassword.text.toString()
            // isBlank also rejects input made only of spaces. The text is not trimmed, so a
            // password with leading or trailing spaces is sent as typed.
            if (password.isBlank()) {
                etPassword.error = "Enter a new password"
                return@setOnClickListener
            }
            // studentProfileInterface is read when the button is tapped, so the profile screen
            // must have set it by then.
            BatchStudentProfileActivity.studentProfileInterface.onChangePassword(
                password, view.findViewById<MaterialCheckBox>(R.id.cbSendNotification).isChecked
            )
            dismiss()
        }
    }
}
