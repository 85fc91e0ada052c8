/*
 * Builds an AdminEnquiryRepository for Koin from an ApiInterface and a Utils resolved through the
 * module's instance registry; EnquiryViewModelDefinition requests this type by class.
 */
package com.talnenia.connect.di

import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AdminEnquiryRepositoryDefinition(private val thisModule: ModuleDefinition): (ParameterList) ->AdminEnquiryRepository{
    /**
     * ApiInterface is resolved and passed first, Utils second, matching the constructor's
     * parameter order.
     */
    override fun invoke(it: ParameterList): AdminEnquiryRepository {
        return AdminEnquiryRepository(thisModule.koinContext.instanceRegistry.resolve<ApiInterface>(InstanceRequest("", ApiInterface::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<Utils>(InstanceRequest("", Utils::class, null, emptyParameterDefinition())))
    }
}
