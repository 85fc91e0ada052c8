/*
 * Supplier that looks up QuizViewModel through the Koin registry of the given component. The
 * lookup takes the request name, an optional scope and a deferred parameter list, and it runs on
 * every invoke.
 */
package com.talnenia.connect.views.homepage

import android.content.ComponentCallbacks

import com.talnenia.connect.ui.parent.dashboard.QuizViewModel

import org.koin.android.ext.android.getKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

class HomepageInjectQuizViewModel(val callbacks: ComponentCallbacks,
                           val name: String,
                           val scope: Scope?,
                           val parameters: Function0<ParameterList>
) : Function0<QuizViewModel> {
    /**
     * Resolution goes through the instance registry directly, with QuizViewModel as the requested
     * class.
     */
    override fun invoke(): QuizViewModel =  callbacks.getKoin().instanceRegistry.resolve<QuizViewModel>(InstanceRequest(name, QuizViewModel::class, scope, parameters))
}
