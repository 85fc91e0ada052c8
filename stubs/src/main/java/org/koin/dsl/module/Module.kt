// Stand-in for Koin 1.0 (not served): a module is a function that declares its definitions into
// a container's registry.
package org.koin.dsl.module

import org.koin.core.KoinContext
import org.koin.dsl.context.ModuleDefinition

typealias Module = (KoinContext) -> ModuleDefinition

fun module(definition: ModuleDefinition.() -> Unit): Module = { context ->
    ModuleDefinition(context).apply(definition).also { module ->
        module.definitions.forEach { context.instanceRegistry.add(it) }
    }
}
