/*
 * Shows a visiting card in one of five layouts, filling its name, phone, email and address views
 * and logo image from a VisitingCard, then keeps them current while the fragment is started. Text
 * updates arrive as EventBus events and are written into the bound views on the main thread. Logo
 * changes go the other way: onViewCreated publishes an object in the companion's logoSetInterface
 * so code elsewhere can set or clear the logo on screen, and onDestroyView swaps in a do-nothing
 * object. Views must be bound in onViewCreated before any handler or logo call touches them.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.model.main.VisitingCard
import com.talnenia.connect.utils.events.AddressChangeEvent
import com.talnenia.connect.utils.events.CoachingNameChangeEvent
import com.talnenia.connect.utils.events.EmailChangeEvent
import com.talnenia.connect.utils.events.PhoneChangeEvent

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * type picks both the layout and the view IDs and is expected to be 1 to 5; for example type 3
 * inflates views[2], layout_card_3, and binds tv_name3 through iv_logo3.
 */
class VisitingCardFragment(
    private val visitingCard: VisitingCard,
    private val type: Int
) : Fragment() {
    // The system restores the card with this; VisitingCardEditActivity then puts its own card in
    // its place.
    constructor() : this(VisitingCard(null, null, null, null), 1)

    /**
     * Published through the companion so callers can change the logo without holding this
     * fragment; setLogo takes a content URI as a string.
     */
    interface LogoSetInterface {
        @Throws(IOException::class)
        fun setLogo(uri: String)
        fun removeLogo()
    }
    private lateinit var nameTV: TextView
    private lateinit var phoneTV: TextView
    private lateinit var emailTV: TextView
    private lateinit var addressTV: TextView

    private lateinit var logoIV: CircleImageView
    /**
     * The object this instance published, kept so onDestroyView only resets the shared field when
     * it still points here.
     */
    private var ownLogoSetInterface: LogoSetInterface? = null
    private val views = listOf(
        R.layout.layout_card_1,
        R.layout.layout_card_2,
        R.layout.layout_card_3,
        R.layout.layout_card_4,
        R.layout.layout_card_5
    )
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The list is zero-based, hence type - 1.
        return inflater.inflate(views[type - 1], container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each layout uses its own ID suffix, so the branch taken must match the layout inflated
        // in onCreateView.
        when (type) {
            1 -> {
                nameTV = requireView().findViewById(R.id.tv_name1)
                phoneTV = requireView().findViewById(R.id.tv_phno1)
                emailTV = requireView().findViewById(R.id.tv_email1)
                addressTV = requireView().findViewById(R.id.tv_address1)
                logoIV = requireView().findViewById(R.id.iv_logo1)
            }
            2 -> {
                nameTV = requireView().findViewById(R.id.tv_name2)
                phoneTV = requireView().findViewById(R.id.tv_phno2)
                emailTV = requireView().findViewById(R.id.tv_email2)
                addressTV = requireView().findViewById(R.id.tv_address2)
                logoIV = requireView().findViewById(R.id.iv_logo2)
            }
            3 -> {
                nameTV = requireView().findViewById(R.id.tv_name3)
                phoneTV = requireView().findViewById(R.id.tv_phno3)
                emailTV = requireView().findViewById(R.id.tv_email3)
                addressTV = requireView().findViewById(R.id.tv_address3)
                logoIV = requireView().findViewById(R.id.iv_logo3)
            }
            4 -> {
                nameTV = requireView().findViewById(R.id.tv_name4)
                phoneTV = requireView().findViewById(R.id.tv_phno4)
                emailTV = requireView().findViewById(R.id.tv_email4)
                addressTV = requireView().findViewById(R.id.tv_address4)
                logoIV = requireView().findViewById(R.id.iv_logo4)
            }
            5 -> {
                nameTV = requireView().findViewById(R.id.tv_name5)
                phoneTV = requireView().findViewById(R.id.tv_phno5)
                emailTV = requireView().findViewById(R.id.tv_email5)
                addressTV = requireView().findViewById(R.id.tv_address5)
                logoIV = requireView().findViewById(R.id.iv_logo5)
            }
        }
        // Until a name is set, every field shows its placeholder text
        nameTV.text = if (visitingCard.name.isNullOrBlank()) "Your Name" else visitingCard.name
        phoneTV.text = if (visitingCard.name.isNullOrBlank()) "Your Phone Number" else visitingCard.phno
        emailTV.text = if (visitingCard.name.isNullOrBlank()) "Your Email" else visitingCard.email
        addressTV.text = if (visitingCard.name.isNullOrBlank()) "Your Address" else visitingCard.address


        // The latest created view wins: a second card fragment replaces the first one's object
        // here.
        logoSetInterface = object : LogoSetInterface {
            @Throws(IOException::class)
            override fun setLogo(uri: String) {
                val bitmap = when {
                    // ImageDecoder exists from API 28; older versions decode through MediaStore
                    // instead.
                    Build.VERSION.SDK_INT < 28 -> {
                        MediaStore.Images.Media.getBitmap(
                            activity?.contentResolver,
                            Uri.parse(uri)
                        )
                    }
                    else -> {
                        // With no attached activity the source stays null, the bitmap is null, and
                        // the image view is given null.
                        val source = activity?.let {
                            activity?.contentResolver?.let { it1 ->
                                ImageDecoder.createSource(
                                    it1,
                                    Uri.parse(uri)
                                )
                            }
                        }
                        source?.let { ImageDecoder.decodeBitmap(it) }

                    }
                }
                // A decoding failure throws IOException to the caller before this line, leaving
                // the old logo shown.
                logoIV.setImageBitmap(bitmap)
            }

            override fun removeLogo() {
                // A transparent color clears the logo while the view keeps its place in the
                // layout.
                logoIV.setImageResource(android.R.color.transparent)
            }
        }
        ownLogoSetInterface = logoSetInterface

    }

    override fun onDestroyView() {
        // The identity check leaves a newer fragment's object in place if it was published after
        // this one; only our own is replaced by the no-op, so later calls cannot reach views of a
        // destroyed layout.
        if (ownLogoSetInterface != null && logoSetInterface === ownLogoSetInterface) {
            logoSetInterface = noLogoSetInterface
        }
        ownLogoSetInterface = null
        super.onDestroyView()
    }

    /**
     * Handlers receive events only between onStart and onStop, so changes posted while stopped are
     * not applied; MAIN delivery keeps the TextView writes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CoachingNameChangeEvent) {
        nameTV.text = event.name
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PhoneChangeEvent) {
        phoneTV.text = event.phno
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EmailChangeEvent) {
        emailTV.text = event.email
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AddressChangeEvent) {
        addressTV.text = event.address
    }

    companion object {
        /**
         * Shared by all instances; reading it before any card view has been created throws,
         * because it is lateinit.
         */
        lateinit var logoSetInterface: LogoSetInterface

        /**
         * Absorbs calls after the owning view is gone, so setLogo then neither decodes nor throws.
         */
        private val noLogoSetInterface = object : LogoSetInterface {
            override fun setLogo(uri: String) {}
            override fun removeLogo() {}
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so the lateinit views exist before any handler runs.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register in onStart; without it the bus would keep delivering to a
        // stopped fragment.
        EventBus.getDefault().unregister(this)
    }


}
