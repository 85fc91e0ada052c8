/*
 * Builds a FilterFragmentViewModel for Koin around an AdminDoubtsRepository, the same repository
 * type the answer and doubts view model definitions request.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.admin.views.doubts.FilterFragmentViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FilterFragmentViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->FilterFragmentViewModel{
    /**
     * Each call resolves the repository by class from the module's Koin context and passes it as
     * the only constructor argument.
     */
    override fun invoke(it: ParameterList): FilterFragmentViewModel {
        return FilterFragmentViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminDoubtsRepository>(InstanceRequest("", AdminDoubtsRepository::class, null, emptyParameterDefinition())))
    }
}
