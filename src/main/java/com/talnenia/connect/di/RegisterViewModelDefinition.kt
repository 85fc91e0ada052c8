/*
 * Constructs a RegisterViewModel for Koin around a UserRepository resolved from the module's
 * instance registry on each invoke call. The parameter list is ignored.
 */
package com.talnenia.connect.di

import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.ui.login.RegisterViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class RegisterViewModelDefinition(private val thisModule: ModuleDefinition) :
    Function1<ParameterList, RegisterViewModel> {
    override fun invoke(it: ParameterList): RegisterViewModel {
        // The cast assumes the registry yields a UserRepository. Its registration decides whether
        // it is shared.
        return RegisterViewModel(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "", UserRepository::class, null, emptyParameterDefinition()
                )
            ) as UserRepository
        )
    }

}
