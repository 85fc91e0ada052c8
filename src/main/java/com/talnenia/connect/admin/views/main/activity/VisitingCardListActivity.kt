/*
 * Shows five visiting card designs filled with the user's name, phone, email and address from
 * Prefs. A tap on any card opens VisitingCardEditActivity, with the card's number from 1 to 5
 * passed as the "card_type" extra. The click listeners are set once in onCreate. The card text is
 * refilled in onResume, so values saved on another screen appear when the user comes back here.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.activity_visiting_card_list.*

class VisitingCardListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visiting_card_list)
        setupUI()
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.my_visiting_card)

        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        // The five listeners differ only in the card_type value, which matches the card's position
        // from 1 to 5.
        mcvCard1.setOnClickListener {
            val intent = Intent(this, VisitingCardEditActivity::class.java)
            intent.putExtra("card_type", 1)
            startActivity(intent)
        }

        mcvCard2.setOnClickListener {
            val intent = Intent(this, VisitingCardEditActivity::class.java)
            intent.putExtra("card_type", 2)
            startActivity(intent)
        }

        mcvCard3.setOnClickListener {
            val intent = Intent(this, VisitingCardEditActivity::class.java)
            intent.putExtra("card_type", 3)
            startActivity(intent)
        }

        mcvCard4.setOnClickListener {
            val intent = Intent(this, VisitingCardEditActivity::class.java)
            intent.putExtra("card_type", 4)
            startActivity(intent)
        }

        mcvCard5.setOnClickListener {
            val intent = Intent(this, VisitingCardEditActivity::class.java)
            intent.putExtra("card_type", 5)
            startActivity(intent)
        }
    }

    // Each key falls back to an empty string when it is absent. The name is shown as stored, even
    // when blank, while the phone, email and address are replaced by a placeholder string when
    // blank. For example, a stored phone of "  " fails isNotBlank, so tv_phno1 shows
    // your_phone_number.
    private fun setupCards() {
        val name = Prefs.getString("userName", "")
        val phone = Prefs.getString("userphone", "")
        val email = Prefs.getString("email", "")
        val address = Prefs.getString("address", "")

        // Inside apply, context is the card view's context. The text views are reached through the
        // synthetic layout accessors, not through the card.
        mcvCard1.apply {
            tv_name1.text = name
            if (phone.isNotBlank()) tv_phno1.text = phone
            else tv_phno1.text = context.getString(R.string.your_phone_number)
            if (email.isNotBlank()) tv_email1.text = email
            else tv_email1.text = context.getString(R.string.your_email)
            if (address.isNotBlank()) tv_address1.text = address
            else tv_address1.text = context.getString(R.string.your_address)
        }

        mcvCard2.apply {
            tv_name2.text = name
            if (phone.isNotBlank()) tv_phno2.text = phone
            else tv_phno2.text = context.getString(R.string.your_phone_number)
            if (email.isNotBlank()) tv_email2.text = email
            else tv_email2.text = context.getString(R.string.your_email)
            if (address.isNotBlank()) tv_address2.text = address
            else tv_address2.text = context.getString(R.string.your_address)
        }

        mcvCard3.apply {
            tv_name3.text = name
            if (phone.isNotBlank()) tv_phno3.text = phone
            else tv_phno3.text = context.getString(R.string.your_phone_number)
            if (email.isNotBlank()) tv_email3.text = email
            else tv_email3.text = context.getString(R.string.your_email)
            if (address.isNotBlank()) tv_address3.text = address
            else tv_address3.text = context.getString(R.string.your_address)
        }

        mcvCard4.apply {
            tv_name4.text = name
            if (phone.isNotBlank()) tv_phno4.text = phone
            else tv_phno4.text = context.getString(R.string.your_phone_number)
            if (email.isNotBlank()) tv_email4.text = email
            else tv_email4.text = context.getString(R.string.your_email)
            if (address.isNotBlank()) tv_address4.text = address
            else tv_address4.text = context.getString(R.string.your_address)
        }

        mcvCard5.apply {
            tv_name5.text = name
            if (phone.isNotBlank()) tv_phno5.text = phone
            else tv_phno5.text = context.getString(R.string.your_phone_number)
            if (email.isNotBlank()) tv_email5.text = email
            else tv_email5.text = context.getString(R.string.your_email)
            if (address.isNotBlank()) tv_address5.text = address
            else tv_address5.text = context.getString(R.string.your_address)
        }
    }

    // Running setupCards here rather than in onCreate reads Prefs again each time the activity
    // returns to the foreground. This includes coming back from VisitingCardEditActivity, so
    // changed details are shown without recreating the screen.
    override fun onResume() {
        super.onResume()
        setupCards()
    }

}
