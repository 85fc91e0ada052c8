package com.talnenia.connect.admin.views.main.fragment

import android.widget.Toast

import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Puts the fetched carousel cards on the dashboard's slider. A card that invites students
 * answers 4 through the listener, which shares the app's link on WhatsApp when it is installed.
 */
class AppCarouselCallback(private val fragment: AdminDashboardFragment) : Callback<List<RespCarousel>> {

    override fun onResponse(call: Call<List<RespCarousel>>, response: Response<List<RespCarousel>>) {
        val context = fragment.context ?: return
        if (!response.isSuccessful || fragment.view == null) return
        fragment.promoAdapter = PromoAdapter(context, response.body() ?: listOf(), EventListeners {
            if (it == 4) {
                if (fragment.checkWhatsAppInstalled()) {
                    fragment.shareWithWhatsApp()
                } else {
                    Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
                }
            }
        })
        fragment.viewPager.adapter = fragment.promoAdapter
    }

    override fun onFailure(call: Call<List<RespCarousel>>, t: Throwable) {
    }
}
