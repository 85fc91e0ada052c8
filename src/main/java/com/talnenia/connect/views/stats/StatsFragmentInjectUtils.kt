/*
 * Supplies a Utils instance on demand by resolving it from the Koin instance registry of the given
 * component, using the stored name, scope and parameter provider.
 */
package com.talnenia.connect.views.stats

import android.content.ComponentCallbacks
import com.talnenia.connect.utils.Utils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

/**
 * Resolves again on every invoke, holding no instance itself; Koin's definition for Utils decides
 * whether one object is reused.
 */
class StatsFragmentInjectUtils(private val callbacks: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: () -> ParameterList) : Lambda<Utils>(0), () -> Utils {override fun invoke():Utils=callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,Reflection.getOrCreateKotlinClass(Utils::class.java),scope,parameters))
}
