/*
 * A Koin definition function. Each invoke looks up the Retrofit instance in the module's registry
 * by an empty name with no parameters, casts it, and calls Retrofit.create to build the
 * ApiInterface implementation.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.remote.ApiInterface
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition
import retrofit2.Retrofit

/**
 * Builds ApiInterface from the registered Retrofit.
 */
class ApiInterfaceDefinition(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ApiInterface> {
    override fun invoke(it: ParameterList): ApiInterface {
        // If no Retrofit is registered, the lookup or the cast fails before create is reached.
        return (thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", Retrofit::class, null, emptyParameterDefinition())
        ) as Retrofit).create(ApiInterface::class.java)
    }
}
