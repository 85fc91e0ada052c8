/*
 * Hands Koin the Analytics object from the WebEngage singleton and ignores any parameters passed
 * to the definition.
 */
package com.talnenia.connect.di

import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.WebEngage
import org.koin.core.parameter.ParameterList

object AnalyticsDefinition : Function1<ParameterList, Analytics> {
    override fun invoke(it: ParameterList): Analytics {
        return WebEngage.get().analytics()
    }
}
