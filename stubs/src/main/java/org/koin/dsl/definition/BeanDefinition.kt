// Stand-in for Koin 1.0 (not served): one registered type and how to make it.
package org.koin.dsl.definition

import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

typealias Definition<T> = ParameterList.() -> T

enum class Kind { Single, Factory }

class BeanDefinition<out T>(
    val name: String = "",
    val clazz: KClass<*>,
    val kind: Kind = Kind.Single,
    val definition: Definition<T>
)
