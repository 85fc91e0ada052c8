/*
 * Builds an AdminLeadsRepository for Koin by resolving its two dependencies, an ApiInterface and a
 * Utils, from the module's instance registry. It keeps the module, not the instances, so both
 * lookups run again on each invoke call against whatever the registry holds then. The parameter
 * list is not used.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class AdminLeadsRepositoryDefinition(
    private val thisModule: ModuleDefinition
) : Function1<ParameterList, AdminLeadsRepository> {
    override fun invoke(it: ParameterList): AdminLeadsRepository {
        // Arguments are resolved in order, the API first. The unchecked casts assume the registry
        // returns the class each request names.
        return AdminLeadsRepository(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    ApiInterface::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as ApiInterface,
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    Utils::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as Utils
        )
    }

}
