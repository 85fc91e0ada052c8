/*
 * Registers the network stack in a Koin module as three singles: an OkHttpClient, a Retrofit
 * instance that uses that client, and an ApiInterface from ApiInterfaceDefinition. Adding a
 * BeanDefinition only stores a recipe. Retrofit looks up the client in the registry only when its
 * own definition runs, so the order of the adds does not fix an order of creation.
 */
package com.talnenia.connect.di

import android.os.Handler
import android.os.Looper
import com.talnenia.connect.data.remote.ApiInterface
import okhttp3.OkHttpClient
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The base URL is held here and read by the local Retrofit definition, so each instance of this
 * module function targets one server address.
 */
class NetModuleDefinition(private val baseUrl: String) : Function1<ModuleDefinition, Unit> {
    override fun invoke(receiver: ModuleDefinition) {
        // Register OkHttpClient, Retrofit and ApiInterface as singletons
        receiver.definitions.add(
            BeanDefinition(
                name = "",
                clazz = OkHttpClient::class,
                kind = Kind.Single,
                definition = OkHttpClientDefinition
            )
        )

        // Declared inside invoke so it can read baseUrl from the enclosing instance. It is given
        // the receiver module to resolve the client against.
        class RetrofitDefinition(private val thisModule: ModuleDefinition) :
            Function1<ParameterList, Retrofit> {
            override fun invoke(it: ParameterList): Retrofit {
                // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL or for
                // one whose path does not end in a slash, so a bad value fails here when the
                // definition first runs.
                return Retrofit.Builder().client(
                    thisModule.koinContext.instanceRegistry.resolve(
                        InstanceRequest(
                            "",
                            OkHttpClient::class,
                            null,
                            emptyParameterDefinition()
                        )
                    ) as OkHttpClient
                ).baseUrl(baseUrl)
                    // Enqueued calls answer on the main thread, as Retrofit does by itself on Android
                    // but not on another JVM (Robolectric).
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            }
        }
        val retrofit = RetrofitDefinition(receiver)
        receiver.definitions.add(
            BeanDefinition(
                name = "",
                clazz = Retrofit::class,
                kind = Kind.Single,
                definition = retrofit
            )
        )

        // ApiInterfaceDefinition is given the same module the Retrofit single was just added to.
        val apidefinition = ApiInterfaceDefinition(receiver)
        receiver.definitions.add(
            BeanDefinition(
                name = "",
                clazz = ApiInterface::class,
                kind = Kind.Single,
                definition = apidefinition
            )
        )
    }

}
