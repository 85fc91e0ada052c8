/*
 * Supplies Koin with a function that builds a FeedbackViewModel from an AdminFeedbackRepository
 * fetched from the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FeedbackViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->FeedbackViewModel{
    /**
     * Lookup is by class through the shared instance registry, so an AdminFeedbackRepository
     * definition must be registered in that context.
     */
    override fun invoke(it: ParameterList): FeedbackViewModel {
        return FeedbackViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminFeedbackRepository>(InstanceRequest("", AdminFeedbackRepository::class, null, emptyParameterDefinition())))
    }
}
