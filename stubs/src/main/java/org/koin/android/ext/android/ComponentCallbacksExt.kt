// Stand-in for Koin 1.0's Android extensions (not served): startKoin from the Application, and
// inject / getKoin from any Android component.
package org.koin.android.ext.android

import android.app.Application
import android.content.Context
import android.content.ComponentCallbacks
import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.scope.Scope
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext

fun Application.startKoin(application: Application, modules: List<Module>): KoinContext =
    StandAloneContext.startKoin(listOf(module {
        single<Application> { application }
        single<Context> { application }
    }) + modules)

fun ComponentCallbacks.getKoin(): KoinContext = StandAloneContext.koinContext

/**
 * The registry here ignores the scope this passes on, unlike Koin, which resolves scoped instances
 * by it.
 */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    scope: Scope? = null,
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().get<T>(name, scope, parameters) }
