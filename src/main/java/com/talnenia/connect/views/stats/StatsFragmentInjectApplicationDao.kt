/*
 * Supplies an ApplicationDao on demand: invoking it asks the Koin instance registry, reached
 * through the given component callbacks, to resolve that type with the stored name, scope and
 * parameters.
 */
package com.talnenia.connect.views.stats

import android.content.ComponentCallbacks
import com.talnenia.connect.persistance.dao.ApplicationDao
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

/**
 * Nothing is cached here; every call resolves again, and the definition registered in Koin decides
 * whether the same DAO comes back.
 */
class StatsFragmentInjectApplicationDao(private val callbacks: ComponentCallbacks, private val name: String, private val scope: Scope?, private val parameters: () -> ParameterList) : Lambda<ApplicationDao>(0), () -> ApplicationDao {override fun invoke():ApplicationDao=callbacks.getKoin().instanceRegistry.resolve(InstanceRequest(name,Reflection.getOrCreateKotlinClass(ApplicationDao::class.java),scope,parameters))
}
