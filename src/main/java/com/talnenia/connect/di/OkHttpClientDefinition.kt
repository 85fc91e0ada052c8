package com.talnenia.connect.di

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParameterList

object OkHttpClientDefinition : Function1<ParameterList, OkHttpClient> {
    override fun invoke(it: ParameterList): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY level logs the headers and full body of every request and response.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor).build()
    }
}
