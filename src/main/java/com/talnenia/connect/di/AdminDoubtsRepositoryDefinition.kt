/*
 * Builds an AdminDoubtsRepository for Koin from an ApiInterface and a Utils taken from the
 * module's instance registry; the answer, doubts and filter view model definitions request this
 * type by class.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminDoubtsRepositoryDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminDoubtsRepository{
    /**
     * Constructor arguments are positional: the first resolved instance is the ApiInterface, the
     * second the Utils.
     */
    override fun invoke(it: ParameterList): AdminDoubtsRepository {
        return AdminDoubtsRepository(thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
    }
}
