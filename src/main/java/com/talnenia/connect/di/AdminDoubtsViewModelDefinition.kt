/*
 * Hands Koin a function that creates an AdminDoubtsViewModel, fetching its one
 * AdminDoubtsRepository dependency from the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.AdminDoubtsViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminDoubtsViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminDoubtsViewModel{
    /**
     * Every call performs its own registry lookup by class, so the repository must be defined in
     * the same Koin context.
     */
    override fun invoke(it: ParameterList): AdminDoubtsViewModel {
        return AdminDoubtsViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("", AdminDoubtsRepository::class, null, emptyParameterDefinition())))
    }
}
