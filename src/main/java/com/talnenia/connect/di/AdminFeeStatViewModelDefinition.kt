/*
 * Gives Koin a function that creates an AdminFeeStatViewModel from two repositories,
 * AdminBatchRepository and FeesRepository, both resolved by class from the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminFeeStatViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminFeeStatViewModel{
    /**
     * The constructor fixes the order: the batch repository is looked up and passed first, the
     * fees repository second, and both must be registered in this context.
     */
    override fun invoke(it: ParameterList): AdminFeeStatViewModel {
        return AdminFeeStatViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminBatchRepository>(InstanceRequest("", AdminBatchRepository::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<FeesRepository>(InstanceRequest("", FeesRepository::class, null, emptyParameterDefinition())))
    }
}
