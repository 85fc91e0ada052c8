/*
 * Supplies Koin with a factory function that builds an AdminAttendanceRepository from an
 * ApiInterface and a Utils, both looked up in the module's Koin context.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminAttendanceRepositoryDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminAttendanceRepository{
    /**
     * Kotlin evaluates arguments left to right, so ApiInterface is resolved and passed before
     * Utils; both are matched by class and must be registered in the same context.
     */
    override fun invoke(it: ParameterList): AdminAttendanceRepository {
        return AdminAttendanceRepository(thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
    }
}
