package com.talnenia.connect.model.profile

/**
 * The reply to a profile update; the screens read only its status.
 */
class RespUpdateProfile
