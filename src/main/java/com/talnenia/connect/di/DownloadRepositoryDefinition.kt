/*
 * Creates a DownloadRepository for Koin. It resolves its single Utils dependency from the module's
 * instance registry on each invoke call, and it ignores the parameter list.
 */
package com.talnenia.connect.di

import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class DownloadRepositoryDefinition(
    private val thisModule: ModuleDefinition
) : Function1<ParameterList, DownloadRepository> {
    override fun invoke(it: ParameterList): DownloadRepository {
        // The cast assumes the registry returns a Utils for this request.
        return DownloadRepository(thisModule.koinContext.instanceRegistry.resolve(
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
