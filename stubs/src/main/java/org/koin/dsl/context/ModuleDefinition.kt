// Stand-in for Koin 1.0 (not served): the receiver of a module's declarations.
package org.koin.dsl.context

import org.koin.core.KoinContext
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Definition
import org.koin.dsl.definition.Kind

class ModuleDefinition(val koinContext: KoinContext) {
    val definitions = ArrayList<BeanDefinition<*>>()

    /**
     * Redeclaring a type and name silently replaces the earlier definition here; Koin rejects it
     * unless override is set.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: Definition<T>) {
        definitions.add(BeanDefinition(name, T::class, Kind.Single, definition))
    }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: Definition<T>) {
        definitions.add(BeanDefinition(name, T::class, Kind.Factory, definition))
    }

    inline fun <reified T : Any> get(
        name: String = "",
        noinline parameters: ParameterDefinition = emptyParameterDefinition()
    ): T = koinContext.get(name, null, parameters)
}
