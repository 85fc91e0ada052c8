package com.talnenia.connect.di

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParameterList

object OkHttpClientDefinition : Function1<ParameterList, OkHttpClient> {
    override fun invoke(it: ParameterList): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BASIC level logs only the request and response lines, without headers or bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor).build()
    }
}
