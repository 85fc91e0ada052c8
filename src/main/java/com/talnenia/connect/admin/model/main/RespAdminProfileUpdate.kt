/*
 * Wraps the single message text returned after an admin profile update.
 */
package com.talnenia.connect.admin.model.main

data class RespAdminProfileUpdate(
    var message: String? = ""
)
