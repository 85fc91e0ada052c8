/*
 * Constructs a ProfileProgressViewModel for Koin from a UserRepository. The repository is resolved
 * from the module's instance registry each time invoke runs, and the parameter list is ignored.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.ui.profileprogress.ProfileProgressViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class ProfileProgressViewModelDefinition(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, ProfileProgressViewModel> {
    override fun invoke(it: ParameterList): ProfileProgressViewModel {
        // The cast assumes the registry returns a UserRepository for this request. Sharing depends
        // on how UserRepository is registered.
        return ProfileProgressViewModel(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "", UserRepository::class, null, emptyParameterDefinition()
                )
            ) as UserRepository
        )
    }

}
