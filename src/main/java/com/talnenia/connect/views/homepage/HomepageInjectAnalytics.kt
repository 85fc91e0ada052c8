/*
 * Function object that asks the Koin registry of the given component for an Analytics instance,
 * using the stored name, scope and parameter supplier, each time it is invoked.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks

import com.webengage.sdk.android.Analytics

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

class HomepageInjectAnalytics(val callbacks: ComponentCallbacks,
                              val name: String,
                              val scope: Scope?,
                              val parameters: Function0<ParameterList>
) : Function0<Analytics> {
    /**
     * The parameter supplier is passed to Koin as it is and is not called here.
     */
    override fun invoke(): Analytics =  callbacks.getKoin().instanceRegistry.resolve<Analytics>(InstanceRequest(name, Analytics::class, scope, parameters))
}
