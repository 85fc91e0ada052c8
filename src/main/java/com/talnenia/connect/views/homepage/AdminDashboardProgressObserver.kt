package com.talnenia.connect.views.homepage

import androidx.lifecycle.Observer

import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress

/**
 * BaseActivity's observer of the admin dashboard progress: a screen built on BaseActivity acts only
 * on the failure code (403 logs the tutor out), so a progress that arrives needs nothing here.
 */
class AdminDashboardProgressObserver : Observer<RespAdminDashboardProgress> {
    override fun onChanged(progress: RespAdminDashboardProgress?) {
    }
}
