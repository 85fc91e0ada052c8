/*
 * Lets an admin copy an existing class under a new name. It takes the source id from the launching
 * intent and collects a name and visibility options from the form. The create button checks the
 * name, builds a ReqCloneBatch that includes the stored organization pref, and calls cloneBatch on
 * the injected BatchViewModel. On the first press it also starts observing the view model's
 * response, loading and error LiveData. A non-null response logs analytics from the form, shows a
 * toast and leaves the screen, and onDestroy lets the view model release its resources.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class BatchDuplicateActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Empty when the launching intent has no "batchID" extra, and it is still sent that way in the
     * clone request.
     */
    private var batchId: String = ""
    /**
     * Stops later button presses from adding another set of observers, which would repeat the
     * toast, analytics and back navigation for each response.
     */
    private var observersRegistered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_duplicate)
        weAnalytics.screenNavigated("Manage Class - Duplicate Class")
        batchId = intent.getStringExtra("batchID") ?: ""
        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = getString(R.string.duplicate_batch)

        // A tap anywhere on the toolbar, not only on a back icon, closes the screen.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        // Private turns off and unchecks instant approve and greys its label. Public enables the
        // checkbox again but leaves it unchecked, so the user has to tick it again.
        findViewById<SwitchMaterial>(R.id.switchPrivateBatch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                    isEnabled = false
                    this.isChecked = false
                    setTextColor(this@BatchDuplicateActivity.resources.getColor(R.color.admin_checkbox_deselected_color))
                }
                findViewById<TextView>(R.id.tvVisibilityMessage).text =
                    getString(R.string.your_batch_is_currently_only_visible_to_you)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.private_batch)
            } else {
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).apply {
                    setTextColor(this@BatchDuplicateActivity.resources.getColor(R.color.mainblue))
                    isEnabled = true
                }
                findViewById<TextView>(R.id.tvVisibilityMessage).text =
                    getString(R.string.your_batch_is_visible_to_everyone)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text = getString(R.string.public_batch)
            }
        }

        findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
            callDuplicateBatchAPI()
        }

        // afterTextChanged runs on every edit, so "details_entered" is tracked once per keystroke,
        // not once per form.
        findViewById<TextInputEditText>(R.id.etBatchName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                weAnalytics.track("details_entered")
            }
        })
    }

    private fun callDuplicateBatchAPI() {
        val batchName = findViewById<TextInputEditText>(R.id.etBatchName).text.toString()
        // isBlank also catches names made only of spaces, such as "   ". The field shows an inline
        // error and no request is sent.
        if (batchName.isBlank()) {
            findViewById<TextInputEditText>(R.id.etBatchName).error = "Enter Class Name"
            return
        }

        val reqCloneBatch = ReqCloneBatch(
            batchId,
            batchName,
            Prefs.getString("my_organization", "")
        )

        // On the first press the request starts before the observers are attached. LiveData still
        // delivers its latest value once it is observed while the activity is started.
        batchViewModel.cloneBatch(reqCloneBatch)
        if (observersRegistered) return
        observersRegistered = true
        batchViewModel.cloneBatchResponse.observe(this, Observer { response ->
            if (response != null) {
                // The values are read from the views when the response arrives, so they show the
                // form as it is then, which may differ from what was submitted.
                val map = linkedMapOf<String, Any?>(
                    "class_name" to findViewById<TextInputEditText>(R.id.etBatchName).text.toString(),
                    "isPrivate" to findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked,
                    "isInstantApprove" to findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked
                )
                weAnalytics.track("Duplicate Class", map)
                Toast.makeText(this, "Class cloned successfully", Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            }
        })

        // While loading, the progress bar takes the place of the create button, so the button
        // cannot be tapped again during the request.
        batchViewModel.batchLoader().observe(this, Observer { isLoading ->
            findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = if (isLoading) View.VISIBLE else View.GONE
            findViewById<MaterialButton>(R.id.btnCreateBatch).visibility = if (isLoading) View.GONE else View.VISIBLE
        })

        batchViewModel.batchError().observe(this, Observer { errorMessage ->
            utils.showError(errorMessage)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }
}
