/*
 * Supplies Koin with a factory function that builds an AdminAnswerViewModel from an
 * AdminDoubtsRepository looked up in the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.AdminAnswerViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminAnswerViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminAnswerViewModel{
    /**
     * Resolution is by class through the shared instance registry, so an AdminDoubtsRepository
     * definition must already be registered in that context.
     */
    override fun invoke(it: ParameterList): AdminAnswerViewModel {
        return AdminAnswerViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("", AdminDoubtsRepository::class, null, emptyParameterDefinition())))
    }
}
