/*
 * Fills a profile screen with the user's name, phone and avatar, plus the institute's email.
 * onViewCreated starts two loads: institute data for the organization id stored in Prefs, and the
 * user profile. It then observes the two LiveData results and fills the fields as each one
 * arrives. The view models and Utils are injected by Koin, and both view models get
 * disposeElements once the fragment is destroyed.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_personal_info.view.*

import org.koin.android.ext.android.inject

class PersonalInfoFragment: Fragment() {
    private val profileViewModel: ProfileViewModel by inject()
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orgId = Prefs.getString("my_organization", "")
        // The result comes back through myinstituteDetailsResponse, which is observed below. That
        // is the only source of the email field.
        mainViewModel.getMyInstituteData(orgId)

        profileViewModel.getUserProfile()

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so
        // requireView inside them refers to a live view.
        profileViewModel.profileData().observe(viewLifecycleOwner, Observer {
            requireView().tvName.text = it.name
            requireView().tvPhone.text = it.phone

            // An avatar that is empty or only whitespace falls back to a fixed image URL, so the
            // image view is always given something to load.
            if(it.extras.avatar.isNotBlank())
                Picasso.get().load(it.extras.avatar).into(requireView().imgProfile)
            else
                Picasso.get().load("https://assets.example/1553536502721.png").into(requireView().imgProfile)
        })

        mainViewModel.myinstituteDetailsResponse().observe(viewLifecycleOwner, Observer {
            if(it!=null)
                // A null response is skipped. A null location sets null text, which leaves the
                // email field empty.
                requireView().tvEmail.text = it.location?.email
        })
    }

    /**
     * This runs when the fragment itself is destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        profileViewModel.disposeElements()
        mainViewModel.disposeElements()
    }
}
