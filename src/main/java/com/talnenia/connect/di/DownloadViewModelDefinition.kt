/*
 * Constructs a DownloadViewModel for Koin around a DownloadRepository looked up in the module's
 * instance registry when invoke runs. The parameter list goes unused.
 */
package com.talnenia.connect.di

import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.download.viewmodel.DownloadViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

class DownloadViewModelDefinition(
    private val thisModule: ModuleDefinition
) : Function1<ParameterList, DownloadViewModel> {
    override fun invoke(it: ParameterList): DownloadViewModel {
        // Whether this view model gets a fresh or shared repository depends on how
        // DownloadRepository is registered, not on this code.
        return DownloadViewModel(
            thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest(
                    "",
                    DownloadRepository::class,
                    null,
                    emptyParameterDefinition()
                )
            ) as DownloadRepository
        )
    }

}
