package com.talnenia.connect.retrofit

import org.koin.standalone.KoinComponent
import org.koin.standalone.getKoin

import retrofit2.Retrofit

/**
 * Hands out UserService built from the Retrofit that the Koin container holds, so it uses the
 * app's base URL and the Gson and RxJava2 adapters. The Retrofit is looked up on every call rather
 * than kept, so a container started again (with another base URL) is followed.
 */
object ApiUtils : KoinComponent {

    @get:JvmName("userService")
    val userService: UserService
        get() = getKoin().get<Retrofit>().create(UserService::class.java)

    fun getUserService(): UserService = userService
}
