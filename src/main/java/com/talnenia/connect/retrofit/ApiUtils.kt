package com.talnenia.connect.retrofit

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import org.koin.standalone.KoinComponent
import org.koin.standalone.getKoin

import retrofit2.Retrofit

/**
 * Hands out UserService built from the Retrofit that the Koin container holds, so it uses the
 * app's base URL and the Gson and RxJava2 adapters. The Retrofit is looked up on every call rather
 * than kept, so a container started again (with another base URL) is followed. Enqueued calls
 * answer on the main thread, as Retrofit does on a device (on a plain JVM it can't tell it runs
 * on Android and would answer on its own threads).
 */
object ApiUtils : KoinComponent {

    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    @get:JvmName("userService")
    val userService: UserService
        get() = getKoin().get<Retrofit>().newBuilder().callbackExecutor(mainThread).build().create(UserService::class.java)

    fun getUserService(): UserService = userService
}
