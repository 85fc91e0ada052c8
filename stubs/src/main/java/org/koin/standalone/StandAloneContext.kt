// Stand-in for Koin 1.0 (not served): the process-wide container that startKoin fills, and
// KoinComponent for classes that are not Android components.
package org.koin.standalone

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.module.Module

object StandAloneContext {
    var koinContext = KoinContext()

    fun startKoin(list: List<Module>): KoinContext {
        koinContext = KoinContext()
        list.forEach { it(koinContext) }
        return koinContext
    }
}

interface KoinComponent

fun KoinComponent.getKoin(): KoinContext = StandAloneContext.koinContext

inline fun <reified T : Any> KoinComponent.inject(
    name: String = "",
    noinline parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy { getKoin().get<T>(name, null, parameters) }
