/*
 * Resolves an ApplicationDao from the component's Koin instance registry when invoked. As a
 * Function0 it fits wherever a no-argument factory is expected, such as a lazy initializer.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks

import com.talnenia.connect.persistance.dao.ApplicationDao

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

class HomepageInjectApplicationDao(val callbacks: ComponentCallbacks,
                          val name: String,
                          val scope: Scope?,
                          val parameters: Function0<ParameterList>
) : Function0<ApplicationDao> {
    /**
     * Each invocation builds a new InstanceRequest from the name, class, scope and parameters.
     */
    override fun invoke(): ApplicationDao =  callbacks.getKoin().instanceRegistry.resolve<ApplicationDao>(InstanceRequest(name, ApplicationDao::class, scope, parameters))
}
