/*
 * Shows the admin content tab: it inflates its layout, records an analytics event, and makes two
 * cards into navigation entries. A click on either card goes through the injected route manager,
 * with null as the second argument, and opens either the content screen or the video content
 * screen.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.data.route.RouteManager
import kotlinx.android.synthetic.main.fragment_admin_content.view.*
import org.koin.android.ext.android.inject

class AdminContentFragment : Fragment() {

    private val weAnalytics: Analytics by inject()
    private val routeManager: RouteManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return inflater.inflate(R.layout.fragment_admin_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs each time the view is created, so a return from the back stack records the
        // event again.
        weAnalytics.track("Admin Homepage - Content")

        requireView().cdContent.setOnClickListener {
            // The context is null once the fragment is detached, and then the click does nothing.
            context?.let {
                routeManager.startRoute(it,null,AdminContentActivity::class.java)
            }
        }

        requireView().cdVideo.setOnClickListener {
            context?.let {
                routeManager.startRoute(it,null,AdminVideoContentActivity::class.java)
            }
        }
    }
}
