/*
 * Lets a user pick the student or teacher role during self-onboarding, then opens the next
 * onboarding screen for that role. Tapping either card sets the shared `type` field and restyles
 * both cards and the Proceed button. The same tap fills a horizontal list with three offers for
 * that role. The Proceed listener reads `type` to log an analytics event and pick the next
 * activity, so a card must be tapped first. `mno` comes from the launching intent and is passed on
 * only on the teacher path.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.selfonboarding.Offer

import org.koin.android.ext.android.inject

class UserTypeSelectionActivity : AppCompatActivity() {
    /**
     * Injected lazily by Koin. It records the screen view in onCreate and the role choice when
     * Proceed is tapped.
     */
    private val weAnalytics: Analytics by inject()

    /**
     * Holds exactly "STUDENT" or "teacher", the strings the Proceed `when` matches. While it is
     * still empty, Proceed matches no branch.
     */
    var type = ""
    var mno=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_type_selection)

        // The `!!` throws if the launching intent has no "Mno" extra, so callers must always
        // supply it.
        mno = intent.getStringExtra("Mno")!!
        weAnalytics.screenNavigated("User type selection")
        // Student tap: this card turns mainblue, the teacher card turns white, and only the
        // student check mark is visible.
        findViewById<CardView>(R.id.cdTypeStudent).setOnClickListener {
            type = "STUDENT"

            // The button gets its active look here. It accepts clicks before this, but those
            // clicks do nothing until `type` is set.
            findViewById<TextView>(R.id.btProceed).setBackgroundResource(R.drawable.light_blue_box)
            findViewById<TextView>(R.id.btProceed).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.btProceed).setText("Proceed")
            findViewById<CardView>(R.id.cdTypeStudent).setCardBackgroundColor(
                resources.getColor(
                    R.color.mainblue
                )
            )
            findViewById<CardView>(R.id.cdTypeTeacher).setCardBackgroundColor(
                resources.getColor(
                    R.color.white
                )
            )
            findViewById<ImageView>(R.id.imgStudentSelect).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.imgTeacherSelect).setVisibility(View.INVISIBLE)

            findViewById<TextView>(R.id.tvOfferHeader).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.rvOffers).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.tvOfferHeader).setText("What we offer Students")
            // A new layout manager and adapter are set on every tap, so switching roles or tapping
            // again rebuilds the list instead of adding to it. The list scrolls horizontally and
            // is not reversed.
            findViewById<RecyclerView>(R.id.rvOffers).setLayoutManager(
                LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            // Offers are added in display order, so offer1 is shown first and offer3 last.
            val list = ArrayList<Offer>()

            val offer1 = Offer()
            offer1.title = "Practice Questions"
            offer1.desc = "Now practice questions online & improve performance."

            val offer2 = Offer()
            offer2.title = "Ask Doubts"
            offer2.desc = "Ask your doubts and get it solved by experts."

            val offer3 = Offer()
            offer3.title = "Learn Concepts"
            offer3.desc = "Now learn concepts in the app & improve your performance."

            list.add(offer1)
            list.add(offer2)
            list.add(offer3)

            findViewById<RecyclerView>(R.id.rvOffers).setAdapter(
                OfferAdapter(this, list)
            )
        }
        // Teacher tap does the same as the student tap with the roles swapped, and loads the
        // teacher offer texts.
        findViewById<CardView>(R.id.cdTypeTeacher).setOnClickListener {
            // This value is lowercase, unlike "STUDENT". It must match the "teacher" branch in the
            // Proceed listener character for character.
            type = "teacher"
            findViewById<TextView>(R.id.btProceed).setBackgroundResource(R.drawable.light_blue_box)
            findViewById<TextView>(R.id.btProceed).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.btProceed).setText("Proceed")
            findViewById<CardView>(R.id.cdTypeTeacher).setCardBackgroundColor(
                resources.getColor(
                    R.color.mainblue
                )
            )
            findViewById<CardView>(R.id.cdTypeStudent).setCardBackgroundColor(
                resources.getColor(
                    R.color.white
                )
            )
            findViewById<ImageView>(R.id.imgStudentSelect).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.imgTeacherSelect).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.tvOfferHeader).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvOfferHeader).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.rvOffers).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.tvOfferHeader).setText("What we offer Teachers")
            findViewById<RecyclerView>(R.id.rvOffers).setLayoutManager(
                LinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            val list = ArrayList<Offer>()

            val offer1 = Offer()
            offer1.title = "Teach Live"
            offer1.desc = "Now teach live on the app."

            val offer2 = Offer()
            offer2.title = "Conduct Quizzes"
            offer2.desc = "Now conduct online quizzes & analyse performance."

            val offer3 = Offer()
            offer3.title = "Sell content"
            offer3.desc = "Now sell your content on the app."

            list.add(offer1)
            list.add(offer2)
            list.add(offer3)

            findViewById<RecyclerView>(R.id.rvOffers).setAdapter(
                OfferAdapter(this, list)
            )
        }
        findViewById<TextView>(R.id.btProceed).setOnClickListener {

            // Nothing happens until a user type has been picked
            when (type) {
                "STUDENT" -> {
                    // A LinkedHashMap keeps the event properties in insertion order. Its one entry
                    // carries the chosen `type` string.
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["user_type"] = type

                    weAnalytics.track("Select User Type", map)
                    val intent = Intent(this, RegisterActivity::class.java)

                    // The registration screen receives only the role under "utype". `mno` is not
                    // forwarded on this path.
                    intent.putExtra("utype", type)

                    startActivity(intent)
                }
                "teacher" -> {

                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["user_type"] = type

                    weAnalytics.track("Select User Type", map)

                    // The teacher screen receives both "Mno" and "utype", using the same extra
                    // keys this activity reads and sets.
                    val intent = Intent(this, TeacherSelfOnboardingActivity::class.java)
                    intent.putExtra("Mno",mno)
                    intent.putExtra("utype", type)


                    startActivity(intent)
                }
            }
        }
    }
}
