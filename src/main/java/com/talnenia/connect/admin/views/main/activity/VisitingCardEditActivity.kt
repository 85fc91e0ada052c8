/*
 * Shows one of five visiting-card layouts, chosen by the integer "card_type" extra, and prefills
 * four text fields from Prefs. It sends each later edit to the card fragment as an EventBus event.
 * The card area flCard is turned into a bitmap, by PixelCopy on API 26+ or by drawing the view on
 * older releases, and handed to utils.saveBitmap either to keep it or to share it through an
 * ACTION_SEND intent. The shared state is savedFilePath and isLogoAdded. A denied permission comes
 * back through onRequestPermissionsResult, keyed by request code, to the action that asked for it.
 * A picked logo returns through onActivityResult and reaches the fragment via its static
 * logoSetInterface.
 */
package com.talnenia.connect.admin.views.main.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.doOnTextChanged

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.talnenia.connect.admin.model.main.VisitingCard
import com.talnenia.connect.admin.views.main.fragment.VisitingCardFragment
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AddressChangeEvent
import com.talnenia.connect.utils.events.CoachingNameChangeEvent
import com.talnenia.connect.utils.events.EmailChangeEvent
import com.talnenia.connect.utils.events.PhoneChangeEvent

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class VisitingCardEditActivity : AppCompatActivity() {
    private val utils by inject<Utils>()
    private val alertDialogHelper by inject<AlertDialogHelper>()
    private val TAG = "VisitedCardEditActivityTAG"
    /**
     * The four contact values are read from Prefs once in setupUI. Typing in the text fields never
     * updates them, so the saved file is always named after the stored user name, not the edited
     * one.
     */
    private var name = ""
    private var phno = ""
    private var email = ""
    private var address = ""
    /**
     * Stays -1 when the "card_type" extra is missing, and then no fragment is added.
     */
    private var cardType: Int = -1
    /**
     * Decides whether btnAddLogo removes the current logo or starts picking a new one. It changes
     * only through toggleLogoState.
     */
    private var isLogoAdded: Boolean = false
    /**
     * Holds whatever utils.saveBitmap returned last. On API 26+ it is assigned inside the
     * PixelCopy callback, so it changes only after downloadCard or shareOnWhatsApp has already
     * returned.
     */
    private var savedFilePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visiting_card_edit)
        // Must run after setContentView, because setupUI looks up views from that layout.
        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.my_visiting_card)
        // A tap anywhere on the toolbar, not only on a back icon, closes the activity through
        // onBackPressed.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }
        cardType = intent.getIntExtra("card_type", -1)
        name = Prefs.getString("userName", "")
        phno = Prefs.getString("userphone", "")
        email = Prefs.getString("email", "")
        address = Prefs.getString("address", "")
        val card = VisitingCard(name, phno, email, address)
        // The layout number is passed straight through to the fragment. For example, card_type 3
        // builds VisitingCardFragment(card, 3). Any value outside 1 to 5, including the -1
        // default, leaves flCard empty.
        when (cardType) {
            1 -> {
                val frag = VisitingCardFragment(card, 1)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCard, frag, "VisitingCardFragment").addToBackStack(null)
                    .commit()
            }
            2 -> {
                val frag = VisitingCardFragment(card, 2)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCard, frag, "VisitingCardFragment").addToBackStack(null)
                    .commit()
            }
            3 -> {
                val frag = VisitingCardFragment(card, 3)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCard, frag, "VisitingCardFragment").addToBackStack(null)
                    .commit()
            }
            4 -> {
                val frag = VisitingCardFragment(card, 4)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCard, frag, "VisitingCardFragment").addToBackStack(null)
                    .commit()
            }
            5 -> {
                val frag = VisitingCardFragment(card, 5)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCard, frag, "VisitingCardFragment").addToBackStack(null)
                    .commit()
            }
        }
        // A blank or null stored value is replaced by a placeholder prompt, so the field never
        // starts empty.
        findViewById<TextInputEditText>(R.id.etName).setText(if (card.name.isNullOrBlank()) "Your Name" else card.name)
        findViewById<TextInputEditText>(R.id.etPhone).setText(if (card.phno.isNullOrBlank()) "Your Phone Number" else card.phno)
        findViewById<TextInputEditText>(R.id.etEmail).setText(if (card.email.isNullOrBlank()) "Your Email" else card.email)
        findViewById<TextInputEditText>(R.id.etAddress).setText(if (card.address.isNullOrBlank()) "Your Address" else card.address)

        // The listeners are attached only after the setText calls above, so the prefilled text is
        // not posted. From here on, every change posts the whole current text, not just the
        // changed characters.
        findViewById<TextInputEditText>(R.id.etName).doOnTextChanged { text, start, before, count ->
            EventBus.getDefault().post(CoachingNameChangeEvent(text.toString()))
        }
        findViewById<TextInputEditText>(R.id.etPhone).doOnTextChanged { text, start, before, count ->
            EventBus.getDefault().post(PhoneChangeEvent(text.toString()))
        }
        findViewById<TextInputEditText>(R.id.etEmail).doOnTextChanged { text, start, before, count ->
            EventBus.getDefault().post(EmailChangeEvent(text.toString()))
        }
        findViewById<TextInputEditText>(R.id.etAddress).doOnTextChanged { text, start, before, count ->
            EventBus.getDefault().post(AddressChangeEvent(text.toString()))
        }

        findViewById<MaterialButton>(R.id.btnDownload).setOnClickListener {
            downloadCard()
        }
        findViewById<MaterialButton>(R.id.btnShare).setOnClickListener {
            shareOnWhatsApp()
        }
        // The same button works as a toggle. Removing a logo takes effect at once, while adding
        // one waits for the crop result in onActivityResult, which then flips the label and the
        // flag.
        findViewById<MaterialButton>(R.id.btnAddLogo).setOnClickListener {
            if (isLogoAdded) {
                VisitingCardFragment.logoSetInterface.removeLogo()
                findViewById<MaterialButton>(R.id.btnAddLogo).text =
                    getString(R.string.add_logo)
                toggleLogoState(false)
            } else {
                pickImage()
            }
        }
    }
    private fun toggleLogoState(state: Boolean) {
        isLogoAdded = state
    }
    private fun pickImage() {
        // When the check passes, this opens the cropper with guidelines and a fixed 1:1 square
        // crop. Otherwise alertDialogHelper's dialog is shown and no picker opens.
        if (utils.checkPermission())
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(this)
        else
            alertDialogHelper.showDialog(this)
    }

    private fun downloadCard() {
        // When this returns false, nothing more happens here. A grant reported under
        // Constants.PERMISSIONS_CODE calls downloadCard again from onRequestPermissionsResult.
        if (PermissionUtils.checkAndRequestPermission(this)) {
            // PixelCopy.request taking a Window needs API 26, so older releases draw the view into
            // a Canvas instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Copy the card's on-screen pixels from the window
                val bitmap = Bitmap.createBitmap(
                    findViewById<RelativeLayout>(R.id.flCard).width,
                    findViewById<RelativeLayout>(R.id.flCard).height,
                    Bitmap.Config.ARGB_8888
                )
                // The source rectangle is the card's bounds in window coordinates. For example, a
                // card at (40, 200) that is 600 by 350 gives Rect(40, 200, 640, 550). flCard must
                // already be laid out, because a zero width or height makes Bitmap.createBitmap
                // throw.
                val locationOfViewInWindow = IntArray(2)
                findViewById<RelativeLayout>(R.id.flCard).getLocationInWindow(
                    locationOfViewInWindow
                )
                // The copy runs asynchronously, and its callback is posted to the main looper. Any
                // result other than SUCCESS leaves savedFilePath unchanged and shows nothing to
                // the user.
                PixelCopy.request(
                    window,
                    Rect(
                        locationOfViewInWindow[0],
                        locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + findViewById<RelativeLayout>(R.id.flCard).width,
                        locationOfViewInWindow[1] + findViewById<RelativeLayout>(R.id.flCard).height
                    ),
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            // Inside the lambda, this.name refers to the activity's field, the
                            // Prefs user name, which is used as the file name.
                            savedFilePath =
                                utils.saveBitmap(bitmap, "My Visiting Cards", this.name)
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            } else {
                // This branch is synchronous: the view draws itself into the bitmap, and the file
                // is saved before the method returns.
                val bitmap =
                    Bitmap.createBitmap(
                        findViewById<RelativeLayout>(R.id.flCard).width,
                        findViewById<RelativeLayout>(R.id.flCard).height,
                        Bitmap.Config.ARGB_8888
                    )
                val canvas = Canvas(bitmap)
                findViewById<RelativeLayout>(R.id.flCard).draw(canvas)
                savedFilePath =  utils.saveBitmap(bitmap, "My Visiting Cards", this.name)
            }
        }
    }

    private fun shareOnWhatsApp() {
        // This checks WRITE_EXTERNAL_STORAGE directly and uses request code 202, not
        // PermissionUtils, so its result is routed to the 202 branch of
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                202
            )
        } else {
            // This is a var so the PixelCopy callback can assign it. Outside that callback it is
            // never read on the API 26+ path.
            var path: String = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val bitmap = Bitmap.createBitmap(
                    findViewById<RelativeLayout>(R.id.flCard).width,
                    findViewById<RelativeLayout>(R.id.flCard).height,
                    Bitmap.Config.ARGB_8888
                )
                val locationOfViewInWindow = IntArray(2)
                findViewById<RelativeLayout>(R.id.flCard).getLocationInWindow(
                    locationOfViewInWindow
                )
                // On API 26+ the whole share step runs inside the copy callback, because the
                // bitmap only holds the card once the copy reports SUCCESS.
                PixelCopy.request(
                    window,
                    Rect(
                        locationOfViewInWindow[0],
                        locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + findViewById<RelativeLayout>(R.id.flCard).width,
                        locationOfViewInWindow[1] + findViewById<RelativeLayout>(R.id.flCard).height
                    ),
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            savedFilePath =
                                utils.saveBitmap(bitmap, "My Visiting Cards", this.name)
                            path=savedFilePath
                            // A blank path from saveBitmap is treated as a failed save, and the
                            // user is told to share the file by hand.
                            if (!path.isBlank()) {
                                val uri = Uri.parse(path)
                                val sendIntent = Intent()
                                sendIntent.action = Intent.ACTION_SEND
                                // Setting the package limits the intent to the com.whatsapp app,
                                // so no chooser appears. If that app is missing, startActivity
                                // throws ActivityNotFoundException, which is caught below.
                                sendIntent.setPackage("com.whatsapp")
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                sendIntent.type = "image/jpg"
                                // This lets the receiving app read the content behind the URI
                                // passed in EXTRA_STREAM.
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                try {
                                    startActivity(sendIntent)
                                } catch (ex: ActivityNotFoundException) {
                                    utils.showError("WhatsApp not installed")
                                }
                            } else
                                utils.showError("Some error occurred\nPlease share manually from File Manager")
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            } else {
                val bitmap =
                    Bitmap.createBitmap(
                        findViewById<RelativeLayout>(R.id.flCard).width,
                        findViewById<RelativeLayout>(R.id.flCard).height,
                        Bitmap.Config.ARGB_8888
                    )
                val canvas = Canvas(bitmap)
                findViewById<RelativeLayout>(R.id.flCard).draw(canvas)
                savedFilePath =  utils.saveBitmap(bitmap, "My Visiting Cards", this.name)
                path=savedFilePath
                // This mirrors the API 26+ branch, but runs straight after the synchronous save.
                if (!path.isBlank()) {
                    val uri = Uri.parse(path)
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.setPackage("com.whatsapp")
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    sendIntent.type = "image/jpg"
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        startActivity(sendIntent)
                    } catch (ex: ActivityNotFoundException) {
                        utils.showError("WhatsApp not installed")
                    }
                } else
                    utils.showError("Some error occurred\nPlease share manually from File Manager")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes are tested in order: Constants.PERMISSIONS_CODE, then 1, then 202. Only
        // the first entry of grantResults is checked, and an empty array, which a cancelled
        // request returns, counts as a denial.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCard()
            } else {
                // Pressing Ok retries downloadCard, which checks and requests the permission
                // again. Cancel just closes the dialog.
                AlertDialog.Builder(this)
                    .setTitle("Permission Required")
                    .setMessage("Storage permission is required to save the card to local storage")
                    .setPositiveButton("Ok") { dialog, _ ->
                        downloadCard()
                        dialog.dismiss()
                    }
                    .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        } else if (requestCode == 1) {
            // A grant under code 1 retries pickImage. A denial falls back to the same helper
            // dialog pickImage shows.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                pickImage()
            else
                alertDialogHelper.showDialog(this)
        } else if (requestCode == 202) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareOnWhatsApp()
            } else {
                // Pressing Ok retries shareOnWhatsApp, which asks for the permission again if it
                // is still missing.
                AlertDialog.Builder(this)
                    .setTitle("Permission Required")
                    .setMessage("Storage permission is required to save the card to local storage")
                    .setPositiveButton("Ok") { dialog, _ ->
                        shareOnWhatsApp()
                        dialog.dismiss()
                    }
                    .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    override fun onBackPressed() {
        // This finishes the activity directly, so the fragment entry added with addToBackStack is
        // never popped by the back key first.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the cropper's request code is handled. A cancelled crop matches neither result
        // branch and changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                try {
                    // setLogo runs before the label and the flag change. If it throws, the
                    // exception is only printed, and the button keeps offering to add a logo.
                    VisitingCardFragment.logoSetInterface.setLogo(resultUri.toString())
                    findViewById<MaterialButton>(R.id.btnAddLogo).text =
                        getString(R.string.remove_logo)
                    toggleLogoState(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop failure is only printed to the log, and the logo state stays as it was.
                val error = result.error
                error.printStackTrace()
            }
        }
    }
}
