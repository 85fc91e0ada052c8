/*
 * Supplies an Analytics instance on demand by sending a resolve request, built from the stored
 * name, scope and parameter provider, to the Koin instance registry reached through the given
 * component.
 */
package com.talnenia.connect.views.stats

import android.content.ComponentCallbacks
import com.webengage.sdk.android.Analytics
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

/**
 * Each invoke sends a new resolve request, so whether the result is shared depends on how
 * Analytics is defined in Koin.
 */
class StatsFragmentInjectAnalytics(private val callbacks: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: () -> ParameterList) : Lambda<Analytics>(0), () -> Analytics {override fun invoke():Analytics=callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,Reflection.getOrCreateKotlinClass(Analytics::class.java),scope,parameters))
}
