package com.talnenia.connect.utils

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps lists and maps in the app's default shared preferences as JSON, for screens that read them
 * later instead of getting them through an Intent.
 */
object StoreList {
    private const val ORGANISATION_AMOUNTS = "organisation_amounts"

    fun saveArrayList(list: List<*>, key: String, activity: Activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString(key, Gson().toJson(list)).apply()
    }

    /** The list saved under key, its items as Gson reads plain JSON; null when none was saved. */
    fun getArrayList(key: String, activity: Activity): ArrayList<Any>? {
        val json = PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null) ?: return null
        return Gson().fromJson(json, object : TypeToken<ArrayList<Any>>() {}.type)
    }

    /** Saves the amount of each organisation, by organisation id. */
    fun saveMap(map: HashMap<String, Int>, context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(ORGANISATION_AMOUNTS, Gson().toJson(map)).apply()
    }
}
