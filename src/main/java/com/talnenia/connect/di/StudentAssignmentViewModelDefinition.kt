/*
 * Gives Koin a function that creates a StudentAssignmentViewModel from a UserRepository resolved
 * out of the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class StudentAssignmentViewModelDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->StudentAssignmentViewModel{
    /**
     * The UserRepository is requested by class through the shared instance registry each time the
     * function is invoked, and a definition for it must be registered in that context.
     */
    override fun invoke(it: ParameterList): StudentAssignmentViewModel {
        return StudentAssignmentViewModel(thisModule.koinContext.instanceRegistry.resolve<UserRepository>(InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())))
    }
}
