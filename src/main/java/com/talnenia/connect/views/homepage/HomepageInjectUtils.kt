/*
 * Factory for Utils backed by Koin. Invoking it resolves the instance by name, optional scope and
 * parameters through the registry reached from the component callbacks.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks

import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

class HomepageInjectUtils(val callbacks: ComponentCallbacks,
                              val name: String,
                              val scope: Scope?,
                              val parameters: Function0<ParameterList>
) : Function0<Utils> {
    /**
     * Nothing is cached here; caching depends on how Koin defines Utils.
     */
    override fun invoke(): Utils =  callbacks.getKoin().instanceRegistry.resolve<Utils>(InstanceRequest(name, Utils::class, scope, parameters))
}
