// Stand-in for Koin 1.0 (not served): holds the definitions of the loaded modules and resolves
// requests against them; a single is made once and kept, a factory anew on every request.
package org.koin.core.instance

import org.koin.core.error.NoBeanDefFoundException
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind

class InstanceRegistry {
    private val definitions = ArrayList<BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()

    @Synchronized
    fun add(definition: BeanDefinition<*>) {
        definitions.removeAll { it.clazz == definition.clazz && it.name == definition.name }
        definitions.add(definition)
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> resolve(request: InstanceRequest): T {
        val definition = definitions.firstOrNull { it.clazz == request.clazz && it.name == request.name }
            ?: definitions.firstOrNull { it.clazz == request.clazz }
            ?: throw NoBeanDefFoundException("No definition found for ${request.clazz}")
        if (definition.kind == Kind.Single) {
            if (!singles.containsKey(definition)) singles[definition] = definition.definition(request.parameters())
            return singles[definition] as T
        }
        return definition.definition(request.parameters()) as T
    }
}
