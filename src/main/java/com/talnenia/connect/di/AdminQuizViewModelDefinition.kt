/*
 * Supplies Koin with a function that constructs an AdminQuizViewModel, pulling its
 * AdminQuizRepository from the module's instance registry.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminQuizViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminQuizViewModel{
    /**
     * The repository is matched by class alone, so the AdminQuizRepository definition registered
     * in this Koin context is what feeds the view model.
     */
    override fun invoke(it: ParameterList): AdminQuizViewModel {
        return AdminQuizViewModel(thisModule.koinContext.instanceRegistry.resolve<AdminQuizRepository>(InstanceRequest("", AdminQuizRepository::class, null, emptyParameterDefinition())))
    }
}
